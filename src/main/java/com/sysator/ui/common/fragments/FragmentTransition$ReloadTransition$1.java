package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ReloadTransition. It reads only the payload after the type int.
 */
final class FragmentTransition$ReloadTransition$1
    implements Parcelable.Creator
{

    FragmentTransition$ReloadTransition$1()
    {
    }

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new FragmentTransition$ReloadTransition(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new FragmentTransition$ReloadTransition[size];
    }
}
