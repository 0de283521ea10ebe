/*
 * A search input widget built from an inflated layout: an edit text, a left button, a clear button
 * on the right, and an icon. A text watcher updates button visibility on each edit and stores the
 * new text in query. It then reports the change to a SearchQueryListener, either at once or after
 * a one-second pause during which later edits restart the timer. Keyboard methods share
 * inputMethodManager and route every successful hide through hideKeyboard, so the
 * KeyboardHiddenListener, the back key and the search action all react to the same confirmed hide.
 */
package com.sysator.ui.widgets.input;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.base.DebugTrace;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.bar.KeyHandler;
import com.sysator.ui.widgets.bar.SpecialKeysAwareEditText;

public class SearchBar extends LinearLayout {

  /**
   * Read by the text watcher: while false, entering text hides the left button.
   */
  boolean focused = false;

  /**
   * Cleared by hideLeftButton so the text watcher stops showing the left button again on empty
   * text.
   */
  boolean leftButtonEnabled = true;

  SpecialKeysAwareEditText editText = null;

  SearchQueryListener textListener = null;

  KeyboardHiddenListener keyboardHiddenListener = null;

  /**
   * When true, query changes are reported through searchRunnable after a delay instead of
   * immediately.
   */
  boolean delayedSearch = true;

  /**
   * Created with the constructing thread's looper, so the delayed search runs on that thread.
   */
  final Handler handler = new Handler();

  /**
   * Reads query when it runs rather than when it was posted, so it reports the latest text after
   * the delay.
   */
  final Runnable searchRunnable = new Runnable() {
    @Override
    public final void run() {
      if (textListener != null) {
        textListener.onQueryChanged(query);
      }
    }
  };

  InputMethodManager inputMethodManager = null;

  /**
   * Last text seen by the text watcher; null until the first edit, and compared against each new
   * text to suppress repeat notifications.
   */
  String query = null;

  private int inputType = 0;

  private int imeOptions = 0;

  RelativeLayout rightButton = null;

  RelativeLayout leftButton = null;

  public SearchBar(final Context context) {
    super(context);
    initView(context);
  }

