/*
 * Keeps one process-wide navigator that drives the activity's fragment back stack, where each
 * entry and its fragment are tagged by depth as "T1", "T2" and so on. Each navigation call first
 * checks isIdle. While a transition runs or the activity is not resumed, the call is wrapped in a
 * Transition and queued instead. A running transition sets transitioning and targetLevel, and
 * onBackStackChanged clears the flag once the entry count reaches targetLevel, then runs the next
 * queued transition. Calls that pop fragments first ask them through canHandleTransition, and a
 * refusal drops the call and moves on to the queue.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sysator.common.services.boot.AppBoot;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentTransition.DismissAndMoreTransition;
import com.sysator.ui.common.fragments.FragmentTransition.DismissToLevelTransition;
import com.sysator.ui.common.fragments.FragmentTransition.DismissTopTransition;
import com.sysator.ui.common.fragments.FragmentTransition.ReloadTransition;
import com.sysator.ui.common.fragments.FragmentTransition.RunnableTransition;
import com.sysator.ui.common.fragments.FragmentTransition.ShowTransition;
import com.sysator.ui.common.fragments.FragmentTransition.Transition;
import com.sysator.ui.gl.TouchListener;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public final class FragmentNavigator implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {

    private static final FragmentNavigator INSTANCE = new FragmentNavigator();

    /**
     * Navigation calls held back while not idle; runNextTransition takes them oldest first.
     */
    private final Queue<Transition> transitionQueue = new LinkedList<>();
    private final Set<FragmentStackListener> listeners = new HashSet<>();

    /**
     * True from the start of a back-stack change until onBackStackChanged sees the count reach
     * targetLevel; while true, isIdle is false and new calls are queued.
     */
    private boolean transitioning = false;
    /**
     * Depth that a replace or reload passes through on its way back up; -1 means none, and
     * onBackStackChanged clears it when the count drops one below it.
     */
    private int pendingLevel = -1;

    /**
     * Set when the entry popped by dismissByTag held an overlay, so the fragment uncovered beneath
     * it can be shown again once the pop settles.
     */
    private boolean dismissingDialog = false;
    /**
     * Depth the stack should have when the current transition ends; listeners receive it and
     * isCurrentLevel compares against it.
     */
    private int targetLevel = 0;

    private FragmentNavigator() {
    }

    public static FragmentNavigator getInstance() {
        return INSTANCE;
    }

    public final void addListener(final FragmentStackListener l) {
        synchronized (listeners) {
            // A set, so adding the same listener twice keeps one entry.
            listeners.add(l);
        }
    }

    private void notifyListeners() {
        for (FragmentStackListener l : listeners) {
            l.onLevelChanged(targetLevel);
        }
    }

    public final void register(final Cor3MapActivity activity) {
        final android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();

        // Back-stack changes from this activity are what end each transition.
        fm.addOnBackStackChangedListener(this);

        // Notify the resumed top fragment on touch events
        activity.getGlView().addTouchListener(new TouchListener() {
            @Override
            public void onTouch() {
                // In the base class, refreshOnResume stops map follow mode.
                final NavigableFragment topFragment = getTopFragment();
                if (topFragment != null && topFragment.isResumed()) {
                    topFragment.refreshOnResume();
                }
            }
        });
    }

    public final void dismissByTag(final String tag) {
        dismissByTag(tag, true);
    }

    public final void dismissByTag(final String tag, final boolean honorCallbacks) {
        // The transition is built first so it can be queued unchanged or passed to
        // canHandleTransition.
        final Transition transition = new DismissTopTransition(tag, honorCallbacks);
        if (!isIdle()) {
            enqueue(transition);
            return;
        }

        Application.getMapActivity().hideTooltip();
        // Only the top entry is dismissed, and only when its tag matches, e.g. "T3" while the
        // stack is three deep; any other tag just advances the queue.
        final NavigableFragment fragment = getTopFragment();
        if (!(fragment != null && TextUtils.equals(fragment.getTag(), tag))) {
            runNextTransition();
            return;
        }

        if (fragment != null && honorCallbacks) {
            if (!fragment.canHandleTransition(transition)) {
                // fragments that do not want to be dismissed get transition cancelled
                runNextTransition();
                return;
            }
        }

        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        // The bottom entry is never popped here; with one entry or none the call only advances the
        // queue.
        if (fm.getBackStackEntryCount() > 1) {
            transitioning = true;

            // Depth after popping one entry, e.g. 3 becomes 2, which is what onBackStackChanged() waits for.
            final int newTargetLevel = fm.getBackStackEntryCount() - 1;
            this.targetLevel = newTargetLevel;
            notifyListeners();

            // Lets onBackStackChanged call show() on the ActionBarFragment uncovered by a closing
            // overlay.
            dismissingDialog = OverlayFragment.class.isAssignableFrom(fragment.getClass());
            fm.popBackStack();

            // popBackStack is asynchronous, so onDismissed runs before the fragment has actually
            // left.
            fragment.onDismissed();
        } else {
            runNextTransition();
        }

    }

    public final void runSafely(final Runnable runnable) {
        final Transition transition = new RunnableTransition(runnable);
        if (!isIdle()) {
            enqueue(transition);
            return;
        }

        // While the runnable runs, transitioning makes isIdle false, so navigation it requests is
        // queued and started afterwards by runNextTransition.
        transitioning = true;
        if (runnable != null) {
            runnable.run();
        }
        transitioning = false;
        runNextTransition();
    }

    public final void popToRoot() {
        // Level 1 is the root entry, so everything above it is popped.
        dismissToLevel(1, true);
    }

    public final void dismissFragment(final NavigableFragment fragment) {
        // Pops everything above the fragment's own level and leaves the fragment on top; e.g. tag
        // "T2" in a four-deep stack pops levels 4 and 3.
        dismissToLevel(levelFromTag(fragment.getTag()), true);
    }

    public final void dismissToLevel(final int level) {
        dismissToLevel(level, true);
    }

    public final void dismissToLevel(final int level, final boolean honorCallbacks) {
        final Transition transition = new DismissToLevelTransition(level, honorCallbacks);
        if (!isIdle()) {
            enqueue(transition);
            return;
        }

        Application.getMapActivity().hideTooltip();
        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        final int maxLevel = fm.getBackStackEntryCount();
        // Acts only when something sits above the requested level. E.g. with four entries and
        // level 2, fragments 4 and 3 are asked, the stack pops back to "T2" (flag 0 keeps that
        // entry), and 4 then 3 get onDismissed. Other levels only advance the queue.
        if (maxLevel > 1 && level > 0 && maxLevel > level) {
            final NavigableFragment topFragment = getTopFragment();

            if (honorCallbacks) {
                for (int l = maxLevel; l > level; --l) {
                    final NavigableFragment fragment = findFragmentByPath(tagForLevel(l));
                    if (!fragment.canHandleTransition(transition)) {
                        // fragments that do not want to be dismissed get transition cancelled
                        runNextTransition();
                        return;
                    }
                }
            }

            transitioning = true;
            final int newTargetLevel = level;
            this.targetLevel = newTargetLevel;
            notifyListeners();

            fm.popBackStack(tagForLevel(newTargetLevel), 0);

            // topFragment was read before the asynchronous pop, so it is still the level being
            // removed.
            topFragment.onDismissed();

            for (int l = maxLevel - 1; l > level; --l) {
                // Notify children (if any) that a dismiss is given
                findFragmentByPath(tagForLevel(l)).onDismissed();
            }
        } else {
            runNextTransition();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends NavigableFragment> T findFragment(final Class<T> clazz) {
        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        // Searches from the root upwards and returns the lowest fragment of the class or a
        // subclass; findTopFragment below searches from the top down.
        for (int l = 1; l <= fm.getBackStackEntryCount(); l++) {
            final NavigableFragment fragment = (NavigableFragment) fm.findFragmentByTag(tagForLevel(l));
            if (clazz.isAssignableFrom(fragment.getClass())) {
                return clazz.cast(fragment);
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends NavigableFragment> T findTopFragment(final Class<T> clazz) {
        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        for (int l = fm.getBackStackEntryCount(); l > 0; l--) {
            final NavigableFragment fragment = (NavigableFragment) fm.findFragmentByTag(tagForLevel(l));
            if (clazz.isAssignableFrom(fragment.getClass())) {
                return clazz.cast(fragment);
            }
        }

        return null;
    }

    public final void show(final Class<? extends NavigableFragment> clazz, final Bundle argument) {
        show(clazz, argument, ShowMode.ON_TOP);
    }

    public final void show(final Class<? extends NavigableFragment> clazz, final Bundle argument,
            final ShowMode showMode) {
        show(clazz, argument, showMode, true);
    }

    public final void show(final Class<? extends NavigableFragment> clazz, final Bundle argument,
            final ShowMode mode, final boolean honorCallbacks) {
        final Transition transition = new ShowTransition(clazz, argument, mode, honorCallbacks);
        if (!isIdle()) {
            enqueue(transition);
            return;
        }

        Application.getMapActivity().hideTooltip();
        final NavigableFragment fragment;
        try {
            fragment = clazz.newInstance();
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
        if (argument != null) {
            fragment.setArguments(argument);
        }

        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        final int currentLevel = Application.getMapActivity().getSupportFragmentManager().getBackStackEntryCount();
        // DISMISS_ALL_BUT_BOTTOM keeps the root entry and puts the new fragment at level 2, or at
        // level 1 when the stack was empty.
        if (mode == ShowMode.DISMISS_ALL_BUT_BOTTOM) {
            // Dismiss the stack on top of the root fragment
            if (currentLevel > 1) {

                if (honorCallbacks) {
                    for (int l = currentLevel; l > 1; --l) {
                        final NavigableFragment onFragment = findFragmentByPath(tagForLevel(l));
                        if (!onFragment.canHandleTransition(transition)) {
                            // fragments that do not want to be dismissed get transition cancelled
                            runNextTransition();
                            return;
                        }
                    }
                }

                // set to true here and flipped back once the back stack reaches the target level
                transitioning = true;
                // Flag 0 pops the entries above "T1" and keeps "T1" itself.
                fm.popBackStack(tagForLevel(1), 0);

                final NavigableFragment onTopFragment = getTopFragment();
                onTopFragment.onDismissed();

                for (int l = currentLevel - 1; l > 1; --l) {
                    // Notify children (if any) that a dismiss is given
                    findFragmentByPath(tagForLevel(l)).onDismissed();
                }
            }

            targetLevel = 2;
            if (currentLevel == 0) {
                targetLevel = 1;
            }
        } else if (mode == ShowMode.DISMISS_EVERY_FRAGMENT) {
            // Dismiss the entire stack

            if (currentLevel > 0) {
                if (honorCallbacks) {
                    for (int l = currentLevel - 1; l > 0; --l) {
                        final NavigableFragment onFragment = findFragmentByPath(tagForLevel(l));
                        if (!onFragment.canHandleTransition(transition)) {
                            // fragments that do not want to be dismissed get transition cancelled
                            runNextTransition();
                            return;
                        }
                    }
                }

                final NavigableFragment onTopFragment = getTopFragment();

                if (onTopFragment != null) {
                    onTopFragment.onDismissed();
                }

                for (int l = currentLevel - 1; l > 0; --l) {
                    // Notify children (if any) that a dismiss is given
                    findFragmentByPath(tagForLevel(l)).onDismissed();
                }

                // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name it pops every entry, so the
                // new fragment becomes level 1.
                fm.popBackStack(null, 1);
            }

            targetLevel = 1;
        } else if (mode == ShowMode.ON_TOP) {

            // ON_TOP pushes one above the current depth, e.g. from two entries to tag "T3".
            targetLevel = currentLevel + 1;
        } else if (mode == ShowMode.REPLACE) {
            // REPLACE pops the top entry and pushes the new fragment under the same tag, so the
            // depth returns to currentLevel.
            final NavigableFragment onFragment = getTopFragment();

            if (honorCallbacks && onFragment != null) {
                if (!onFragment.canHandleTransition(transition)) {
                    // fragments that do not want to be dismissed get transition cancelled
                    runNextTransition();
                    return;
                }
            }

            if (onFragment != null) {
                onFragment.onDismissed();
            }
            // The stack dips to currentLevel - 1, where pendingLevel clears, before returning to
            // currentLevel.
            pendingLevel = currentLevel;

            targetLevel = pendingLevel;
            fm.popBackStack();
        }

        // Pops requested above were queued before this transaction is committed, so they run
        // before the push.
        final android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        final int newTargetLevel = targetLevel;
        notifyListeners();
        final String tag = tagForLevel(newTargetLevel);

        // Overlays are added over the current fragment, which keeps its view underneath; other
        // fragments replace the container's content.
        if (OverlayFragment.class.isAssignableFrom(clazz)) {
            transaction.add(R.id.fragmentsLayer, fragment, tag);
        } else {
            transaction.replace(R.id.fragmentsLayer, fragment, tag);
        }
        // The back-stack entry is named like the fragment tag, which popBackStack(name, flags) and
        // getTopFragment rely on.
        transaction.addToBackStack(tag);
        transitioning = true;
        transaction.commit();
    }

    public static NavigableFragment getTopFragment() {
        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        // The top fragment's tag is the tag for the current entry count; with an empty stack this
        // looks up level 0.
        return (NavigableFragment) fm.findFragmentByTag(tagForLevel(fm.getBackStackEntryCount()));
    }

    public static NavigableFragment getRootFragment() {
        final android.support.v4.app.FragmentManager fm = Application.getMapActivity().getSupportFragmentManager();
        return (NavigableFragment) fm.findFragmentByTag(tagForLevel(1));
    }

    /**
     * Tags and back-stack names are "T" plus the depth, e.g. level 3 gives "T3".
     */
    public static String tagForLevel(final int level) {
        return "T" + level;
    }

    public static Integer levelFromTag(final String tag) {
        Integer value = null;

        // Reads the depth from a tag or from a path's first segment: "T3" and "T3/T1" both give 3,
        // and text after "T" that is not a number gives null.
        if (tag != null && "T".equals(tag.substring(0, 1))) {
            try {
                if (tag.contains("/")) {
                    value = Integer.valueOf(tag.substring(1, tag.indexOf("/")));
                } else {
                    value = Integer.valueOf(tag.substring(1));
                }
            } catch (final NumberFormatException e) {
                // a lenient level search, this might be an invalid tag
            }
        }

        return value;
    }

    public static NavigableFragment findFragmentByPath(final String stackPath) {
        Fragment fragment = null;
        if (stackPath != null) {
            // Each segment is a tag one level deeper: for "T2/T1" the first is looked up in the
            // activity's manager and the next in that fragment's child manager. A null path gives
            // null.
            final String[] levels = stackPath.split("/");
            for (final String level : levels) {
                if (fragment == null) {
                    fragment = Application.getMapActivity().getSupportFragmentManager().findFragmentByTag(level);
                } else {
                    fragment = fragment.getChildFragmentManager().findFragmentByTag(level);
                }
            }
        }

        return (NavigableFragment) fragment;
    }

    /**
     * @param fragment
     *            The fragment that we need to locate.
     * @return The path, or null if a parent is not a {@link NavigableFragment}.
     */
    public final String pathOf(final NavigableFragment fragment) {
        // Builds the slash-separated form that findFragmentByPath reads, outermost tag first, e.g.
        // "T2/T1" for a child tagged "T1" inside the fragment at "T2".
        if (fragment.getParentFragment() == null) {
            return fragment.getTag();
        }
        if (!(fragment.getParentFragment() instanceof NavigableFragment)) {
            return null;
        }

        final String parentPath = pathOf((NavigableFragment) fragment.getParentFragment());
        if (parentPath == null) {
            return null;
        }
        return new StringBuilder(parentPath) //
                .append("/").append(fragment.getTag())//
                .toString();
    }

    // Callback from android fragments
    @Override
    public final void onBackStackChanged() {
        // Changes that arrive while no transition is running are ignored.
        if (!transitioning) {
            return;
        }

        final android.support.v4.app.FragmentManager fragmentManager = Application.getMapActivity().getSupportFragmentManager();
        final int currLevel = fragmentManager.getBackStackEntryCount();

        // If the pending level has been achieved, then flush the pending level
        if (pendingLevel - 1 == currLevel) {
            pendingLevel = -1;
        }

        // E.g. REPLACE at depth 3 sets pendingLevel to 3: a report of 2 clears it, and a report of
        // 3 matches targetLevel and ends the transition.
        if (currLevel == targetLevel) {
            // disable the transitioning flag
            transitioning = false;
            // The support library runs a pop and the push queued after it as one batch and
            // reports only the end, so the dip that flushes the pending level may never be seen.
            pendingLevel = -1;

            final boolean wasDialogDismissed = dismissingDialog;
            dismissingDialog = false;

            // If the activity is paused, queued transitions are not started here.
            if (Application.getMapActivity().isResumed()) {
                // switch to the next transition
                if (transitionQueue.isEmpty()) {
                    if (wasDialogDismissed) {
                        final NavigableFragment topFragment = getTopFragment();
                        // The fragment uncovered by a closing overlay is shown again unless it is
                        // itself marked dismissed.
                        if (topFragment instanceof ActionBarFragment && !topFragment.isDismissed()) {
                            ((ActionBarFragment) topFragment).show();
                        }
                    }
                } else {
                    runNextTransition();
                }
            }
        }
    }

    public final void runNextTransition() {
        // Takes the oldest queued transition, if any, and runs it.
        final Transition transition = transitionQueue.poll();
        if (transition != null) {
            transition.execute();
        }
    }

    private void enqueue(final Transition transition) {
        if (transition == null) {
            return;
        }

        transitionQueue.add(transition);
    }

    public final boolean isIdle() {
        // The activity's resumed state counts too, so nothing navigates while it is paused.
        return !transitioning && Application.getMapActivity().isResumed();
    }

    public final void reload() {
        final ReloadTransition transition = new ReloadTransition();
        if (!isIdle()) {
            enqueue(transition);
            return;
        }

        // The drawer menu is rebuilt only after a successful boot.
        if (!AppBoot.isBootFailed()) {
            NavigationDrawer.instance.buildMenu();
        }

        final NavigableFragment topFragment = getTopFragment();
        if (topFragment != null) {
            topFragment.hideKeyboard(false);
        }

        final int topLevel = Application.getMapActivity().getSupportFragmentManager().getBackStackEntryCount();
        if (topLevel != 0) {
            // The reload ends when the stack is back at this depth.
            transitioning = true;
            targetLevel = topLevel;
            reloadLevel(topLevel);
        }
    }

    /**
     * Pops one entry and recreates its fragment under the same tag with its arguments and saved
     * state. For an overlay, the level beneath is reloaded first through recursion, so that
     * level's transaction is committed before this one. E.g. with overlay "T2" on "T1": both
     * entries are popped, "T1" is replaced and pushed, then "T2" is added on top.
     */
    private void reloadLevel(final int reloadTopLevel) {
        if (reloadTopLevel <= 0) {
            return;
        }

        final android.support.v4.app.FragmentManager fragmentManager = Application.getMapActivity().getSupportFragmentManager();
        final android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragmentManager.popBackStack();

        final String levelTag = tagForLevel(reloadTopLevel);
        final NavigableFragment oldFragment = findFragmentByPath(levelTag);

        final Class<? extends NavigableFragment> clazz = oldFragment.getClass();
        final boolean dialog = OverlayFragment.class.isAssignableFrom(clazz);

        if (dialog) {
            // an overlay also needs the level beneath it reloaded
            reloadLevel(reloadTopLevel - 1);
        } else {
            // Marks the dip to one below this level as the pending level.
            pendingLevel = reloadTopLevel;
        }

        // The popped fragment is still attached here because popBackStack is asynchronous, so its
        // state can still be saved.
        final Fragment.SavedState fragmentState = fragmentManager.saveFragmentInstanceState(oldFragment);

        NavigableFragment newFragment = null;
        try {
            newFragment = (NavigableFragment) oldFragment.getClass().newInstance();
        } catch (final InstantiationException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        if (newFragment != null) {
            newFragment.setArguments(oldFragment.getArguments());
            newFragment.setInitialSavedState(fragmentState);

            if (dialog) {
                transaction.add(R.id.fragmentsLayer, newFragment, levelTag);
            } else {
                transaction.replace(R.id.fragmentsLayer, newFragment, levelTag);
            }
            transaction.addToBackStack(levelTag);
            // commitAllowingStateLoss lets the reload commit even after the activity has saved its
            // state.
            transaction.commitAllowingStateLoss();
        }
    }

    public final void dismissAndShow(final List<Transition> transitions) {
        dismissAndShow(transitions, 0, true);
    }

    public final void dismissAndShow(final List<Transition> transitions, final int targetLevel,
            final boolean honorCallbacks) {
        final DismissAndMoreTransition transition = new DismissAndMoreTransition(transitions, targetLevel,
                honorCallbacks);
        if (!isIdle()) {
            enqueue(transition);
            return;
        }

        final android.support.v4.app.FragmentManager fragmentManager = Application.getMapActivity().getSupportFragmentManager();
        final int topLevel = fragmentManager.getBackStackEntryCount();
        // Callbacks are asked only for levels above targetLevel, e.g. 4 and 3 for a four-deep
        // stack and targetLevel 2; targetLevel here is the parameter, not the field.
        if (topLevel > 0 && targetLevel >= 0 && topLevel > targetLevel) {
            if (honorCallbacks) {
                for (int l = topLevel; l > targetLevel; --l) {
                    NavigableFragment aFragment = findFragmentByPath(tagForLevel(l));
                    if (!aFragment.canHandleTransition(transition)) {
                        // fragments that do not want to be dismissed get transition cancelled
                        runNextTransition();
                        return;
                    }
                }
            }
        }

        // The given transitions go behind anything already waiting, each told setClearBackStack
        // with honorCallbacks, and then the oldest queued one runs.
        for (final Transition aTransition : transitions) {
            aTransition.setClearBackStack(honorCallbacks);
            enqueue(aTransition);
        }
        runNextTransition();
    }

    public final boolean hasPendingLevel() {
        return pendingLevel >= 0;
    }

    public final boolean isCurrentLevel(final NavigableFragment navigableFragment) {
        // Uses the first segment of the fragment's path, so a child fragment counts as current
        // when its outer fragment sits at targetLevel; without a usable path it is not current.
        final Integer level = levelFromTag(pathOf(navigableFragment));
        return level != null && level == targetLevel;
    }

    // Transition Builder
    public static Transition createShowTransition(final Class<? extends NavigableFragment> clazz, final Bundle argument) {
        // Builds a show transition for later queuing without running it, with callbacks honored.
        return createShowTransition(clazz, argument, ShowMode.ON_TOP);
    }

    public static Transition createShowTransition(final Class<? extends NavigableFragment> clazz, final Bundle argument,
            final ShowMode showMode) {
        return new ShowTransition(clazz, argument, showMode, true);
    }
}
