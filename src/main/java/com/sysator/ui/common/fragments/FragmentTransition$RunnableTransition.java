package com.sysator.ui.common.fragments;

import android.os.Parcel;

/**
 * Runs arbitrary code through the navigator. It has no CREATOR, so it cannot be restored from a
 * parcel.
 */
public class FragmentTransition$RunnableTransition extends FragmentTransition$Transition
{
    private final Runnable runnable;

    public FragmentTransition$RunnableTransition(Runnable runnable)
    {
        super(false);
        this.runnable = runnable;
    }

    @Override
    public final void execute()
    {
        FragmentNavigator.getInstance().runSafely(runnable);
    }

    @Override
    public String toString()
    {
        return "RunnableTransition";
    }

    @Override
    public int describeContents()
    {
        // Type code 6 has no case in the base creator's switch, matching the fact that this type
        // cannot be parcelled.
        return 6;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writing always throws, so any parcelled list or state holding this transition fails at
        // save time.
        throw new RuntimeException("Cant parcel a runnable");
    }
}
