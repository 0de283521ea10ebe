package com.sysator.common.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.ItemAction;
import com.sysator.common.services.model.PhoneAction;
import com.sysator.mi9.StartedApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A partner's place with a phone and no e-mail: its details offer the call and no e-mail, and kept as a favourite it takes its own name and offers the call but no e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {

    @Test
    public void phoneWithoutEmail() throws Exception {
        StartedApp.start();
        SearchResult botin = new SearchResult(ProviderType.FOURSQUARE, "P4", ResultType.PLACE, "Casa Botín");
        botin.setPhone("+34 913 66 42 17");
        botin.setLocation(new Coordinate(-3.7079f, 40.4141f));
        List<ItemAction> actions = botin.getDetails().getActions();
        assertTrue(actions.get(0) instanceof PhoneAction && actions.get(0).isAvailable());
        assertFalse(actions.get(1).isAvailable());
        botin.setCategoryLabel("Restaurant");
        HomeWorkFavourite kept = FavouritesManager.fromSearchEntry(botin);
        assertEquals("Casa Botín", kept.getTitle());
        // the favourite offers the call, and no e-mail (its category is not one)
        assertTrue(kept.getDetails().getActions().get(0).isAvailable());
        assertFalse(kept.getDetails().getActions().get(1).isAvailable());
    }
}
