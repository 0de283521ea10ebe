package com.sysator.ui.widgets.pane;

/**
 * Inner views of the {@link SheetPane SheetPane class} can pass in a custom
 * policy if they need to interfere with the behavior of the sheet pane.
 */
public interface SheetPaneCallbacks {
	/**
	 * Controls whether the sheet pane should measure the content to its desired
	 * height, or always fill the entire available height.
	 */
	public boolean measuresToContent();

	/**
	 * Controls whether the measured height of the child of the first inner
	 * scroll view should be used as the content height when measuring to the
	 * content.
	 */
	public boolean hasScrollableContent();

	/**
	 * Retrieve a y coordinate offset from the top of this sheet pane for the
	 * handle to be at the top of the sheet pane. If this method returns
	 * {@code null}, the height of the handle is used.
	 */
	public Integer getTopOffset(final int height);

	/**
	 * Retrieve a y coordinate offset from the top of this sheet pane for the
	 * handle to be at the anchor of the sheet pane. If this method returns
	 * {@code null}, the anchor of the sheet pane will be at 60%.
	 */
	public Integer getAnchorOffset(final int height);

	/**
	 * Retrieve a y coordinate offset from the top of this sheet pane for the
	 * handle to be at the bottom of the sheet pane. If this method returns
	 * {@code null}, the bottom is derived from the height of the sheet pane
	 * and of the handle.
	 */
	public Integer getBottomOffset(final int height);

	/**
	 * Determines if the top is at the anchor offset, i.e. if the pane can only
	 * be anchored or collapsed.
	 */
	public boolean isTopAtAnchor();

	/**
	 * Return whether the offsets of the sheet pane should be recalculated on
	 * the next layout pass.
	 *
	 * @return {@code true} if the offsets should be recalculated, or
	 *         {@code false} otherwise
	 */
	public boolean isRelayoutRequested();
}
