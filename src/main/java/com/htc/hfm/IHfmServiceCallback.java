package com.htc.hfm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which the hands-free service calls its client back.
 */
public interface IHfmServiceCallback
  extends IInterface
{
  /**
   * Local side of the callback; asInterface wraps a remote binder in a proxy.
   */
  public static abstract class Stub
    extends Binder
    implements IHfmServiceCallback
  {
    private static final String DESCRIPTOR = "com.htc.hfm.IHfmServiceCallback";

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    public static IHfmServiceCallback asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if ((localInterface != null) && ((localInterface instanceof IHfmServiceCallback))) {
        return (IHfmServiceCallback)localInterface;
      }
      return new Proxy(binder);
    }

    public IBinder asBinder()
    {
      return this;
    }

    private static class Proxy
      implements IHfmServiceCallback
    {
      private final IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }
    }
  }
}
