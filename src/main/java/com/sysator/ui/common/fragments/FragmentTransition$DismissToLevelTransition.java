package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pops the fragment stack down to the given level.
 */
public class FragmentTransition$DismissToLevelTransition extends FragmentTransition$Transition
{
    private final int level;

    public FragmentTransition$DismissToLevelTransition(int level, boolean clearBackStack)
    {
        super(clearBackStack);
        this.level = level;
    }

    @Override
    public final void execute()
    {
        FragmentNavigator.getInstance().dismissToLevel(level, clearBackStack);
    }

    @Override
    public String toString()
    {
        return "DismissToLevelTransition: level:" + level + " ck:" + clearBackStack;
    }

    @Override
    public int describeContents()
    {
        // This is the type code 3 used by the base creator's switch. It must match that switch.
        return 3;
    }

    /**
     * The read order must mirror writeToParcel: first the base flag, then the level.
     */
    protected FragmentTransition$DismissToLevelTransition(Parcel parcel)
    {
        super(parcel);
        level = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(level);
    }

    public static final Parcelable.Creator<FragmentTransition$DismissToLevelTransition> CREATOR = new FragmentTransition$DismissToLevelTransition$1();
}
