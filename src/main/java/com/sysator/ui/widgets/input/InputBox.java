/*
 * Text input row built around an auto-complete field, with an optional leading icon, a delete
 * button and an inline warning message. A TextWatcher on the field keeps the icon and delete
 * button in step with the text. It also resets an invalid state on any edit and records the new
 * text in lastText. When the text really changes it posts updateRunnable, which passes lastText to
 * the SearchTextCallback. The handler and runnable exist only after setListener. Until then edits
 * are tracked but not reported. setValidationState switches the row between a plain layout and a
 * bottom-aligned layout above a warning, using bottom paddings saved when the layout was inflated.
 */
package com.sysator.ui.widgets.input;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.mi9.Application;
import com.sysator.nlife.Styleable;
import com.sysator.nlifeiberiatb.R;

import java.util.regex.Pattern;

public class InputBox extends LinearLayout {

    SearchTextCallback listener = null;
    /**
     * Last text passed on to the watcher's change check, and the value the posted runnable
     * reports; it is null until the first edit.
     */
    String lastText = null;

    ValidationState validationState = ValidationState.VALID;

    NoInstanceAutoCompleteTextView editText = null;
    RelativeLayout iconContainer = null; 
    ImageView icon = null;
    RelativeLayout deleteButtonContainer = null;
    private View shadow = null;

    private InputMethodManager inputMethodManager = null;

    BackKeyHandler keyListener = null;

    Handler handler = null;
    Runnable updateRunnable = null;

    /**
     * Resolved drawable ids: index 0 is used for empty text and index 1 for filled text. When
     * null, the icon is driven by the watcher's fallback rule instead.
     */
    int[] iconResIds = null;

    /**
     * Padding taken from the cell_margin theme attribute, defaulting to 3 px, and applied under
     * each child while a warning is shown.
     */
    private int cellMargin = 0;
    /**
     * The three bottom paddings below are read from the inflated layout so setValidationState can
     * restore them after a warning is hidden.
     */
    private int iconPaddingBottom = 0;
    private int deleteButtonPaddingBottom = 0;
    private int editTextPaddingBottom = 0;

