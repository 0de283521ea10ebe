/*
 * Builds a download indicator from an inflated layout holding a platform progress bar, a
 * percentage label, a status label and an optional clickable state button. The constructors choose
 * the layout variant and call setup, which caches the child views. Later setters work on those
 * cached views and mostly do nothing when one is missing. setStyle swaps the bar's drawable and
 * label colour. setProgress shows completion on the secondary progress track rather than the
 * primary one.
 */
package com.sysator.ui.widgets.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.nlife.Styleable;
import com.sysator.nlifeiberiatb.R;

public class DownloadProgressBar extends LinearLayout {
	
    private android.widget.ProgressBar progressBar = null;
    private TextView progressValueView = null;
    private TextView statusView = null;
    
    private LinearLayout stateButtonLayout = null;
    private ProgressStyle style = null;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Reads the view-type attribute from the custom styleable array; index 0 is the first
        // attribute listed in that array.
        final TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.DownloadProgressBar , 0, 0);
        
        int viewType = ta.getInt(0, ViewType.WITH_STATE_BUTTON - 1);
        
        // Recycled as soon as the single value has been read, since TypedArray instances are
        // pooled by the framework.
        ta.recycle();
        
        // The attribute holds a position in ViewType.values(), and the element at that position is
        // passed on as the layout variant.
        this.setup(context, ViewType.values()[viewType]);
    }

    public DownloadProgressBar(Context context, ProgressStyle progressStyle) {
        super(context);

        // Bars created in code always get the state-button variant. setup must run before setStyle
        // so that the progress bar exists for the drawable swap.
        this.setup(context, ViewType.WITH_STATE_BUTTON);
        this.setStyle(progressStyle);
    }
    
    private final void setup(Context context, int viewType) {
        // create UI
        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both variants inflate the same layout; the variant without a button only hides that
        // child, so stateButtonLayout is assigned in both cases and the button methods still act
        // on the hidden view.
        if (viewType == ViewType.WITH_STATE_BUTTON) {
            infalter.inflate(R.layout.download_progress_bar, this);

            this.stateButtonLayout = (LinearLayout) findViewById(R.id.linear_layout_state_button);
        } else if (viewType == ViewType.WITHOUT_STATE_BUTTON) {
	         infalter.inflate(R.layout.download_progress_bar, this);
	       
	         this.stateButtonLayout = (LinearLayout) findViewById(R.id.linear_layout_state_button);
	         this.stateButtonLayout.setVisibility(View.GONE);
        } else {
        	// Any other view type stops construction.
        	throw new IllegalArgumentException();
        }

        this.progressBar = (android.widget.ProgressBar) findViewById(R.id.progress_bar_download);
        this.progressValueView = (TextView) findViewById(R.id.text_view_progress_value);
        this.statusView = (TextView) findViewById(R.id.text_view_status);
        
        // The label gets sample text only in a layout-editor preview of the buttonless variant.
        if((this.isInEditMode()) && (viewType == ViewType.WITHOUT_STATE_BUTTON)) {
	         final String text = context.getResources().getString(R.string.my_products_trial_period_days, 0, 31); //Sample text (preview usage)
			 // Example: for a text such as "0/31", lastIndexOf gives 1, so len is 2 and the
			 // coloured span covers "0/". With no slash, len is 0 and nothing is coloured.
			 final int len = text.lastIndexOf("/") + 1;
			 this.setColoredValue(text, len);
        }
    }

    public final void setStyle(ProgressStyle progressStyle) {
        this.style = progressStyle;
        // Any failure, such as a missing resource, silently abandons the rest of the update, so a
        // bad drawable also leaves the label colour unchanged.
        try {
            final int drawable = progressStyle.getDrawableRes();
            if (this.progressBar != null) {
                // Progress and bounds are read before the swap because a freshly loaded drawable
                // starts with empty bounds.
                final int progress = this.progressBar.getProgress();
                final Rect rect = this.progressBar.getProgressDrawable().getBounds();
                // Swap the progress drawable, keeping its bounds and re-applying the current progress.
                this.progressBar.setProgressDrawable(this.progressBar.getContext().getResources().getDrawable(drawable));
                this.progressBar.getProgressDrawable().setBounds(rect);
                // Setting zero first forces a real change. The platform bar ignores setProgress
                // with its current value, so without this the level would not reach the new
                // drawable.
                this.progressBar.setProgress(0);
                this.progressBar.setProgress(progress);
            }

            final int colorResId = progressStyle.getColorRes();
            // colorRes is a colour resource id, resolved here to a colour value.
            final int color = this.getContext().getResources().getColor(colorResId);
            this.setValueColor(color);

        } catch (Exception ex) {}
    }

    public final void setStateButtonListener(View.OnClickListener listener) {
        if (this.stateButtonLayout != null) {
            this.stateButtonLayout.setOnClickListener(listener);
        }
    }

    public final void setStateIcon(int resId) {
        if (this.stateButtonLayout != null) {
            // The icon view is looked up on each call rather than cached.
            final ImageView imageView = ((ImageView) findViewById(R.id.image_view_state));
            if (imageView != null) {
                try {
                    // resId is a theme attribute, not a drawable. The theme resolves it to the
                    // drawable resource it points at; an unresolved attribute gives 0, whose
                    // lookup throws and is swallowed below.
                    final TypedArray ta = this.getContext().getTheme().obtainStyledAttributes(new int[] {resId});
                    imageView.setImageDrawable(this.getContext().getResources().getDrawable(ta.getResourceId(0, 0)));
                    ta.recycle();
                } catch (Exception ex) {
                }
            }
        }
    }

    public final void setProgressValue(String progressValue) {
        if (this.progressValueView != null && progressValue != null) {
            // At 100 or more, or when the bar is in the completed state, the label takes the
            // style's fill colour; this is applied only once setStyle has been called.
            if ((this.style != null) && ((this.progressBar.getProgress() > 99) || (this.progressBar.getSecondaryProgress() > 99))){
                // style.fillColor is a colour resource id, resolved on each call.
                this.progressValueView.setTextColor(this.getContext().getResources().getColor(this.style.fillColor));
            }
            this.progressValueView.setText(progressValue);
        }
    }
    
    public final void setColoredValue(String progressValue, int len) {
		if (this.progressValueView != null && progressValue != null) {
			try {
				SpannableStringBuilder builder = new SpannableStringBuilder();
			    SpannableString colorText = new SpannableString(progressValue);
			    // The span covers the first len characters. A len beyond the text length makes
			    // setSpan throw, which the catch absorbs, leaving the old text in place.
			    colorText.setSpan(new ForegroundColorSpan(this.getContext().getResources().getColor(R.color.PROGRESSBAR_INPROGRESS)), 0, len, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			    builder.append(colorText);
			    // The uncoloured rest takes the default text colour, overriding any colour set
			    // earlier by setStyle or setProgressValue.
			    this.progressValueView.setTextColor(this.getContext().getResources().getColor(R.color.TEXT_DEFAULT));
			    this.progressValueView.setText(builder,TextView.BufferType.SPANNABLE);
	
			} catch (Exception ex) {}
		}
	}

    public final void setStatusText(String status) {
        if (this.statusView != null && status != null) {
            this.statusView.setText(status);
        }
    }

    public final void setProgress(int progress) {
        if (this.progressBar != null) {
			// Example: 100 gives secondary 100 and primary 0, while 40 gives primary 40 and
			// secondary 0. setProgressValue checks both tracks to detect this completed state.
			if (progress > 99 ) {
               this.progressBar.setSecondaryProgress(100);
               this.progressBar.setProgress(0);
            } else {
               this.progressBar.setProgress(progress);
               this.progressBar.setSecondaryProgress(0);
            }
        }
    }
    public final void setValueColor(int color){
        if (this.progressValueView != null){
            this.progressValueView.setTextColor(color);
        }
    }
    
    public final void hideStateButton() {
        if (this.stateButtonLayout != null) {
            this.stateButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null only when the status view was not found during setup.
     */
    public final String getStatusText() {
        if (this.statusView != null) {
            return this.statusView.getText().toString();
        }
        return null;
    }
    
    public final void hideProgressBar() {
    	this.progressBar.setVisibility(View.GONE);
    }
}
