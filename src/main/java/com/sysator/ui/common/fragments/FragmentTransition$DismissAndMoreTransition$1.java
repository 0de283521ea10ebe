package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for DismissAndMoreTransition. It reads only the subclass payload, because the type int
 * has already been consumed by the base creator.
 */
final class FragmentTransition$DismissAndMoreTransition$1
    implements Parcelable.Creator
{

    FragmentTransition$DismissAndMoreTransition$1()
    {
    }

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new FragmentTransition$DismissAndMoreTransition(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new FragmentTransition$DismissAndMoreTransition[size];
    }
}
