package com.garlano.agcrossselling2;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;

/**
 * <p>
 * This class shows how to integrate the AGCrossSelling2 library 
 * to automatically start the client session.
 * Only one method of the CrossSellingManager class needs to be called.
 * </p>
 * 
 */
public class MainActivity extends Activity {

    /**
     * The layout comes from another package's R, so the resource ids must exist in that package.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.sysator.nlifeiberiatb.R.layout.activity_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.sysator.nlifeiberiatb.R.menu.main, menu);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before start so it is already true when the session work runs.
        CrossSellingManager.resumed = true;
        // Called on every resume; after the first call only a session-start ping is queued.
        CrossSellingManager.start(1004L,StoreType.AGCS2_GOOGLE_STORE,this, "YOUR_GCM_SENDER_ID");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the manager can compare orientation and broadcast a change.
        CrossSellingManager.onConfigurationChanged(newConfig);
    }
}
