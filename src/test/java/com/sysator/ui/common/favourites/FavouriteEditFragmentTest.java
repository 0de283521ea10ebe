/*
 * Adds a home/work favourite with an address and coordinates to the last selected list, then finds
 * it again by the name the manager gave the stored copy. The edit form is opened twice on that
 * favourite. The first time, the name is changed and the form dismissed, which must store the new
 * text. The second time, the form is left through the action bar's back, which asks in a popup
 * whose right button confirms the delete.
 */
package com.sysator.ui.common.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite's new name is kept when the form is left, and a confirmed delete removes it. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteEditFragmentTest {

    @Test
    public void renameIsKeptAndDeleteRemoves() throws Exception {
        StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        FavouritesManager manager = FavouritesManager.getInstance();
        PlainFavourite list = manager.getLastSelectedList();
        HomeWorkFavourite favourite = new HomeWorkFavourite();
        favourite.getValue().setAddress("Sol");
        favourite.getValue().setLongitude(-3.7038f);
        favourite.getValue().setLatitude(40.4168f);
        // The test uses the object that addFavourite returns, not the one it built.
        final HomeWorkFavourite added = manager.addFavourite(list, favourite);
        // The key is read before any rename and stays valid afterwards, because the rename shows
        // up in getAddress, not getName.
        final String key = added.getValue().getName();

        FragmentNavigator.getInstance().show(FavouriteEditFragment.class, FavouriteEditFragment.createArguments(list, added, false));
        StartedApp.waitForTop(FavouriteEditFragment.class);
        final FavouriteEditFragment edit = (FavouriteEditFragment) FragmentNavigator.getTopFragment();
        edit.nameBox.setText("Puerta del Sol");
        // The fragment's name must match the box before dismissing, or the dismissal would keep
        // the old text.
        StartedApp.waitFor(() -> "Puerta del Sol".equals(edit.name));
        // The form is left by dismissing it, with no save step, and that alone must keep the
        // rename.
        edit.dismiss();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // The text typed in the form's name box is expected in the favourite's address, and the
        // unchanged name still finds it.
        assertEquals("Puerta del Sol", FavouritesManager.findFavourite(key).getValue().getAddress());

        // The form is reopened with a fresh lookup, so it edits the stored favourite rather than
        // the earlier reference.
        FragmentNavigator.getInstance().show(FavouriteEditFragment.class, FavouriteEditFragment.createArguments(list, FavouritesManager.findFavourite(key), false));
        StartedApp.waitForTop(FavouriteEditFragment.class);
        ((FavouriteEditFragment) FragmentNavigator.getTopFragment()).onActionBarDown();
        // Backing out of this form through the action bar asks in a popup instead of closing.
        StartedApp.waitForTop(PopupFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_right).performClick();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // After the popup's right button, findFavourite returns null for the same key.
        assertNull(FavouritesManager.findFavourite(key));
    }
}
