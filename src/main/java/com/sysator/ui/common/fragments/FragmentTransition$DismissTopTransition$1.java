package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for DismissTopTransition. It reads only the subclass payload after the type int.
 */
final class FragmentTransition$DismissTopTransition$1
    implements Parcelable.Creator
{

    FragmentTransition$DismissTopTransition$1()
    {
    }

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new FragmentTransition$DismissTopTransition(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new FragmentTransition$DismissTopTransition[size];
    }
}
