package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the navigator to reload. It never clears the back stack unless the flag is changed later
 * through setClearBackStack.
 */
public class FragmentTransition$ReloadTransition extends FragmentTransition$Transition
{
    public FragmentTransition$ReloadTransition()
    {
        super(false);
    }

    @Override
    public final void execute()
    {
        FragmentNavigator.getInstance().reload();
    }

    @Override
    public String toString()
    {
        return "ReloadTransition";
    }

    @Override
    public int describeContents()
    {
        // This is the type code 2 used by the base creator's switch. It must match that switch.
        return 2;
    }

    /**
     * The only state is the base clearBackStack flag.
     */
    protected FragmentTransition$ReloadTransition(Parcel parcel)
    {
        super(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<FragmentTransition$ReloadTransition> CREATOR = new FragmentTransition$ReloadTransition$1();
}
