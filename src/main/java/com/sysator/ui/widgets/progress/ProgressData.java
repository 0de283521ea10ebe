/*
 * Progress model holding status text, a percent and a paused state. Each has a change flag that
 * the widget's onChanged reads and clears after notifyChanged.
 */
package com.sysator.ui.widgets.progress;

public final class ProgressData extends ProgressModel {

    private String text = null;
    private int progress = 0;
    boolean textChanged = false;
    boolean progressChanged = false;
    private boolean paused = false;
    boolean pausedChanged = false;

    public ProgressData(ProgressListener<ProgressData> listener) {
        super(listener);

        this.text = null;
        this.progress = 0;
    }

    public final void setText(String text) {
    	this.text = text;
    	// Text is flagged on every call, even when the value is the same.
    	this.textChanged = true;
    }

    public final String getText() {
    	return this.text;
    }

    public final void setProgress(int progress) {
    	// The flag is set only when the value differs. For example, going from 0 to 50 sets it,
    	// but a repeat of 50 does not.
    	this.progressChanged = this.progress != progress;
    	this.progress = progress;
    }

    public final int getProgress() {
    	return this.progress;
    }

    public final void setPaused(boolean paused) {
    	// Like progress, the paused flag is raised only on an actual change of state.
    	this.pausedChanged = this.paused != paused;
    	this.paused = paused;
    }

    public final boolean isPaused() {
    	return this.paused;
    }
}
