package com.htc.hfm;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IHfmService that turns each call into a Parcel and sends it through mRemote.
 * Write order in each method must match the read order in IHfmService$Stub.onTransact exactly, or
 * the remote side reads shifted fields.
 */
class IHfmService$Stub$Proxy
  implements IHfmService
{
  private IBinder mRemote;
  
  /**
   * The binder is kept as is; asInterface only wraps it here when no local object answers the
   * descriptor.
   */
  IHfmService$Stub$Proxy(IBinder remote)
  {
    this.mRemote = remote;
  }
  
  public IBinder asBinder()
  {
    return this.mRemote;
  }
  
  public void abort(String id)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      // The token must come first so the remote enforceInterface check can reject a mismatched
      // interface before any argument is read.
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      // Code 6 must equal TRANSACTION_abort; flags 0 makes the call block until the reply arrives.
      this.mRemote.transact(6, data, reply, 0);
      // Rethrows any exception the remote side wrote with writeException, so a failure there
      // reaches this caller.
      reply.readException();
      return;
    }
    finally
    {
      // Both parcels go back to the pool in finally, even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }
  
  public int cancelReservation(String id)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      this.mRemote.transact(3, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public String connect(String id, IHfmServiceCallback callback)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      // A null callback is sent as a null binder, which the remote side turns back into a null
      // IHfmServiceCallback.
      IBinder binder = callback != null ? callback.asBinder() : null;
      data.writeStrongBinder(binder);
      this.mRemote.transact(11, data, reply, 0);
      reply.readException();
      String result = reply.readString();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void disconnect(String id)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      this.mRemote.transact(12, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public String getInterfaceDescriptor()
  {
    return "com.htc.hfm.IHfmService";
  }
  
  public float getAudioPower()
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      // No arguments follow the token; the reply holds only the float.
      this.mRemote.transact(10, data, reply, 0);
      reply.readException();
      float result = reply.readFloat();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int releaseService(String id)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      this.mRemote.transact(2, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public int reserveService(String id, String name, Bundle extras, int firstValue, int secondValue)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      data.writeString(name);
      // Writes 1 then the Bundle, or just 0, so the remote side knows whether to build a Bundle
      // before reading firstValue and secondValue.
      if (extras != null)
      {
        data.writeInt(1);
        extras.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      data.writeInt(firstValue);
      data.writeInt(secondValue);
      this.mRemote.transact(1, data, reply, 0);
      reply.readException();
      int result = reply.readInt();
      return result;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void resetTimeout(String id)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      this.mRemote.transact(13, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void selectCommand(String id, Speech[] firstSpeeches, Speech[] secondSpeeches, boolean flag)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      // Written in the same order as onTransact reads them: first array, then second array, then
      // the flag.
      data.writeTypedArray(firstSpeeches, 0);
      data.writeTypedArray(secondSpeeches, 0);
      // Booleans travel as ints, 1 for true and 0 for false.
      data.writeInt(flag ? 1 : 0);
      this.mRemote.transact(5, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void speak(String id, Speech[] speeches, boolean flag)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      data.writeTypedArray(speeches, 0);
      data.writeInt(flag ? 1 : 0);
      this.mRemote.transact(4, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void startWakeUpMode(String id, Speech speech, int value)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      // Same presence flag scheme as reserveService: 1 and the Speech, or 0 alone, then value.
      if (speech != null)
      {
        data.writeInt(1);
        speech.writeToParcel(data, 0);
      }
      else
      {
        data.writeInt(0);
      }
      data.writeInt(value);
      this.mRemote.transact(7, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void stopWakeUpMode(String id)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      this.mRemote.transact(8, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
  
  public void testWakeUpPhrase(String id, String phrase)
      throws RemoteException
  {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try
    {
      data.writeInterfaceToken("com.htc.hfm.IHfmService");
      data.writeString(id);
      data.writeString(phrase);
      this.mRemote.transact(9, data, reply, 0);
      reply.readException();
      return;
    }
    finally
    {
      reply.recycle();
      data.recycle();
    }
  }
}
