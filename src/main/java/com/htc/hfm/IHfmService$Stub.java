package com.htc.hfm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of IHfmService; a subclass supplies the methods and this class unpacks each incoming
 * Parcel and calls them.
 */
public abstract class IHfmService$Stub
  extends Binder
  implements IHfmService
{
  private static final String DESCRIPTOR = "com.htc.hfm.IHfmService";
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
  
  public IHfmService$Stub()
  {
    // Registers this object under the descriptor so asInterface in the same process returns it
    // directly instead of a proxy.
    attachInterface(this, "com.htc.hfm.IHfmService");
  }
  
  /**
   * Returns null for a null binder, the local object when one is registered, and otherwise a proxy
   * that marshals calls.
   */
  public static IHfmService asInterface(IBinder binder)
  {
    if (binder == null) {
      return null;
    }
    IInterface localInterface = binder.queryLocalInterface("com.htc.hfm.IHfmService");
    // The instanceof check keeps a different local interface under the same descriptor from being
    // cast wrongly.
    if ((localInterface != null) && ((localInterface instanceof IHfmService))) {
      return (IHfmService)localInterface;
    }
    return new IHfmService$Stub$Proxy(binder);
  }
  
  public IBinder asBinder()
  {
    return this;
  }
  
  /**
   * Returns true for every known code; unknown codes go to Binder.onTransact.
   */
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
  {
    boolean handled = true;
    switch (code)
    {
      case 1:
      {
        // Rejects the parcel with an exception if its interface token is not this descriptor.
        data.enforceInterface("com.htc.hfm.IHfmService");
        String id = data.readString();
        String name = data.readString();
        Bundle extras;
        // A nonzero flag means a Bundle follows; it must be read before the two ints.
        if (data.readInt() != 0) {
          extras = Bundle.CREATOR.createFromParcel(data);
        } else {
          extras = null;
        }
        // Java evaluates arguments left to right, so the first readInt is firstValue and the
        // second is secondValue, matching the write order.
        int result = reserveService(id, name, extras, data.readInt(), data.readInt());
        // The no-exception marker must precede the result, since the proxy calls readException
        // before readInt.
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
        Speech[] speeches = data.createTypedArray(Speech.CREATOR);
        // Any nonzero int reads as true.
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
        // A null binder yields a null callback here.
        IHfmServiceCallback callback = IHfmServiceCallback$Stub.asInterface(data.readStrongBinder());
        String result = connect(id, callback);
        reply.writeNoException();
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
        reply.writeString("com.htc.hfm.IHfmService");
        break;
      default:
        handled = super.onTransact(code, data, reply, flags);
        break;
    }
    return handled;
  }
}
