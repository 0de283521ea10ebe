/*
 * Callbacks that DeletionManager sends while it deletes cached product files.
 */
package com.sysator.common.services.callbacks;

public interface DeletionListener
{
   public abstract void onFinished();

   public abstract void onConnectionChanged(int percents);

   public abstract void onDeleteFailed();
}
