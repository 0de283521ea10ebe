/*
 * Turns fragment navigation requests into objects that can be stored, parcelled and replayed
 * later. Each subclass keeps the arguments for one call on the FragmentNavigator singleton, and
 * its execute passes them on together with the shared clearBackStack flag. In the parcel layout
 * the base class writes clearBackStack as one byte. Each subclass then appends its own fields, and
 * its parcel constructor reads them back in the same order. TransitionCreator picks a subclass
 * creator from a leading type int, while RunnableTransition cannot be parcelled at all.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FragmentTransition {

    /**
     * Base class for every transition; subclass constructors and writeToParcel overrides call
     * super first, so the clearBackStack byte always comes first in the parcel.
     */
    public static abstract class Transition implements Parcelable
    {
        protected boolean clearBackStack;

        public Transition(boolean clearBackStack)
        {
            this.clearBackStack = clearBackStack;
        }

        /**
         * Final, so callers can change the flag after construction; the new value is used by the
         * next execute or writeToParcel.
         */
        public final void setClearBackStack(boolean clearBackStack)
        {
            this.clearBackStack = clearBackStack;
        }

        public abstract void execute();

        /**
         * Mirrors writeToParcel: any non-zero byte reads back as true.
         */
        public Transition(Parcel parcel)
        {
            clearBackStack = (parcel.readByte() != 0);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeByte((byte)(this.clearBackStack ? 1 : 0));
        }

        /**
         * An instance field, unlike the static CREATOR fields on the subclasses, so each
         * transition object builds its own dispatching creator with itself as owner.
         */
        public Parcelable.Creator<Transition> creator = new TransitionCreator(this);
    }

    /**
     * Asks the navigator to show an instance of fragmentClass with args in the given showMode.
     */
    public static class ShowTransition extends Transition
    {
        private final Class<? extends NavigableFragment> fragmentClass;
        private final Bundle args;
        private final ShowMode showMode;

        public ShowTransition(Class<? extends NavigableFragment> fragmentClass, Bundle args, ShowMode showMode, boolean clearBackStack)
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

        /**
         * fragmentClass and showMode must be non-null here, since getName and name are called on
         * them, while a null args prints as "null".
         */
        @Override
        public String toString()
        {
            StringBuilder builder = new StringBuilder();
            builder.append("ShowTransition: frag:").append(fragmentClass.getName());
            builder.append(", args:").append(args == null ? "null" : args);
            builder.append(" showMode:").append(showMode.name());
            builder.append(" ck:").append(clearBackStack);
            return builder.toString();
        }

        @Override
        public int describeContents()
        {
            // No file descriptors are written.
            return 0;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: flag byte, class, bundle,
         * then the ShowMode value; swapping any two would misread the rest.
         */
        protected ShowTransition(Parcel parcel)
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

        /**
         * Android's Parcel finds this static CREATOR by reflection when it reads a ShowTransition
         * written with writeValue, for example as an element of DismissAndMoreTransition's list.
         */
        public static final Parcelable.Creator<ShowTransition> CREATOR = new ShowTransitionCreator();
    }

    /**
     * Reloads the current navigation state; clearBackStack is fixed at false and the parcel
     * carries only the flag byte.
     */
    public static class ReloadTransition extends Transition
    {
        public ReloadTransition()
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
            // No file descriptors are written.
            return 0;
        }

        protected ReloadTransition(Parcel parcel)
        {
            super(parcel);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
        }

        public static final Parcelable.Creator<ReloadTransition> CREATOR = new ReloadTransitionCreator();
    }

    public static class DismissToLevelTransition extends Transition
    {
        private final int level;

        /**
         * level is passed unchecked to dismissToLevel; this class sets no range on it.
         */
        public DismissToLevelTransition(int level, boolean clearBackStack)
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
            // No file descriptors are written.
            return 0;
        }

        protected DismissToLevelTransition(Parcel parcel)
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

        public static final Parcelable.Creator<DismissToLevelTransition> CREATOR = new DismissToLevelTransitionCreator();
    }

    /**
     * Dismisses by tag; a null tag survives parcelling because writeString and readString both
     * carry null.
     */
    public static class DismissTopTransition extends Transition
    {
        private final String tag;

        public DismissTopTransition(String tag, boolean clearBackStack)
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
            // No file descriptors are written.
            return 0;
        }

        protected DismissTopTransition(Parcel parcel)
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

        public static final Parcelable.Creator<DismissTopTransition> CREATOR = new DismissTopTransitionCreator();
    }

    /**
     * Dismisses down to dismissToLevel and then hands the nested transitions to the navigator in
     * one call; the list is kept as given, not copied.
     */
    public static class DismissAndMoreTransition extends Transition
    {
        private final int dismissToLevel;
        private final List<Transition> transitions;

        public DismissAndMoreTransition(List<Transition> transitions, int dismissToLevel, boolean clearBackStack)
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
            // For level 2, clearBackStack true and one nested reload, the text is
            // "DismissAndMoreTransition: dismissToLevel:2 ck:true", a newline, then "
            // ReloadTransition" and a newline.
            builder.append("DismissAndMoreTransition: dismissToLevel:").append(dismissToLevel).append(" ck:").append(clearBackStack).append("\n");
            Iterator it = transitions.iterator();
            while (it.hasNext())
            {
                Transition trans = (Transition)it.next();
                builder.append("  ").append(trans).append("\n");
            }
            return builder.toString();
        }

        @Override
        public int describeContents()
        {
            // No file descriptors are written.
            return 0;
        }

        protected DismissAndMoreTransition(Parcel parcel)
        {
            super(parcel);
            dismissToLevel = parcel.readInt();
            // Flag byte written by writeToParcel: 1 means a list follows, and any other value
            // leaves transitions null.
            int dimension = parcel.readByte();
            if (dimension == 1)
            {
                this.transitions = new ArrayList<Transition>();
                // Each element is read back through its own class's static CREATOR, using the
                // class loader that loaded Transition.
                parcel.readList(this.transitions, Transition.class.getClassLoader());
                return;
            }
            this.transitions = null;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            super.writeToParcel(dest, flags);
            dest.writeInt(dismissToLevel);
            // The byte marks a null list so that reading can tell it apart from an empty one.
            if (this.transitions == null)
            {
                dest.writeByte((byte)0);
                return;
            }
            dest.writeByte((byte)1);
            // writeList writes each element with writeValue, so every nested transition must be
            // parcelable; a RunnableTransition element throws here.
            dest.writeList(this.transitions);
        }

        public static final Parcelable.Creator<DismissAndMoreTransition> CREATOR = new DismissAndMoreTransitionCreator();
    }

    /**
     * Runs arbitrary code through the navigator's runSafely; it lives only in memory and has no
     * CREATOR.
     */
    public static class RunnableTransition extends Transition
    {
        private final Runnable runnable;

        public RunnableTransition(Runnable runnable)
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
            // No file descriptors are written; this type has no case in the base creator's switch,
            // as it cannot be parcelled.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            // Any attempt to parcel it, directly or inside a DismissAndMoreTransition list, fails
            // here.
            throw new RuntimeException("Cant parcel a runnable");
        }
    }

    /**
     * Dispatches on a leading type int to the matching subclass creator, numbered 1 to 5 in the
     * order the subclasses are declared.
     */
    static final class TransitionCreator
        implements Parcelable.Creator<Transition>
    {
        // Transition that owns this creator
        final Transition owner;

        /**
         * Stored at construction; createFromParcel does not read it.
         */
        TransitionCreator(Transition owner)
        {
            this.owner = owner;
        }


        @Override
        public final Transition createFromParcel(Parcel in)
        {
            // The parcel must start with this type int ahead of the subclass fields, and none of
            // the writeToParcel methods in this file writes it, so whoever writes for this creator
            // must put it there first.
            switch (in.readInt())
            {
                case 1:
                    return ShowTransition.CREATOR.createFromParcel(in);
                case 2:
                    return ReloadTransition.CREATOR.createFromParcel(in);
                case 3:
                    return DismissToLevelTransition.CREATOR.createFromParcel(in);
                case 4:
                    return DismissTopTransition.CREATOR.createFromParcel(in);
                case 5:
                    return DismissAndMoreTransition.CREATOR.createFromParcel(in);
            }

            // Unknown codes, such as one for RunnableTransition, fail here instead of returning null.
            throw new RuntimeException("Unknown type");
        }

        @Override
        public final Transition[] newArray(int size)
        {
            return new Transition[size];
        }
    }

    /**
     * Each of the five subclass creators follows this pattern: createFromParcel calls the
     * protected parcel constructor, which reads from the parcel's current position, and newArray
     * returns an array of the concrete subclass type.
     */
    static final class ShowTransitionCreator
        implements Parcelable.Creator
    {

        ShowTransitionCreator()
        {
        }

        @Override
        public final Object createFromParcel(Parcel in)
        {
            return new ShowTransition(in);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new ShowTransition[size];
        }
    }

    static final class ReloadTransitionCreator
        implements Parcelable.Creator
    {

        ReloadTransitionCreator()
        {
        }

        @Override
        public final Object createFromParcel(Parcel in)
        {
            return new ReloadTransition(in);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new ReloadTransition[size];
        }
    }

    static final class DismissToLevelTransitionCreator
        implements Parcelable.Creator
    {

        DismissToLevelTransitionCreator()
        {
        }

        @Override
        public final Object createFromParcel(Parcel in)
        {
            return new DismissToLevelTransition(in);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new DismissToLevelTransition[size];
        }
    }

    static final class DismissTopTransitionCreator
        implements Parcelable.Creator
    {

        DismissTopTransitionCreator()
        {
        }

        @Override
        public final Object createFromParcel(Parcel in)
        {
            return new DismissTopTransition(in);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new DismissTopTransition[size];
        }
    }

    static final class DismissAndMoreTransitionCreator
        implements Parcelable.Creator
    {

        DismissAndMoreTransitionCreator()
        {
        }

        @Override
        public final Object createFromParcel(Parcel in)
        {
            return new DismissAndMoreTransition(in);
        }

        @Override
        public final Object[] newArray(int size)
        {
            return new DismissAndMoreTransition[size];
        }
    }
}
