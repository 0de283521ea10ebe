package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Dismisses fragments by tag through the navigator.
 */
public class FragmentTransition$DismissTopTransition extends FragmentTransition$Transition
{
    private final String tag;

    public FragmentTransition$DismissTopTransition(String tag, boolean clearBackStack)
    {
        super(clearBackStack);
        this.tag = tag;
    }

    @Override
    public final void execute()
    {
        FragmentNavigator.getInstance().dismissByTag(tag, clearBackStack);
    }

    @Override
    public String toString()
    {
        return "DismissTopTransition: tag:" + tag + " ck:" + clearBackStack;
    }

    @Override
    public int describeContents()
    {
        // This is the type code 4 used by the base creator's switch. It must match that switch.
        return 4;
    }

    /**
     * A null tag survives the round trip, because readString returns the null that writeString
     * wrote.
     */
    protected FragmentTransition$DismissTopTransition(Parcel parcel)
    {
        super(parcel);
        tag = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(tag);
    }

    public static final Parcelable.Creator<FragmentTransition$DismissTopTransition> CREATOR = new FragmentTransition$DismissTopTransition$1();
}
