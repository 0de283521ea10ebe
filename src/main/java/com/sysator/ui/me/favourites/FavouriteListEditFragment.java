/*
 * Lets the user create a new favourites list, or edit or delete an existing one. onCreate picks
 * the mode: a "list" argument means editing that PlainFavourite and remembering its name as
 * originalName, and no such argument means a fresh list; the same state is read back from the
 * saved bundle when present. onCreateView binds the name and description inputs and a hidden
 * sharing checkbox, writing description and pin changes straight into editedList's value. The
 * header's confirm button checks the name against existing lists and saves through
 * FavouritesManager.createList. onActionBarDown opens a yes/no popup, and its answer comes back
 * through onResultReceived to delete the list.
 */
package com.sysator.ui.me.favourites;

import android.view.inputmethod.EditorInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.buttons.ButtonStyle;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.ui.widgets.input.BooleanCallback;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.SearchTextCallback;
import com.sysator.ui.widgets.input.ValidationState;

public class FavouriteListEditFragment extends ActionBarFragment {

    /**
     * List being created or edited; its value receives the comment and pinned flag as they change,
     * and the name only on confirm.
     */
    PlainFavourite editedList = null;
    /**
     * Name the list had when editing began, or null for a new list; lets a save under the
     * unchanged name pass the duplicate check.
     */
    String originalName = null;
    /**
     * Chooses the tracking screen, header title, confirm text and left action-bar button.
     */
    boolean isNewList = true;

    Button confirmButton;
    private Button cancelButton;

    InputBox nameInput;
    private InputBox descriptionInput;

    /**
     * Passing this bundle puts the screen in edit mode for the given list; without a "list" entry
     * it creates a new one.
     */
    public static Bundle createArguments(PlainFavourite list) {
        Bundle args = new Bundle();
        args.putSerializable("list", list);
        return args;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return (isNewList ? TrackingScreen.FAVOURITE_NEW_LIST : TrackingScreen.FAVOURITE_ME_EDIT_LIST);
    }

