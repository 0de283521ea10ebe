package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base for navigator commands that can be parcelled. Subclasses write the clearBackStack byte
 * first and add their own fields after it.
 */
public abstract class FragmentTransition$Transition implements Parcelable
{
    protected boolean clearBackStack;

    public FragmentTransition$Transition(boolean clearBackStack)
    {
        this.clearBackStack = clearBackStack;
    }

    public final void setClearBackStack(boolean clearBackStack)
    {
        this.clearBackStack = clearBackStack;
    }

    public abstract void execute();

    public FragmentTransition$Transition(Parcel parcel)
    {
        // Any nonzero byte reads as true, and writeToParcel writes only 0 or 1.
        clearBackStack = (parcel.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeByte((byte)(this.clearBackStack ? 1 : 0));
    }

    /**
     * This is an instance field rather than a static CREATOR, so the framework cannot find it on
     * its own.
     */
    public Parcelable.Creator<FragmentTransition$Transition> creator = new FragmentTransition$Transition$1(this);
}
