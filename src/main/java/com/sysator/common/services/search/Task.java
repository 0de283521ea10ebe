/*
 * Work unit: execute polls its possibly null BackgroundTask for cancellation; cancel may send a
 * COR3 cancel command.
 */
package com.sysator.common.services.search;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.cor3.mux.ResponseCallback;

public interface Task {

    void execute(BackgroundTask<?, ?, ?> task);

    void cancel(ResponseCallback callback);

    boolean isCancellable();

}
