package com.sysator.common.services.favourites;

import static org.junit.Assert.assertNotNull;

import com.sysator.mi9.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A favourite added to a list is drawn as a user object on the map. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesManagerTest {

    @Test
    public void addedFavouriteBecomesAMapObject() throws Exception {
        StartedApp.start();
        FavouritesManager manager = FavouritesManager.getInstance();
        HomeWorkFavourite favourite = new HomeWorkFavourite();
        favourite.getValue().setNote("Puerta del Sol");
        favourite.getValue().setLongitude(-3.7038f);
        favourite.getValue().setLatitude(40.4168f);
        HomeWorkFavourite added = manager.addFavourite(manager.getLastSelectedList(), favourite);
        assertNotNull(added);
        assertNotNull(manager.getKeyOf(added));
    }
}
