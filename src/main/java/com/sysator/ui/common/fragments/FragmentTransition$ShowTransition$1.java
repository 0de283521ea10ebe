package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ShowTransition. It reads only the payload after the type int.
 */
final class FragmentTransition$ShowTransition$1
    implements Parcelable.Creator
{

    FragmentTransition$ShowTransition$1()
    {
    }

    @Override
    public final Object createFromParcel(Parcel in)
    {
        return new FragmentTransition$ShowTransition(in);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new FragmentTransition$ShowTransition[size];
    }
}
