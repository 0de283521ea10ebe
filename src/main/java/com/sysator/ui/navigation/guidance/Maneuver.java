/*
 * Route maneuvers whose constant names are the instruction strings; ManeuverUtils looks them up by
 * name to get an icon theme attribute and a side value from Side. Constants declared without
 * arguments get Side.NONE and icon 0.
 */
package com.sysator.ui.navigation.guidance;

import com.sysator.nlifeiberiatb.R;

public enum Maneuver {

// @formatter:off
    /* Return value as String by toString()            side, iconResId     */
    /* == go maneuvers ========================================             */
    GoAhead                   (Side.NONE, R.attr.go_forward_ls_icon),
    /**
     * Onto variants reuse the plain icon, so the icon alone cannot tell them apart.
     */
    GoAheadOnto               (Side.NONE, R.attr.go_forward_ls_icon),
    GoRight                   (Side.RIGHT, R.attr.turn_right_ls_icon),
    GoLeft                    (Side.LEFT, R.attr.turn_left_ls_icon),
    GoSoftRight               (Side.RIGHT, R.attr.keep_right_ls_icon),
    GoSoftLeft                (Side.LEFT, R.attr.keep_left_ls_icon),
    GoSharpRight              (Side.RIGHT, R.attr.sharp_right_ls_icon),
    GoSharpLeft               (Side.LEFT, R.attr.sharp_left_ls_icon),
    GoBackLeft                (Side.LEFT, R.attr.turn_back_left_ls_icon),
    /**
     * The WhenPossible turn-backs share the icon and side of the plain turn-back.
     */
    GoBackWhenPossibleLeft    (Side.LEFT, R.attr.turn_back_left_ls_icon),
    GoBackRight               (Side.RIGHT, R.attr.turn_back_right_ls_icon),
    GoBackWhenPossibleRight   (Side.RIGHT, R.attr.turn_back_right_ls_icon),
    GoBifurcationRight        (Side.RIGHT, R.attr.right_bifurcation_ls_icon),
    GoBifurcationLeft         (Side.LEFT, R.attr.left_bifurcation_ls_icon),
    /* Right Roundabout */
    GoRRoundaboutAhead        (Side.RIGHT, R.attr.roundabout_right_front_ls_icon),
    /**
     * Every right-roundabout maneuver carries Side.RIGHT whatever direction its exit takes, so
     * side follows the roundabout's direction, not the exit's.
     */
    GoRRoundaboutSoftRight    (Side.RIGHT, R.attr.roundabout_right_out_soft_right_ls_icon),
    GoRRoundaboutRight        (Side.RIGHT, R.attr.roundabout_right_out_right_ls_icon),
    GoRRoundaboutSharpRight   (Side.RIGHT, R.attr.roundabout_right_out_sharp_right_ls_icon),
    GoRRoundaboutSoftLeft     (Side.RIGHT, R.attr.roundabout_right_out_soft_left_ls_icon),
    GoRRoundaboutLeft         (Side.RIGHT, R.attr.roundabout_right_out_left_ls_icon),
    GoRRoundaboutSharpLeft    (Side.RIGHT, R.attr.roundabout_right_out_sharp_left_ls_icon),
    GoBackRRoundabout         (Side.RIGHT, R.attr.roundabout_right_turnback_ls_icon),
    /* Left Roundabout */
    GoLRoundaboutAhead        (Side.LEFT, R.attr.roundabout_left_front_ls_icon),
    /**
     * Likewise every left-roundabout maneuver carries Side.LEFT, even the exits to the right.
     */
    GoLRoundaboutSoftRight    (Side.LEFT, R.attr.roundabout_left_out_soft_right_ls_icon),
    GoLRoundaboutRight        (Side.LEFT, R.attr.roundabout_left_out_right_ls_icon),
    GoLRoundaboutSharpRight   (Side.LEFT, R.attr.roundabout_left_out_sharp_right_ls_icon),
    GoLRoundaboutSoftLeft     (Side.LEFT, R.attr.roundabout_left_out_soft_left_ls_icon),
    GoLRoundaboutLeft         (Side.LEFT, R.attr.roundabout_left_out_left_ls_icon),
    GoLRoundaboutSharpLeft    (Side.LEFT, R.attr.roundabout_left_out_sharp_left_ls_icon),
    GoBackLRoundabout         (Side.LEFT, R.attr.roundabout_left_turnback_ls_icon),