    public InputBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);

        // The hint is read after inflateLayout because setHint writes to editText, which only
        // exists once the layout is inflated.
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleable.InputBox);
        if (styledAttrs != null) {
            this.setHint(styledAttrs.getString(0));
            styledAttrs.recycle();
        }
    }

    public InputBox(final Context context) {
        super(context);
        inflateLayout(context);
    }

    public final void setHint(final String hint) {
        this.editText.setHint(hint);
    }

    public final void setHintRes(final int hintRes) {
        this.editText.setHint(hintRes);
    }

    /**
     * Puts the cursor after the new text, or at 0 for null. It closes any suggestion list the
     * change opened and refreshes the icon.
     */
    public final void setText(String text) {
        this.editText.setText(text);
        this.editText.setSelection(text != null ? text.length() : 0);
        this.editText.dismissDropDown();
        this.updateIcon();
    }

    public final void moveCursorToStart() {
        this.editText.setSelection(0);
    }

    public final String getText() {
        return this.editText.getText().toString();
    }

    /**
     * Both arguments are theme attributes resolved against the current theme. If either is 0 the
     * icon set is cleared, and updateIcon then hides the icon.
     */
    public final void setIconResources(int iconEmpty, int iconFill) {
        if (iconEmpty != 0 && iconFill != 0) {
            final TypedArray typedArray = this.getContext().obtainStyledAttributes(new int[]{iconEmpty, iconFill});
            this.iconResIds = new int[2];
            this.iconResIds[0] = typedArray.getResourceId(0, 0);
            this.iconResIds[1] = typedArray.getResourceId(1, 0);
            typedArray.recycle();
        } else {
            this.iconResIds = null;
        }

        this.updateIcon();
    }

    public final void setAdapter(final ArrayAdapter<String> adapter) {
        this.editText.setAdapter(adapter);
    }

    /**
     * The listener can be swapped at any time, but the Handler and runnable are created only on
     * the first call. The Handler binds to the looper of the calling thread.
     */
    public final void setListener(final SearchTextCallback listener) {
        this.listener = listener;

        if (this.handler == null) {
            this.handler = new Handler();
            if (this.handler != null) {
                this.updateRunnable = new Runnable() {
                    @Override
                    public final void run() {
                        if (InputBox.this.listener != null) {
                            InputBox.this.listener.onSearchText(lastText);
                        }
                    }
                };
                if (this.updateRunnable == null) {
                    this.handler = null;
                }
            }
        }
    }

    private void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_input_box, this);

        this.inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        this.shadow = this.findViewById(R.id.shadow);
        this.editText = (NoInstanceAutoCompleteTextView) this.findViewById(R.id.auto_complete_text_view_input_box);
        // Input type and IME action are set in code, so setInputType and setImeOptions can
        // override them later.
        this.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.editText.setInputType(EditorInfo.TYPE_CLASS_TEXT |
                EditorInfo.TYPE_TEXT_FLAG_CAP_SENTENCES |
                EditorInfo.TYPE_TEXT_VARIATION_FILTER |
                EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        this.deleteButtonContainer = (RelativeLayout) this.findViewById(R.id.relative_layout_delete_button);
        this.deleteButtonPaddingBottom = this.deleteButtonContainer.getPaddingBottom();
        this.deleteButtonContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {
                // Clearing the text fires the watcher, which hides the delete button and reports
                // the empty string; focus and the keyboard are then given back to the field.
                editText.setText(null);

                showKeyboard();
            }
        });

        this.editText.addTextChangedListener(new TextWatcher() {

            @Override
            public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // Any edit clears an invalid mark and its message at once, by calling
                // setValidationState with message 0.
                if (validationState != ValidationState.VALID) {
                    setValidationState(ValidationState.VALID, 0);
                }
            }

            @Override
            public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                // Runs before every change to the text, including changes made by setText and the
                // delete button.
                Application.scheduleUpdate(true);
            }

            @Override
            public final void afterTextChanged(final Editable s) {
                if (iconResIds != null) {
                    updateIcon();
                } else {
                    // Without icon resources, the icon shows only while the text is empty and the
                    // ImageView holds a drawable.
                    if (s != null && (s.length() != 0 || icon.getDrawable() == null)) {
                        iconContainer.setVisibility(View.GONE);
                    } else {
                        iconContainer.setVisibility(View.VISIBLE);
                    }
                }

                if (s != null && s.length() <= 0) {
                    deleteButtonContainer.setVisibility(View.GONE);
                } else {
                    deleteButtonContainer.setVisibility(View.VISIBLE);
                }

                // notify the listener only when the text really changed
                boolean filter = false;
                if (s != null) {
                    String text = String.valueOf(s);
                    if (text != null && lastText != null && !lastText.equals(text)) {
                        filter = true;
                        lastText = text;
                    } else if (lastText == null && text != null) {
                        filter = true;
                        lastText = text;
                    } else if (lastText != null && text == null) {
                        filter = true;
                        lastText = text;
                    }
                } else if (lastText != null) {
                    filter = true;
                    lastText = null;
                }

                if (filter && handler != null) {
                    // Removing the pending runnable first means several quick changes lead to one
                    // callback. Posting with delay 0 runs it after the current event has finished.
                    handler.removeCallbacks(updateRunnable);
                    handler.postDelayed(updateRunnable, 0);
                }
            }
        });
        this.editText.setOnKeyListener(new OnKeyListener() {
            
            @Override
            public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                // Only the key-up of BACK goes to the BackKeyHandler, and its return value decides
                // whether the event is consumed.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (keyListener != null) {
                            return keyListener.handleBack();
                        }
                    }
                }
                return false;
            }
        });

        this.editText.setTypeface(Typeface.DEFAULT_BOLD);
        this.editTextPaddingBottom = this.editText.getPaddingBottom();

        this.iconContainer = (RelativeLayout) this.findViewById(R.id.relative_layout_icon);
        this.iconPaddingBottom = this.iconContainer.getPaddingBottom();
        this.icon = (ImageView) this.iconContainer.findViewById(R.id.image_view_icon);

        final TypedArray styledAttrs = context.obtainStyledAttributes(new int[]{
            R.attr.cell_margin});
        // Falls back to 3 px when the theme does not define cell_margin.
        this.cellMargin = styledAttrs.getDimensionPixelSize(0, 3);
        styledAttrs.recycle();
    }

    /**
     * Changing the input type can reset the typeface, so bold is applied again.
     */
    public final void setInputType(final int inputType) {
        this.editText.setInputType(inputType);
        this.editText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public final void setImeOptions(final int imeOptions) {
        this.editText.setImeOptions(imeOptions);
    }

    public final boolean showKeyboard() {
        this.editText.bringToFront();
        this.editText.setFocusable(true);
        this.editText.setFocusableInTouchMode(true);
        boolean focusGained = this.editText.requestFocus();
        if (this.inputMethodManager != null) {
            // The result of requestFocus is replaced by showSoftInput's result whenever the
            // manager exists. Flag 1 asks for an implicit show.
            focusGained = this.inputMethodManager.showSoftInput(this.editText, 1, null);
        }
        return focusGained;
    }

    public final boolean hideKeyboard() {
        boolean hideSuccessful = false;
        
        if (this.editText.hasFocus()) {
            this.editText.clearFocus();
        }
        if (this.inputMethodManager != null) {
            // Returns false when no InputMethodManager was obtained.
            hideSuccessful = this.inputMethodManager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
        return hideSuccessful;
    }

    /**
     * Clicks are forwarded to the inner field, so taps on the icon or padding around it do not
     * reach this listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
      editText.setOnClickListener(l);
    }

    /**
     * Goes to the same field as the internal back-key listener. A View keeps one key listener, so
     * calling this turns off setKeyListener's BackKeyHandler.
     */
    @Override
    public void setOnKeyListener(OnKeyListener l) {
      editText.setOnKeyListener(l);
    }

    /**
     * Enables or disables only the field and the delete button; the icon and the LinearLayout
     * itself keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
      editText.setEnabled(enabled);
      deleteButtonContainer.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
      return editText.isEnabled();
    }

    public final void clearBottomPadding() {
        final RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.relative_layout_input_box_container);
        relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop(), relativeLayout.getPaddingRight(), 0);
    }

    public final void setKeyListener(BackKeyHandler listener) {
        this.keyListener = listener;
    }

    public final ValidationState getValidationState() {
      return this.validationState;
    }

    /**
     * State and message are independent: INVALID paints the container and message with the warning
     * color, and any other state makes them transparent. A non-zero messageRes shows the text,
     * bottom-aligns the three children with cellMargin padding and hides the shadow. 0 restores
     * the saved paddings, centers the children and shows the shadow.
     */
    public final void setValidationState(final ValidationState state, final int messageRes) {
        final RelativeLayout containerLayout = (RelativeLayout) this.findViewById(R.id.relative_layout_input_box_container);
        this.validationState = state;
        final int backgroundRes = this.validationState == ValidationState.INVALID ? R.color.NEGATIVE_WARNINGS : R.color.TRANSPARENT;

        final FrameLayout warningMessageContainer = (FrameLayout) this.findViewById(R.id.frame_layout_warning_message_container);
        if (warningMessageContainer != null) {
            final TextView textView = (TextView) warningMessageContainer.findViewById(R.id.text_view_warning_message);
            if (textView != null) {
                if (messageRes != 0) {
                    final Resources resources = this.getContext().getResources();
                    textView.setText(resources.getString(messageRes));
                    warningMessageContainer.setVisibility(View.VISIBLE);
                    warningMessageContainer.setBackgroundColor(this.getContext().getResources().getColor(backgroundRes));
                    this.editText.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    this.editText.setPadding(this.editText.getPaddingLeft(), this.editText.getPaddingTop(), this.editText.getPaddingRight(), this.cellMargin);
                    this.deleteButtonContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    this.deleteButtonContainer.setPadding(this.deleteButtonContainer.getPaddingLeft(), this.deleteButtonContainer.getPaddingTop(), this.deleteButtonContainer.getPaddingRight(), this.cellMargin);
                    this.iconContainer.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                    this.iconContainer.setPadding(this.iconContainer.getPaddingLeft(), this.iconContainer.getPaddingTop(), this.iconContainer.getPaddingRight(), this.cellMargin);
                    this.shadow.setVisibility(View.GONE);
                } else {
                    textView.setText("");
                    warningMessageContainer.setVisibility(View.GONE);
                    this.editText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    this.editText.setPadding(this.editText.getPaddingLeft(), this.editText.getPaddingTop(), this.editText.getPaddingRight(), this.editTextPaddingBottom);
                    this.deleteButtonContainer.setGravity(Gravity.CENTER);
                    this.deleteButtonContainer.setPadding(this.deleteButtonContainer.getPaddingLeft(), this.deleteButtonContainer.getPaddingTop(), this.deleteButtonContainer.getPaddingRight(), this.deleteButtonPaddingBottom);
                    this.iconContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    this.iconContainer.setPadding(this.iconContainer.getPaddingLeft(), this.iconContainer.getPaddingTop(), this.iconContainer.getPaddingRight(), this.iconPaddingBottom);
                    this.shadow.setVisibility(View.VISIBLE);
                }

                warningMessageContainer.invalidate();
            }
        }

        containerLayout.setBackgroundColor(this.getContext().getResources().getColor(backgroundRes));
        containerLayout.invalidate();
    }

    public static boolean isValidEmail(final String email) {
        boolean isValid = false;
        String regex = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        try {
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            // A null email makes matcher throw, and the catch below turns that into false.
            isValid = pattern.matcher(email).matches();
        } catch (Exception pe) {
        }

        return isValid;
    }

    /**
     * Example: with icons set and text "x", iconResIds[1] is shown. Without icons the container is
     * hidden, whatever the text is.
     */
    final void updateIcon() {
        if (this.iconResIds != null) {
            if (this.editText.getText() == null || this.editText.getText().length() == 0) {
                this.icon.setImageResource(this.iconResIds[0]);
            } else {
                this.icon.setImageResource(this.iconResIds[1]);
            }

            this.iconContainer.setVisibility(View.VISIBLE);
        } else {
            this.iconContainer.setVisibility(View.GONE);
        }
    }
}
