/*
 * Keeps the persisted recent-search list held by RecentList: it clears it, loads it for display,
 * and records items the user picked. loadResults wraps each stored entry in a SearchItem, sorts
 * newest first with ResultComparator and deletes the overflow from storage. It then hides entries
 * matching the current query and scores the rest by distance from the map centre. saveResult and
 * toRecord share three converters that fill a fresh HistoryEntry according to the item's class.
 * The entry's label is the deduplication key, so saving an item already stored only refreshes that
 * record's change time.
 */
package com.sysator.common.services.recents;

import android.text.TextUtils;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.PlaceDetails;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.SearchResultType;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.history.HistoryEntry;
import com.sysator.history.RecentList;
import com.sysator.utils.digest.DigestUtils;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SearchHistory {

    private final static SearchHistory INSTANCE = new SearchHistory();

    /**
     * Deletes every stored recent one by one. The cleared event is sent whenever RecentList
     * returns an array, even an empty one, and is not sent when it returns null.
     */
    public static void clearCache() {

        long[] recentOids = RecentList.getRecentOids();
        if (recentOids != null) {
            for (long recentOid : recentOids) {
                RecentList.deleteRecent(recentOid);
            }
            Tracker2.dispatch(EventType.RECENTS_CLEARED, null);
        }
    }

    /**
     * Loads the recent search results list.
     */
    public static List<SearchItem> loadResults(final String query, final Coordinate mapCenter, int maxSearchItems) {

        // The result is an empty list when nothing is stored. It is null only when an
        // OutOfMemoryError was caught, so callers must handle null.
        List<SearchItem> searches;

        searches = new ArrayList<>();

        // search
        long[] recentOids = RecentList.getRecentOids();

        if (recentOids != null) {
            try {
                final int recentOidsSize = recentOids.length;
                for (int i = 0; i < recentOidsSize; i++) {
                    final long recentOid = recentOids[i];
                    final HistoryEntry recentListItem = RecentList.loadEntry(recentOid);
                    if (recentListItem != null) {
                        searches.add(new SearchItem(recentOid, recentListItem));
                    }
                }
                // Sorting first makes the trim below drop the oldest entries. For example, with 12
                // entries and a limit of 10, indices 11 and 10 go.
                Collections.sort(searches, new ResultComparator());
                // Trimmed entries are deleted from storage, not just from the list; each item's
                // name is parsed back into its recent oid. A limit of zero or less deletes every
                // entry.
                for (int i = searches.size() - 1; i >= maxSearchItems; i--) {
                    RecentList.deleteRecent(Long.valueOf(searches.get(i).getName()));
                    searches.remove(i);
                }

                // The index only advances when the current entry is kept, because removal shifts
                // the next entry into slot i. Entries matching the query are hidden from this
                // result but stay in storage. Kept entries get their location from the stored
                // latitude and longitude.
                int searchSize = searches.size();
                // drop the entries matched by the query
                for (int i = 0; i < searchSize; ) {
                    boolean match = StringUtils.matchesSearch(searches.get(i).getValue().getSubtitle(), query, true);
                    if (match) {
                        searches.remove(i);
                        searchSize--;
                    } else {
                        searches.get(i).setLocation(new Coordinate(searches.get(i).getValue().getLatitude(), searches.get(i).getValue().getLongitude()));
                        i++;
                    }
                }

                // The score is the distance from the map centre, which the display subtitle
                // formats. Without a map centre, scores keep whatever SearchItem starts with.
                if (searchSize > 0 && mapCenter != null) {
                    for (int i = 0; i < searchSize; i++) {
                        searches.get(i).setScore(DistanceUtils.distanceBetween(mapCenter, searches.get(i).getLocation()));
                    }
                }

            } catch (OutOfMemoryError e) {
                // Returning null here rather than a partial list signals the failure to the
                // caller.
                DebugTrace.logError(e);
                searches = null;
            }
        }

        return searches;
    }


    /**
     * Saves an address to the recent list
     *
     * @param item The address to store
     */
    public static void saveResult(MapPoi item) {

        // Null items, and favourites that FavouritesManager reports as the home or work entry, are
        // not recorded.
        if (item == null) {
            return;
        }

        if (item instanceof HomeWorkFavourite) {
            if (FavouritesManager.getInstance().isHomeOrWork((HomeWorkFavourite) item)) {
                return;
            }
        }

        // The timestamp is the local epoch in seconds, truncated to int for the entry's change
        // time. If it cannot be read, nothing is saved.
        int epoch;
        try {
            epoch = Long.valueOf(Persistency.getLocalEpochSeconds()).intValue();
        } catch (Exception e) {
            return;
        }

        if (item instanceof SearchItem) {
            // update only
            final SearchItem searchItem = (SearchItem) item;
            // A SearchItem already wraps a stored recent, so only its change time is refreshed;
            // any failure here is ignored.
            try {
                searchItem.getValue().updateChangeTime(epoch);
            } catch (Exception e) {

            }
        } else {
            try {
                HistoryEntry he;
                he = new HistoryEntry();
                // Classes other than these three reach the throw below, which the outer catch
                // logs, so nothing is saved for them.
                if (item instanceof SearchResult) {
                    he = fromAddress((SearchResult) item, he);
                } else if (item instanceof com.sysator.common.results.SearchResult) {
                    he = fromPlace((com.sysator.common.results.SearchResult) item, he);
                } else if (item instanceof HomeWorkFavourite) {
                    he = fromFavourite((HomeWorkFavourite) item, he);
                } else {
                    throw new IllegalArgumentException();
                }
                // The item's own location, when present, replaces the coordinates the converter
                // wrote.
                if (item.getLocation() != null) {
                    he.setLatitude(item.getLocation().getLon());
                    he.setLongitude(item.getLocation().getLat());
                }

                if (he == null) {
                    return;
                }
                // findByLabel returning 0 is treated as "not stored yet". An existing record with
                // the same label only gets its change time refreshed, and the new entry is
                // discarded.
                String recordKey = he.getLabel();
                long oldRecord = RecentList.findByLabel(recordKey);

                if (oldRecord != 0) {

                    HistoryEntry re = RecentList.loadEntry(oldRecord);
                    if (re != null) {
                        re.updateChangeTime(epoch);
                    }

                } else {

                    // The new entry is stamped with the time only when createRecent did not return
                    // -1.
                    long oid = RecentList.createRecent(he);
                    if (oid != -1) {
                        he.updateChangeTime(epoch);
                    }
                }
            } catch (Exception e) {
                // Any conversion or storage failure is logged and the save is skipped without
                // reaching the caller.
                DebugTrace.logException("Exceptions", e);
            }
        }
    }


    /**
     * Builds a HistoryEntry for an item without storing it. A SearchItem yields its stored record,
     * loaded by the oid in its name; an oid of 0 yields null. The parse runs before the try, so a
     * non-numeric name propagates NumberFormatException. Other classes are converted as in
     * saveResult, and an unsupported class or a conversion failure gives null.
     */
    public static HistoryEntry toRecord(MapPoi item) {
        if (item == null) {
            return null;
        }

        if (item instanceof SearchItem) {
            long itemId = Long.parseLong(((SearchItem) item).getName());
            if (itemId != 0) {
                return RecentList.loadEntry(itemId);
            }
            return null;
        }

        try {
            HistoryEntry he = new HistoryEntry();
            if (item instanceof SearchResult) {
                he = fromAddress((SearchResult) item, he);
            } else if (item instanceof com.sysator.common.results.SearchResult) {
                he = fromPlace((com.sysator.common.results.SearchResult) item, he);
            } else if (item instanceof HomeWorkFavourite) {
                he = fromFavourite((HomeWorkFavourite) item, he);
            } else {
                throw new IllegalArgumentException();
            }
            if (item.getLocation() != null) {
                he.setLatitude(item.getLocation().getLon());
                he.setLongitude(item.getLocation().getLat());
            }
            return he;
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }

        return null;
    }

    /**
     * HistoryEntry fields serve as generic slots here, and SearchItem reads them back under other
     * meanings. A result without a location throws at the coordinate lines, which both callers
     * catch.
     */
    private static HistoryEntry fromAddress(final SearchResult sr, HistoryEntry re) {

        String postal;

        // A house number with a parent becomes "parent label, own label", for example "A, 12".
        // Without a parent it is the street number alone; any other result uses its label.
        re.setSubtitle(sr instanceof HouseNumberResult ? sr.getParent() != null ? sr.getParent().getLabel() + ", " + sr.getLabel() : ((HouseNumberResult) sr).getStreetNumber() : sr.getLabel());
        // The website slot carries a source tag; fromPlace stores a provider name there.
        // SearchItem looks the tag up to find a provider sort order.
        re.setWebsite("cor3");

        re.setLatitude(sr.getLocation().getLon());
        re.setLongitude(sr.getLocation().getLat());
        // The label is the SHA-256 hex of "subtitle,longitude,latitude", taken after the
        // coordinates above are set. The same address at the same position therefore always maps
        // to one record. Changing this format would stop existing records from matching.
        re.setLabel(DigestUtils.sha256Hex(String.format("%s,%s,%s", re.getSubtitle(), StringUtils.floatToString(re.getLongitude()), StringUtils.floatToString(re.getLatitude())).getBytes()));

        // The postal line prefers the country, then the note, and only then a value chosen by
        // result type.
        if (!TextUtils.isEmpty(sr.getCountry())) {
            postal = sr.getCountry();
        } else if (!TextUtils.isEmpty(sr.getNote())) {
            postal = sr.getNote();
        } else {
            switch (sr.getType2()) {
                case COORDINATE:
                    postal = sr.getRegion();
                    break;
                // House numbers take the region of their parent result.
                case HOUSE_NUMBER:
                    postal = sr.getParent().getRegion();
                    break;
                // Here a POI with city "A", street "B" and name "C" gives "A, B, C". Missing parts
                // are skipped, and a missing city falls back to the region.
                case POI:
                    final PoiResult pr = (PoiResult) sr;
                    String locality = pr.getCity();
                    String thoroughfare = pr.getStreet();
                    String premises = pr.getPoiName();

                    if (locality != null) {
                        StringBuilder line2 = new StringBuilder(locality);
                        if (thoroughfare != null) {
                            line2.append(", ").append(thoroughfare);
                        }
                        if (premises != null) {
                            line2.append(", ").append(premises);
                        }
                        postal = line2.toString();
                    } else {
                        postal = pr.getRegion();
                    }
                    break;
                // A non-empty zip code wins; otherwise the region is used.
                case ZIP_CODE:
                    ZipCodeResult zr = (ZipCodeResult) sr;
                    if (zr.getZipCode() != null && zr.getZipCode().length() > 0) {
                        postal = zr.getZipCode();
                    } else {
                        postal = zr.getRegion();
                    }
                    break;
                default:
                    postal = sr.getRegion();
                    break;
            }
        }

        // The address copy is what SearchItem shows as the display subtitle.
        re.setPostalCode(postal);
        re.setAddress(re.getPostalCode());

        // Every address result is tagged as an address; the POI branch below re-tags it as a
        // place.
        re.setNotes(ResultType.address_result_type.name());

        // For POIs the label fills the city slot and the category label the country slot.
        // SearchItem shows these two as the details title and subtitle.
        if (sr.getType2() == com.sysator.common.services.search.result.ResultType.POI) {
            PoiResult pr = (PoiResult) sr;
            String locality = pr.getCity();
            String thoroughfare = pr.getStreet();
            String premises = pr.getPoiName();

            if (locality != null) {
                StringBuilder line2 = new StringBuilder(locality);
                if (thoroughfare != null) {
                    line2.append(", ").append(thoroughfare);
                }
                if (premises != null) {
                    line2.append(", ").append(premises);
                }
            }

            // common
            if (pr.getLabel() != null) {
                re.setCity(pr.getLabel());
            }

            if (pr.getCategory() != null && pr.getCategory().getLabel() != null) {
                re.setCountry(pr.getCategory().getLabel());
            }

            // details
            if (pr.getDetails2() != null) {
                // Website goes to houseNumber, shown as the details footer. The first secondary
                // line goes to region, read by the email action, and the first primary line to
                // type, read by the phone action. The first phone goes to phone, read by the
                // general action.
                PlaceDetails placeDetails = pr.getDetails2();
                if (placeDetails.getWebsite() != null) {
                    re.setHouseNumber(placeDetails.getWebsite());
                }
                if (placeDetails.getSecondaryLines() != null && !placeDetails.getSecondaryLines().isEmpty()) {
                    re.setRegion(placeDetails.getSecondaryLines().get(0));
                }
                if (placeDetails.getPrimaryLines() != null && !placeDetails.getPrimaryLines().isEmpty()) {
                    re.setType(placeDetails.getPrimaryLines().get(0));
                }
                if (placeDetails.getPhones() != null && !placeDetails.getPhones().isEmpty()) {
                    re.setPhone(placeDetails.getPhones().get(0));
                }
            }

            re.setNotes(ResultType.place_result_type.name());
        }

        return re;
    }

    /**
     * The source name is lowercased with an English locale, so the stored tag does not depend on
     * the device locale. No coordinates are written here; callers fill them from the item's
     * location.
     */
    private static HistoryEntry fromPlace(final com.sysator.common.results.SearchResult sr, HistoryEntry re) {
        String subtitle;

        subtitle = sr.getTitle();

        re.setSubtitle(subtitle);
        // The result's own id is the dedup key for places.
        re.setLabel(sr.getName());
        re.setWebsite(sr.source.name().toLowerCase(Locale.ENGLISH));
        re.setCity(sr.getTitle());

        if (sr.getCategoryLabel() != null) {
            re.setCountry(sr.getCategoryLabel());
        }

        // Address and postal code are only set when the address is non-empty, so an empty address
        // leaves both untouched.
        if (!TextUtils.isEmpty(sr.getAddress())) {
            re.setAddress(sr.getAddress());
            re.setPostalCode(sr.getAddress());
        }

        // Email goes to region and phone to type, matching the action slots SearchItem reads. The
        // note is shown as the details footer and the photo URL is read as the image.
        if (sr.getEmail() != null) {
            re.setRegion(sr.getEmail());
        }

        if (sr.getPhone() != null) {
            re.setType(sr.getPhone());
        }

        if (sr.getPhone() != null) {
            re.setPhone(sr.getPhone());
        }

        if (sr.getNote() != null) {
            re.setHouseNumber(sr.getNote());
        }

        if (!TextUtils.isEmpty(sr.photoUrl)) {
            re.setStreet(sr.photoUrl);
        }

        // Only PLACE and USER items receive a notes tag; other item types leave notes as the new
        // entry had them.
        switch (sr.itemType) {
            case PLACE:
                re.setNotes(ResultType.place_result_type.name());
                break;
            case USER:
                re.setNotes(ResultType.user_result_type.name());
                break;
        }

        return re;
    }

    /**
     * Favourites are keyed by their name and take their type from the description of the wrapped
     * favourite.
     */
    private static HistoryEntry fromFavourite(final HomeWorkFavourite hw, HistoryEntry re) {
        Favourite likeToFavourite = null;

        re.setLabel(hw.getName());

        ResultType conversionType = ResultType.address_result_type;

        try {
            // The description must be a SearchResultType constant name. A value that fails to
            // parse, including null, or any constant other than these three, falls back to the
            // address type.
            final SearchResultType t = SearchResultType.valueOf(hw.getValue().getDescription());
            if (t == SearchResultType.ADDRESS_RESULT_TYPE) {
                conversionType = ResultType.address_result_type;

            } else if (t == SearchResultType.PLACE_RESULT_TYPE) {
                conversionType = ResultType.place_result_type;
            } else if (t == SearchResultType.USER_RESULT_TYPE) {
                conversionType = ResultType.user_result_type;
            } else {
                throw new Exception("Unknownn conversion type!");
            }
        } catch (Exception e) {
            conversionType = ResultType.address_result_type;
        }

        // Lowercasing keeps the tag equal to the enum name, since ResultType names are already
        // lowercase. This is what SearchItem.resultKind compares against.
        re.setNotes(conversionType.name().toLowerCase(Locale.ENGLISH));

        re.setWebsite("favourites");

        likeToFavourite = hw.getValue();

        re.setSubtitle(hw.getTitle());
        re.setCity(hw.getTitle());

        // The city goes to houseNumber, which SearchItem shows as the details footer.
        if (likeToFavourite.getCity() != null) {
            re.setHouseNumber(likeToFavourite.getCity());
        }

        if (likeToFavourite.getPostalCode() != null) {
            re.setPostalCode(hw.getValue().getPostalCode());
        }

        // Both category and street write region, so when both are present the street wins because
        // it is applied last.
        if (likeToFavourite.getCategory() != null) {
            re.setRegion(likeToFavourite.getCategory());
        }

        if (likeToFavourite.getCountry() != null) {
            re.setType(likeToFavourite.getCountry());
        }

        if (likeToFavourite.getStreet() != null) {
            re.setRegion(likeToFavourite.getStreet());
        }

        return re;
    }
}
