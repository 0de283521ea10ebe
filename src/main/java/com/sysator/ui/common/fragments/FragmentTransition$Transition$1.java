package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dispatches on a leading type int to the matching subclass creator. Each case number must equal
 * the describeContents value of that subclass.
 */
final class FragmentTransition$Transition$1
    implements Parcelable.Creator<FragmentTransition$Transition>
{
    // Transition that owns this creator
    final FragmentTransition$Transition owner;

    FragmentTransition$Transition$1(FragmentTransition$Transition owner)
    {
        this.owner = owner;
    }


    @Override
    public final FragmentTransition$Transition createFromParcel(Parcel in)
    {
        // The type int must already be in the parcel ahead of the subclass fields. Nothing in
        // writeToParcel writes it.
        switch (in.readInt())
        {
            case 1:
                return FragmentTransition$ShowTransition.CREATOR.createFromParcel(in);
            case 2:
                return FragmentTransition$ReloadTransition.CREATOR.createFromParcel(in);
            case 3:
                return FragmentTransition$DismissToLevelTransition.CREATOR.createFromParcel(in);
            case 4:
                return FragmentTransition$DismissTopTransition.CREATOR.createFromParcel(in);
            case 5:
                return FragmentTransition$DismissAndMoreTransition.CREATOR.createFromParcel(in);
        }

        // Unknown codes, including 6 for RunnableTransition, fail here instead of returning null.
        throw new RuntimeException("Unknown type");
    }

    @Override
    public final FragmentTransition$Transition[] newArray(int size)
    {
        return new FragmentTransition$Transition[size];
    }
}
