package com.htc.hfm;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface for the com.htc.hfm.IHfmService descriptor; every method can throw
 * RemoteException when the call crosses processes and the remote side fails or dies.
 */
public abstract interface IHfmService
  extends IInterface
{
  public abstract void abort(String id)
    throws RemoteException;
  
  public abstract int cancelReservation(String id)
    throws RemoteException;
  
  public abstract String connect(String id, IHfmServiceCallback callback)
    throws RemoteException;
  
  public abstract void disconnect(String id)
    throws RemoteException;
  
  public abstract float getAudioPower()
    throws RemoteException;
  
  public abstract int releaseService(String id)
    throws RemoteException;
  
  /**
   * The Bundle may be null; it travels behind a presence flag. The two ints are sent after it in
   * this order.
   */
  public abstract int reserveService(String id, String name, Bundle extras, int firstValue, int secondValue)
    throws RemoteException;
  
  public abstract void resetTimeout(String id)
    throws RemoteException;
  
  /**
   * Either Speech array may be null; typed arrays carry their own null marker.
   */
  public abstract void selectCommand(String id, Speech[] firstSpeeches, Speech[] secondSpeeches, boolean flag)
    throws RemoteException;
  
  public abstract void speak(String id, Speech[] speeches, boolean flag)
    throws RemoteException;
  
  public abstract void startWakeUpMode(String id, Speech speech, int value)
    throws RemoteException;
  
  public abstract void stopWakeUpMode(String id)
    throws RemoteException;
  
  public abstract void testWakeUpPhrase(String id, String phrase)
    throws RemoteException;
}
