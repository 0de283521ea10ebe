package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shows a fragment class with optional arguments in the given show mode.
 */
public class FragmentTransition$ShowTransition extends FragmentTransition$Transition
{
    private final Class<? extends NavigableFragment> fragmentClass;
    private final Bundle args;
    private final ShowMode showMode;

    public FragmentTransition$ShowTransition(Class<? extends NavigableFragment> fragmentClass, Bundle args, ShowMode showMode, boolean clearBackStack)
    {
        super(clearBackStack);
        this.fragmentClass = fragmentClass;
        this.args = args;
        this.showMode = showMode;
    }

    @Override
    public final void execute()
    {
        FragmentNavigator.getInstance().show(fragmentClass, args, showMode, clearBackStack);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ShowTransition: frag:").append(fragmentClass.getName());
        // Null args are printed as the word "null". showMode has no such guard and must be
        // non-null here.
        builder.append(", args:").append(args == null ? "null" : args);
        builder.append(" showMode:").append(showMode.name());
        builder.append(" ck:").append(clearBackStack);
        return builder.toString();
    }

    @Override
    public int describeContents()
    {
        // This is the type code 1 used by the base creator's switch. It must match that switch.
        return 1;
    }

    /**
     * The read order mirrors writeToParcel: flag, class, bundle, mode.
     */
    protected FragmentTransition$ShowTransition(Parcel parcel)
    {
        super(parcel);
        fragmentClass = ((Class)parcel.readValue(Class.class.getClassLoader()));
        args = parcel.readBundle();
        showMode = ((ShowMode)parcel.readValue(ShowMode.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeValue(fragmentClass);
        dest.writeBundle(args);
        dest.writeValue(showMode);
    }

    public static final Parcelable.Creator<FragmentTransition$ShowTransition> CREATOR = new FragmentTransition$ShowTransition$1();
}
