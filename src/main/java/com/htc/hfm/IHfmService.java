/*
 * Declares a Binder IPC contract for a remote service that is reserved, connected and released per
 * string id, speaks or chooses among arrays of Speech objects, runs a wake-up mode and reports an
 * audio power value. Stub is the receiving side: onTransact checks the interface token, reads the
 * arguments in a fixed order, calls the abstract method and writes a no-exception header followed
 * by any result. Proxy is the calling side: each method writes the token and arguments into a
 * pooled Parcel, sends it with a numeric code, rethrows any remote exception and reads the result.
 * asInterface chooses between the two, so callers in the same process skip marshaling entirely.
 * The numeric codes in Stub's constants, the onTransact switch and each Proxy transact call must
 * stay in agreement.
 */
package com.htc.hfm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IHfmService
  extends IInterface
{
  public abstract void abort(String id)
    throws RemoteException;
  
  public abstract int cancelReservation(String id)
    throws RemoteException;
  
  /**
   * The callback travels as a binder, so the service can call back into the client process; a null
   * callback arrives at the service as null.
   */
  public abstract String connect(String id, IHfmServiceCallback callback)
    throws RemoteException;
  
  public abstract void disconnect(String id)
    throws RemoteException;
  
  public abstract float getAudioPower()
    throws RemoteException;
  
  public abstract int releaseService(String id)
    throws RemoteException;
  
  /**
   * extras may be null; it is sent behind a presence flag rather than as an empty Bundle.
   */
  public abstract int reserveService(String id, String name, Bundle extras, int firstValue, int secondValue)
    throws RemoteException;
  
  public abstract void resetTimeout(String id)
    throws RemoteException;
  
  /**
   * Either array may be null; typed-array marshaling carries a null array as a length of -1, and
   * the receiving side gets null back.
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

  /**
   * Base class for the service implementation; a subclass supplies the IHfmService methods and
   * Binder routes incoming calls to it through onTransact.
   */
  public static abstract class Stub
    extends Binder
    implements IHfmService
  {
    /**
     * The same string is written as the token by every Proxy call and checked by enforceInterface
     * here, so both sides must use an identical value.
     */
    private static final String DESCRIPTOR = "com.htc.hfm.IHfmService";
    /**
     * Codes start at 1, the first code Binder leaves for user calls. They must match the literal
     * case labels in onTransact and the codes passed to transact in Proxy.
     */
    static final int TRANSACTION_abort = 6;
    static final int TRANSACTION_cancelReservation = 3;
    static final int TRANSACTION_connect = 11;
    static final int TRANSACTION_disconnect = 12;
    static final int TRANSACTION_getAudioPower = 10;
    static final int TRANSACTION_releaseService = 2;
    static final int TRANSACTION_reserveService = 1;
    static final int TRANSACTION_resetTimeout = 13;
    static final int TRANSACTION_selectCommand = 5;
    static final int TRANSACTION_speak = 4;
    static final int TRANSACTION_startWakeUpMode = 7;
    static final int TRANSACTION_stopWakeUpMode = 8;
    static final int TRANSACTION_testWakeUpPhrase = 9;
  
    public Stub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface find it in
      // asInterface.
      attachInterface(this, "com.htc.hfm.IHfmService");
    }
  
    /**
     * Returns null for a null binder, the Stub object itself when the binder lives in this
     * process, and otherwise a new Proxy that marshals each call.
     */
    public static IHfmService asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("com.htc.hfm.IHfmService");
      // The instanceof check guards against a local object registered under this descriptor that
      // does not implement IHfmService; such a binder gets a Proxy instead.
      if ((localInterface != null) && ((localInterface instanceof IHfmService))) {
        return (IHfmService)localInterface;
      }
      return new Proxy(binder);
    }
  
    public IBinder asBinder()
    {
      return this;
    }
  
    /**
     * Each case must read fields in exactly the order the matching Proxy method writes them; a
     * mismatch shifts every later field. Returns true for the codes handled here.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
        case 1:
        {
          // enforceInterface throws a SecurityException when the caller's token differs from the
          // descriptor, so the call never reaches the implementation.
          data.enforceInterface("com.htc.hfm.IHfmService");
          String id = data.readString();
          String name = data.readString();
          Bundle extras;
          // A nonzero flag means a Bundle follows; with 0 nothing follows and the next int read is
          // already firstValue.
          if (data.readInt() != 0) {
            extras = Bundle.CREATOR.createFromParcel(data);
          } else {
            extras = null;
          }
          // Java evaluates arguments left to right, so the first readInt goes to firstValue and
          // the second to secondValue. Example: a Proxy call with null extras, 3 and 7 puts flag
          // 0, 3, 7 on the wire, and this line receives null, 3, 7.
          int result = reserveService(id, name, extras, data.readInt(), data.readInt());
          // The no-exception header must come before the result, because Proxy calls readException
          // first and only then reads the int.
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 2:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          int result = releaseService(data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 3:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          int result = cancelReservation(data.readString());
          reply.writeNoException();
          reply.writeInt(result);
          break;
        }
        case 4:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          String id = data.readString();
          // createTypedArray returns null when the writer sent a null array, so implementations of
          // speak must handle a null speeches argument.
          Speech[] speeches = data.createTypedArray(Speech.CREATOR);
          // Any nonzero int counts as true; Proxy only ever writes 1 or 0.
          boolean flag = data.readInt() != 0;
          speak(id, speeches, flag);
          reply.writeNoException();
          break;
        }
        case 5:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          String id = data.readString();
          Speech[] firstSpeeches = data.createTypedArray(Speech.CREATOR);
          Speech[] secondSpeeches = data.createTypedArray(Speech.CREATOR);
          boolean flag = data.readInt() != 0;
          selectCommand(id, firstSpeeches, secondSpeeches, flag);
          reply.writeNoException();
          break;
        }
        case 6:
          data.enforceInterface("com.htc.hfm.IHfmService");
          abort(data.readString());
          reply.writeNoException();
          break;
        case 7:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          String id = data.readString();
          Speech speech;
          if (data.readInt() != 0) {
            // Same presence-flag scheme as extras in case 1; the trailing int is read only after
            // the optional Speech is consumed.
            speech = Speech.CREATOR.createFromParcel(data);
          } else {
            speech = null;
          }
          startWakeUpMode(id, speech, data.readInt());
          reply.writeNoException();
          break;
        }
        case 8:
          data.enforceInterface("com.htc.hfm.IHfmService");
          stopWakeUpMode(data.readString());
          reply.writeNoException();
          break;
        case 9:
          data.enforceInterface("com.htc.hfm.IHfmService");
          testWakeUpPhrase(data.readString(), data.readString());
          reply.writeNoException();
          break;
        case 10:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          float result = getAudioPower();
          reply.writeNoException();
          reply.writeFloat(result);
          break;
        }
        case 11:
        {
          data.enforceInterface("com.htc.hfm.IHfmService");
          String id = data.readString();
          // asInterface returns null for a null binder, so connect sees null when the client
          // passed no callback.
          IHfmServiceCallback callback = IHfmServiceCallback.Stub.asInterface(data.readStrongBinder());
          String result = connect(id, callback);
          reply.writeNoException();
          // The string result may be null; Proxy's readString returns it unchanged.
          reply.writeString(result);
          break;
        }
        case 12:
          data.enforceInterface("com.htc.hfm.IHfmService");
          disconnect(data.readString());
          reply.writeNoException();
          break;
        case 13:
          data.enforceInterface("com.htc.hfm.IHfmService");
          resetTimeout(data.readString());
          reply.writeNoException();
          break;
        // interface descriptor query
        case 1598968902:
          // This query carries no interface token, so no enforceInterface call is made and no
          // exception header is written.
          reply.writeString("com.htc.hfm.IHfmService");
          break;
        default:
          // Codes not listed here go to Binder's own handling, which deals with framework-defined
          // codes and reports the rest as unhandled.
          handled = super.onTransact(code, data, reply, flags);
          break;
      }
      return handled;
    }

    /**
     * Client side of IHfmService that turns each call into a Parcel and sends it through mRemote.
     * Write order in each method must match the read order in Stub.onTransact exactly, or
     * the remote side reads shifted fields.
     */
    private static class Proxy
      implements IHfmService
    {
      /**
       * Binder of the remote Stub; asBinder hands this out instead of the Proxy itself so the same
       * remote object can be passed on or compared.
       */
      private IBinder mRemote;
  
      Proxy(IBinder remote)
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
        // Parcels come from a pool and are returned in finally, so they are recycled even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.htc.hfm.IHfmService");
          data.writeString(id);
          // Flags 0 makes the call synchronous: this thread blocks until the service has run abort
          // and filled the reply.
          this.mRemote.transact(6, data, reply, 0);
          // readException rethrows an exception the service recorded instead of the no-exception
          // header; void methods still need this call to surface errors.
          reply.readException();
          return;
        }
        finally
        {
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
          // A null callback is sent as a null binder rather than skipped, keeping the field count
          // fixed for the reader.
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
  
      /**
       * Answered locally from the constant, without a round trip to the service.
       */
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
          // Only the token is sent; the reply carries the header and then a float, read in that
          // order.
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
          // Writes the 1 or 0 presence flag that case 1 in onTransact tests before reading a
          // Bundle.
          if (extras != null)
          {
            data.writeInt(1);
            extras.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // firstValue must be written before secondValue to match the left-to-right reads in
          // onTransact.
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
          // Each array is written as its length, or -1 for null, followed by the elements; the two
          // arrays are read back in this same order.
          data.writeTypedArray(firstSpeeches, 0);
          data.writeTypedArray(secondSpeeches, 0);
          // The boolean goes on the wire as an int, since the reader decodes it with readInt.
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
          // A null speech is sent as flag 0 with no body, so case 7 hands null to startWakeUpMode.
          if (speech != null)
          {
            data.writeInt(1);
            speech.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // value is written last, after the optional Speech, because case 7 reads it only after
          // consuming the flag and any Speech.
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
          // id goes before phrase to match the two readString calls in case 9, which run in
          // argument order.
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
  }
}