    @Override
    protected final View createHeaderView(LayoutInflater inflater) {
        // Two-button header: the left button dismisses without saving, the right one validates and
        // saves.
        View headerView = inflater.inflate(R.layout.linear_layout_dialog_two_buttons, null);
        headerView.setBackgroundColor(getResources().getColor(R.color.LIST_NIGHT_MAP));
        cancelButton = (Button) headerView.findViewById(R.id.left_button);
        cancelButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        cancelButton.setText(R.string.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                eventTracker.logEvent("Cancel");
                dismiss();
            }
        });
        // confirm button configuration
        confirmButton = (Button) headerView.findViewById(R.id.right_button);
        confirmButton.setStyle(new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text));
        if (isNewList)
            confirmButton.setText(R.string.favourites_create_list_btn);
        else
            confirmButton.setText(R.string.save_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isNewList) {
                    eventTracker.logEvent("Create");
                } else {
                    eventTracker.logEvent("Save");
                }
                // Example: editing a list named "Trips" and confirming "Trips" again finds the
                // name in use, but it equals originalName, so errorNameExists is false and the
                // save goes ahead; confirming the name of another existing list sets the
                // duplicate-name error instead.
                final String name = nameInput.getText();
                // A null or empty name counts as invalid, and the duplicate lookup is skipped for
                // it.
                final boolean invalidName = name == null || name.length() == 0;

                final boolean existingList =
                        !invalidName && (FavouritesManager.getInstance().hasList(name));

                final boolean errorNameExists = !invalidName && existingList && (originalName == null || !name.equals(originalName));

                // validate content
                if (errorNameExists) {
                    // name exists, set an error
                    nameInput.setValidationState(com.sysator.ui.widgets.input.ValidationState.INVALID, R.string.favourites_duplicated_list_name_error);
                } else if (invalidName) {
                    // empty name, reset the validation state
                    nameInput.setValidationState(com.sysator.ui.widgets.input.ValidationState.NOT_SET, 0);
                } else {
                    // valid entry, set it
                    nameInput.setValidationState(com.sysator.ui.widgets.input.ValidationState.VALID, 0);
                    // The typed name is copied into the list only here, on a valid confirm.
                    editedList.getValue().setCategory(name);
                }

                // a rejected name falls back to the original one
                if (errorNameExists || invalidName) {
                    // A rejected name puts back the list's original name, or an empty one for a
                    // new list.
                    editedList.getValue().setCategory(originalName == null ? "" : originalName);
                }

                // all good, save the changes
                if (nameInput.getValidationState() != ValidationState.INVALID) {
                    FavouritesManager.getInstance().createList(editedList);
                    dismiss();
                }
            }
        });
        // Starts disabled; the name listener and show() enable it once the name is non-empty.
        confirmButton.setEnabled(false);

        return headerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence: when it holds a list, editedList is non-null and the
        // argument branch below is skipped.
        if (savedInstanceState != null) {
            editedList = (PlainFavourite) savedInstanceState.getSerializable("list");
            if (savedInstanceState.containsKey("originalName"))
                originalName = savedInstanceState.getString("originalName");
            isNewList = savedInstanceState.getBoolean("newList");
        }

        if (editedList == null) {
            // Assumes arguments are set; their "list" entry selects edit mode.
            if (getArguments().containsKey("list")) {
                editedList = (PlainFavourite) getArguments().getSerializable("list");
                isNewList = false;
            } else {
                editedList = new PlainFavourite();
                isNewList = true;
            }

            // originalName stays null for new lists and for edited lists without a name.
            if (!isNewList) {
                if (editedList.getValue().getCategory() != null) {
                    originalName = editedList.getValue().getCategory();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Keeps in-progress edits, since description and pin changes are already written into
        // editedList.
        savedInstanceState.putSerializable("list", editedList);
        if (originalName != null)
            savedInstanceState.putString("originalName", originalName);
        savedInstanceState.putBoolean("newList", isNewList);
        // The raw input texts and the name's validation state are saved separately, because a
        // typed name reaches editedList only on confirm.
        savedInstanceState.putString("name", nameInput.getText());
        savedInstanceState.putString("description", descriptionInput.getText());
        savedInstanceState.putSerializable("contentStatus", nameInput.getValidationState());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!isNewList) {
            if (!(editedList.getValue() == null | editedList.getValue().getCategory() == null)) {
                editedList.getValue().getCategory().length();
            }
        }

        View res = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated into the base class's body container (attachToRoot true), so res already
        // contains this layout.
        View root = inflater.inflate(R.layout.linear_layout_favourites_add_or_edit_list,
                getBodyContainer(),
                true);

        // name input box
        nameInput = (InputBox) root.findViewById(R.id.input_box_name);
        nameInput.setIconResources(R.attr.list_inputbox_icon, R.attr.list_inputbox_filled_icon);
        // After recreation the typed text and any duplicate-name error come back; otherwise the
        // name is taken from the list.
        if (savedInstanceState != null) {
            nameInput.setText(savedInstanceState.getString("name"));
            if (savedInstanceState.getSerializable("contentStatus") == ValidationState.INVALID) {
                nameInput.setValidationState(com.sysator.ui.widgets.input.ValidationState.INVALID, R.string.favourites_duplicated_list_name_error);
            }
        } else {
            nameInput.setText(editedList.getValue().getCategory());
        }
        nameInput.setHintRes(R.string.favourites_inputbox_name_hint);
        // The name box moves on to the next box, and the description box ends the input.
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Keeps the confirm button enabled only while the name is non-empty.
        nameInput.setListener(new SearchTextCallback() {
            @Override
            public void onSearchText(String text) {
                // we only want to enable the confirm button if the name has something
                if (text == null || text.length() == 0) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
        });
        nameInput.setEnabled(true);

        // description input box
        descriptionInput = (InputBox) root.findViewById(R.id.input_box_description);
        descriptionInput.setIconResources(R.attr.description_inputbox_icon, R.attr.description_inputbox_filled_icon);
        if (savedInstanceState != null) {
            descriptionInput.setText(savedInstanceState.getString("description"));
        } else {
            descriptionInput.setText(editedList.getValue().getComment());
        }
        descriptionInput.setHintRes(R.string.favourites_inputbox_description_hint);
        descriptionInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Each description change goes into the list at once; only the name is validated.
        descriptionInput.setListener(new SearchTextCallback() {
            @Override
            public void onSearchText(String text) {
                editedList.getValue().setComment(text);
            }
        });
        descriptionInput.setEnabled(true);

        // sharing check box
        CheckBox sharingCheckBox = (CheckBox) root.findViewById(R.id.check_box_share);
        // The checkbox mirrors and updates the pinned flag, but it is hidden below, so it cannot
        // be used here.
        sharingCheckBox.setChecked(editedList.getValue().isPinned());
        sharingCheckBox.setText(R.string.favourites_shared_list_checkbox, false);
        sharingCheckBox.setCheckedListener(new BooleanCallback() {
            @Override
            public void onResult(boolean result) {
                editedList.getValue().setPinned(result);
            }
        });
        sharingCheckBox.setEnabled(true);
        sharingCheckBox.setVisibility(View.GONE);

        return res;
    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();
        // A new list hides the left image button; edit mode shows and enables a right icon
        // instead.
        if (isNewList) {
            showActionBarTitleRes(R.string.favourites_new_list_header, 0);
            final ImageButton btn = (ImageButton) actionBar.findViewById(R.id.image_button_left);
            if (btn != null) {
                btn.setVisibility(View.GONE);
            }
        } else {
            showActionBarTitleRes(R.string.favourites_lists_edit_header, 0);
            actionBar.setRightIconWithBackground(R.attr.subtract_confirmation_icon, R.attr.subtract_confirmation_disabled_icon);
            actionBar.setRightEnabled(true);
        }
    }

    @Override
    public final void show() {
        super.show();
        // Re-derives the confirm button state from the current name each time the fragment is
        // shown.
        confirmButton.setEnabled(nameInput.getText().length() > 0);
        nameInput.setText(nameInput.getText());
    }

    @Override
    public final void onActionBarDown() {
        hideKeyboard(true);

        // Asks for confirmation before deleting; the chosen button comes back in onResultReceived.
        showFragment(PopupFragment.class, PopupFragment.buildArgs(
                getActivity().getString(R.string.favourites_delete_list_confirmation_title),
                getActivity().getString(R.string.favourites_delete_list_confirmation_msg),
                getActivity().getString(R.string.no_btn),
                getActivity().getString(R.string.yes_btn),
                MenuEntry.ME));
    }

    @Override
    protected final void onResultReceived(Bundle data) {
        super.onResultReceived(data);
        int buttonClicked = data.getInt("BUTTON_CLICKED");
        // Only BUTTON_CLICKED 2 deletes; the screen closes only when the manager reports the
        // deletion succeeded.
        if (2 == buttonClicked) {
            if (FavouritesManager.getInstance().deleteList(editedList)) {
                dismiss();
            }
        }
    }

    @Override
    public final boolean measuresToContent() {
        return true;
    }
}
