package com.sysator.ui.common.fragments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Dismisses the stack down to a level, then applies a list of further transitions in a single
 * navigator call.
 */
public class FragmentTransition$DismissAndMoreTransition extends FragmentTransition$Transition
{
    private final int dismissToLevel;
    private final List<FragmentTransition$Transition> transitions;

    public FragmentTransition$DismissAndMoreTransition(List<FragmentTransition$Transition> transitions, int dismissToLevel, boolean clearBackStack)
    {
        super(clearBackStack);
        this.dismissToLevel = dismissToLevel;
        this.transitions = transitions;
    }

    @Override
    public final void execute()
    {
        FragmentNavigator.getInstance().dismissAndShow(transitions, dismissToLevel, clearBackStack);
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // "ck" is the clearBackStack flag.
        builder.append("DismissAndMoreTransition: dismissToLevel:").append(dismissToLevel).append(" ck:").append(clearBackStack).append("\n");
        Iterator it = transitions.iterator();
        while (it.hasNext())
        {
            FragmentTransition$Transition trans = (FragmentTransition$Transition)it.next();
            builder.append("  ").append(trans).append("\n");
        }
        return builder.toString();
    }

    @Override
    public int describeContents()
    {
        // This value is the type code that the base creator switches on, not a set of content
        // flags. It must stay unique and in step with that switch.
        return 5;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: base flag, level, presence
     * byte, then the list.
     */
    protected FragmentTransition$DismissAndMoreTransition(Parcel parcel)
    {
        super(parcel);
        dismissToLevel = parcel.readInt();
        // A byte of 1 means a list follows. Any other value restores a null list, so toString
        // would then fail.
        int dimension = parcel.readByte();
        if (dimension == 1)
        {
            this.transitions = new ArrayList<FragmentTransition$Transition>();
            parcel.readList(this.transitions, FragmentTransition$Transition.class.getClassLoader());
            return;
        }
        this.transitions = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeInt(dismissToLevel);
        // A presence byte is written so that a null list survives the round trip as null.
        if (this.transitions == null)
        {
            dest.writeByte((byte)0);
            return;
        }
        dest.writeByte((byte)1);
        dest.writeList(this.transitions);
    }

    public static final Parcelable.Creator<FragmentTransition$DismissAndMoreTransition> CREATOR = new FragmentTransition$DismissAndMoreTransition$1();
}
