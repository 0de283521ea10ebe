package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for DismissToLevelTransition. It reads only the subclass payload after the type int.
 */
final class FragmentTransition$DismissToLevelTransition$1
    implements Parcelable.Creator
{

    FragmentTransition$DismissToLevelTransition$1()
    {
    }

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new FragmentTransition$DismissToLevelTransition(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new FragmentTransition$DismissToLevelTransition[size];
    }
}
