/*
 * Receives a loader's list edits as filters, then a finish signal carrying a success flag.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.services.model.MapPoi;

public interface LoaderCallback<E extends MapPoi> {
    void onLoaded(Loader loader, ListFilter<E> filter);

    void onFinished(Loader loader, boolean bool);
}
