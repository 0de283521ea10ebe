/*
 * Task that deletes each listed path that exists and stops early when cancelled; when it finishes
 * it clears the licensing manager's cleanupTask reference.
 */
package com.sysator.mi9.licensing;

import com.sysator.common.base.SimpleTask;

import java.io.File;
import java.util.Iterator;
import java.util.List;

final class DeleteFilesTask extends SimpleTask {

    final List paths;

    DeleteFilesTask(List paths) {
        this.paths = paths;
    }

    @Override
    protected final void doWork() {
        File f;
        Iterator<String> it = paths.iterator();
        // Cancellation is checked before each file, so paths after that point are left on disk.
        while (it.hasNext() && !isCancelled()) {
            f = new File(it.next());
            if (f.exists()) {
                f.delete();
            }
        }
    }

    @Override
    protected final void onFinished() {
        LicensingManager.INSTANCE.cleanupTask = null;
    }

}
