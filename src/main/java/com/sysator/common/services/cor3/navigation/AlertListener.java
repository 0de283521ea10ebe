/*
 * Callback that receives each alert as a Bundle of speed camera values.
 */
package com.sysator.common.services.cor3.navigation;

import android.os.Bundle;

public interface AlertListener {

    public void onAlert( final Bundle bundle2) ;
}