    /* == keep maneuvers ====================================================== */
    KeepAhead                 (Side.NONE, R.attr.go_forward_ls_icon),
    KeepAheadOnto             (Side.NONE, R.attr.go_forward_ls_icon),
    KeepRight                 (Side.RIGHT, R.attr.keep_right_ls_icon),
    KeepLeft                  (Side.LEFT, R.attr.keep_left_ls_icon),
    KeepBifurcationRight      (Side.RIGHT, R.attr.right_bifurcation_ls_icon),
    KeepBifurcationLeft       (Side.LEFT, R.attr.left_bifurcation_ls_icon),

    /* == enter maneuveres ================================================== */
    EnterLeft                 (Side.LEFT, R.attr.entry_left_ls_icon),
    EnterRight                (Side.RIGHT, R.attr.entry_right_ls_icon),
    /**
     * Declared without arguments, so side is Side.NONE and iconRes is 0; ManeuverUtils.getIconRes
     * then returns 0 for it.
     */
    EnterFerry,
    EnterMotorwayLeft         (Side.LEFT, R.attr.entry_left_ls_icon),
    /**
     * Motorway entries share the icons and sides of the plain entries.
     */
    EnterMotorwayRight        (Side.RIGHT, R.attr.entry_right_ls_icon),
    /* Enter Roundabout */
    EnterRRoundabout          (Side.NONE, R.attr.roundabout_right_ls_icon),
    /**
     * Entering a roundabout carries Side.NONE, unlike the exits from it, which carry their
     * roundabout's side.
     */
    EnterLRoundabout          (Side.NONE, R.attr.roundabout_left_ls_icon),

    /* == exit maneuveres =================================================== */
    ExitRight                 (Side.RIGHT, R.attr.exit_right_ls_icon),
    ExitLeft                  (Side.LEFT, R.attr.exit_left_ls_icon),
    /**
     * Like EnterFerry, gets Side.NONE and icon 0.
     */
    ExitFerry,
    ExitMotorwayRight         (Side.RIGHT, R.attr.exit_right_ls_icon),
    ExitMotorwayLeft          (Side.LEFT, R.attr.exit_left_ls_icon),

    /**
     * These two are the names that both isRoundaboutInstruction overloads exclude.
     */
    ExitRRoundabout           (Side.RIGHT, R.attr.exit_roundabout_right_ls_icon),
    ExitLRoundabout           (Side.LEFT, R.attr.exit_roundabout_left_ls_icon),

    /* == special maneuveres =============================================== */
    Destination               (Side.NONE, R.attr.destination_ls_icon),
    /**
     * All destination variants share one icon and Side.NONE, including the Left and Right ones.
     */
    DestinationAhead          (Side.NONE, R.attr.destination_ls_icon),
    DestinationLeft           (Side.NONE, R.attr.destination_ls_icon),
    DestinationRight          (Side.NONE, R.attr.destination_ls_icon),
    ;
//@formatter:on

	public final int side;

	/**
	 * Theme attribute id of the icon, 0 when none is given.
	 */
	public final int iconRes;

	/**
	 * Main constructor; the other two delegate here, filling in Side.NONE.
	 */
	private Maneuver(int side, final int iconRes) {
		this.side = side;
		this.iconRes = iconRes;
	}

	/**
	 * Used by the constants declared with no arguments, EnterFerry and ExitFerry.
	 */
	private Maneuver() {
		this(Side.NONE, 0);
	}

	/**
	 * Icon-only form; side defaults to Side.NONE.
	 */
	private Maneuver(final int iconRes) {
		this(Side.NONE, iconRes);
	}

}