  public SearchBar(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public final void setHint(final String hint) {
    if (editText != null) {
      editText.setHint(hint);
      invalidate();
      requestLayout();
    }
  }

  public final void setTextListener(final SearchQueryListener listener, final boolean delayedSearch) {
    textListener = listener;
    this.delayedSearch = delayedSearch;
  }

  public final void setKeyboardHiddenListener(final KeyboardHiddenListener keyboardHiddenListener) {
    this.keyboardHiddenListener = keyboardHiddenListener;
  }

  /**
   * Must run from each constructor, because every other method relies on the views and the input
   * method manager looked up here.
   */
  private void initView(final Context context) {
    final LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    li.inflate(R.layout.relative_layout_search_bar, this);

    inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    rightButton = (RelativeLayout) findViewById(R.id.relative_layout_right_button);
    leftButton = (RelativeLayout) findViewById(R.id.relative_layout_left_button);

    editText = (SpecialKeysAwareEditText) findViewById(R.id.edit_text_search_bar_input_box);

    if (editText != null) {
      // Back-key handling applies only while a KeyboardHiddenListener is set, and the key is
      // consumed only when hideKeyboard reports that the keyboard was actually hidden.
      editText.setKeyHandler(new KeyHandler() {

        @Override
        public boolean isActive() {
          return keyboardHiddenListener != null;
        }

        @Override
        public boolean shouldConsumeBackKey() {
          return hideKeyboard();
        }
      });

      editText.setBackgroundColor(getResources().getColor(R.color.WHITE));
      final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relative_layout_search_bar_box);
      rl.setBackgroundColor(getResources().getColor(R.color.WHITE));

      // The OR keeps whatever IME options the layout already set and adds the search action.
      imeOptions = editText.getImeOptions() | EditorInfo.IME_ACTION_SEARCH;
      editText.setImeOptions(imeOptions);

      inputType = 540849;
      editText.setInputType(inputType);

      // Every editor action, including search, only hides the keyboard and returns true; the
      // search itself is driven by the text watcher.
      editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
          hideKeyboard();
          return true;
        }
      });

      editText.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
          // Runs before every edit, before any visibility or query handling below.
          Application.scheduleUpdate(true);
        }

        @Override
        public void afterTextChanged(final Editable s) {
          // The left button shows whenever the text is empty, but hides on non-empty text only
          // while focused is false.
          if (leftButton != null && leftButtonEnabled) {
            if (s.length() == 0) {
              leftButton.setVisibility(VISIBLE);
            } else if (focused == false) {
              leftButton.setVisibility(GONE);
            }
          }
          // The clear button is visible exactly when there is text to clear.
          if (rightButton != null) {
            if (s.length() > 0) {
              rightButton.setVisibility(VISIBLE);
            } else {
              rightButton.setVisibility(GONE);
            }
          }

          boolean changeListenerNotify = false;
          if (s != null) {
            final String newText = String.valueOf(s);
            // A notification is raised only when the text differs from the stored query. Typing
            // "ab" after "a" notifies, but setting the same text again does not.
            if (newText != null && query != null && !query.equals(newText)) {
              query = newText;
              changeListenerNotify = true;
            } else if (query == null && newText != null) {
              query = newText;
              changeListenerNotify = true;
            } else if (query != null && newText == null) {
              query = newText;
              changeListenerNotify = true;
            }
          } else if (query != null) {
            query = null;
            changeListenerNotify = true;
          }
          if (changeListenerNotify && textListener != null) {
            // Debounce: typing "a" then "ab" within one second removes the first post. Only one
            // callback fires, reporting "ab", 1000 ms after the last edit.
            if (delayedSearch) {
              handler.removeCallbacks(searchRunnable);
              handler.postDelayed(searchRunnable, 1000);
            } else {
              textListener.onQueryChanged(String.valueOf(s));
            }
          }
        }
      });

      if (rightButton != null) {
        // Clearing the text re-enters the text watcher with an empty string, which hides this
        // button and reports the empty query. The keyboard is then shown again for new input.
        rightButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(final View v) {
            if (editText != null) {
              editText.setText((String) null);
              inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT, null);
            }
          }
        });
      }

      invalidate();
      requestLayout();
    }
  }

  public final String getText() {
    // Returns null only when the layout has no edit text; otherwise it returns the current text,
    // possibly empty.
    return editText != null ? editText.getText().toString() : null;
  }

  /**
   * Forwards the same listener to the edit text and the icon, so taps on either reach it as well
   * as taps on the bar itself.
   */
  @Override
  public void setOnClickListener(final View.OnClickListener listener) {
    if (editText != null) {
      editText.setOnClickListener(listener);
    }

    final ImageView v = (ImageView) findViewById(R.id.image_view_search_bar_icon);

    if (v != null) {
      v.setOnClickListener(listener);
    }

    super.setOnClickListener(listener);
  }

  /**
   * The listener is detached while the text is set, so programmatic text is not reported as a
   * query change. The watcher still stores it in query, so typing the same text later raises no
   * notification.
   */
  public final void setText(final CharSequence text) {
    final SearchQueryListener listener = textListener;
    textListener = null;
    if (editText != null) {
      editText.setText(text);
      invalidate();
      requestLayout();
    }
    textListener = listener;
  }

  public final void setImeActionLabel(final String string) {
    if (editText != null) {
      editText.setImeActionLabel(string, EditorInfo.IME_ACTION_SEARCH);
    }
  }

  /**
   * Resets the input type, and replaces the IME options with the search action alone, which drops
   * any other flags kept in initView. Clearing focus before requesting it forces a fresh focus
   * cycle on the edit text.
   */
  public final boolean showKeyboard(final boolean v) {
    inputType = 540849;
    imeOptions = EditorInfo.IME_ACTION_SEARCH;

    // Starts as the focus request's outcome and is then overwritten by the show or hide result
    // whenever an input method manager is available.
    boolean result = false;

    if (editText != null) {
      editText.setInputType(inputType);
      editText.setImeOptions(imeOptions);
      editText.bringToFront();
      editText.clearFocus();
      editText.setFocusable(true);
      result = editText.requestFocus();
      if (inputMethodManager != null) {
        if (v) {
          // The result receiver only logs whether the keyboard was newly shown, already shown, or
          // ended in another state; it does not change the return value.
          result = inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT,
                                                    new ResultReceiver(null) {
                                                      @Override
                                                      protected void onReceiveResult(final int resultCode,
                                                                                     final Bundle resultData) {
                                                        if (resultCode == InputMethodManager.RESULT_SHOWN
                                                            || resultCode == InputMethodManager.RESULT_UNCHANGED_SHOWN) {
                                                          if (resultCode == InputMethodManager.RESULT_SHOWN) {
                                                            DebugTrace.traceLong("OSKeyboard::show(): should be present now!");
                                                          } else {
                                                            DebugTrace.traceLong("OSKeyboard::show(): already present!");
                                                          }
                                                        } else {
                                                          DebugTrace.traceLong("OSKeyboard::show(): " + resultCode
                                                                                    + "?");
                                                        }
                                                      }
                                                    });
        } else {
          // Passing false hides the keyboard instead, which also notifies the
          // KeyboardHiddenListener on success.
          result = hideKeyboard();
        }

      }
    }
    return result;
  }

  public final boolean hideKeyboardAndClearFocus() {
    // Returns true when there is no edit text, since there is nothing to hide.
    boolean result = true;
    if (editText != null) {
      editText.clearFocus();
      result = hideKeyboard();
    }
    return result;
  }

  /**
   * Returns true only when the input method reports that it hid the keyboard. Only in that case is
   * the KeyboardHiddenListener notified and the back key consumed by the key handler.
   */
  public final boolean hideKeyboard() {
    boolean result = false;
    if (inputMethodManager != null) {
      result = inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    if (result && keyboardHiddenListener != null) {
      keyboardHiddenListener.onKeyboardHidden();
    }
    return result;
  }

  /**
   * Also clears the icon's background. Because leftButtonEnabled becomes false, later edits no
   * longer bring the left button back.
   */
  public final void hideLeftButton() {
    leftButton.setVisibility(GONE);
    final ImageView icon = (ImageView) findViewById(R.id.image_view_search_bar_icon);
    icon.setBackgroundResource(0);
    leftButtonEnabled = false;
  }

}
