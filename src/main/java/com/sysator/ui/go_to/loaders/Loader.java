/*
 * The contract for list sources: start begins loading and reports through the callback, and cancel
 * stops the load.
 */
package com.sysator.ui.go_to.loaders;

public abstract class Loader {
    public Loader() {
        super();
        return;
    }

    public abstract boolean start(LoaderCallback<?> callback);

    public abstract void cancel();
}
