/*
 * Keeps the device's favourite lists and their points in the FavouriteList/PointNode store, and
 * draws each point that has a valid location as a marker on one of two MapObject layers. The
 * singleton registers itself as a RenderableListener in load. Once onReady has created both layer
 * categories it sets enabled, and the marker methods act only while that flag is true. itemIdByKey
 * and keyByItemId are kept as inverse maps between marker keys and stored favourite names, which
 * lets findRenderable turn a tapped marker back into a favourite. A separate "HomeWorkList" is
 * expected to hold the HomePoint and WorkPoint entries; ensureHomeWorkPoints rebuilds it when it
 * does not hold two, getFavouriteLists hides it, and findFavourites can leave it out.
 * fromSearchEntry turns several kinds of search result into unsaved favourites and swaps in the
 * stored copy when one already exists.
 */
package com.sysator.common.services.favourites;

import android.text.TextUtils;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.search.result.FavoriteResult;
import com.sysator.common.services.search.result.PlaceDetails;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.mapobjects.MapObject;
import com.sysator.common.services.mapobjects.ObjectRegistry;
import com.sysator.common.services.mapobjects.RenderableListener;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.common.services.favourites3.FavouriteList;
import com.sysator.common.services.favourites3.FavouriteRecord;
import com.sysator.common.services.favourites3.PointNode;
import com.sysator.mi9.Application;
import com.sysator.mi9.locator.ServiceLocator;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.geo.DistanceUtils;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing RenderableListener lets the object registry ask this class to resolve marker keys
 * (findRenderable) and tell it when the map is ready (onReady).
 */
public final class FavouritesManager implements RenderableListener
{
	/**
	 * Created eagerly when the class loads, so the constructor's ServiceLocator lookup runs on
	 * first use of the class and needs the locator to be ready by then.
	 */
	private static final FavouritesManager INSTANCE = new FavouritesManager();
	private final MapController service;
	/**
	 * Layer for ordinary favourites; registerFavourite picks this one or homeWorkLayer from the
	 * favourite's stored name.
	 */
	private final MapObject 	favoritesLayer;
	/**
	 * Layer for the HomePoint and WorkPoint markers, drawn from the "home_inner" and "work_inner"
	 * resources.
	 */
	private final MapObject 	homeWorkLayer;
	/**
	 * Used as the category of the list that createDefaultList creates; load and setListName change
	 * it.
	 */
	private String				listName;

	/**
	 * False until onReady creates both layer categories; until then, adding or deleting favourites
	 * changes only the store and draws nothing.
	 */
	private boolean 			enabled;

	/**
	 * Marker key to stored favourite name. It must stay the exact inverse of keyByItemId, so
	 * registerFavourite, unregisterFavourite and clearRegistrations always update both maps
	 * together.
	 */
	private Map<String, String> itemIdByKey;
	/**
	 * Stored favourite name to marker key. Names are the createKey values that addFavourite
	 * assigns to ordinary favourites, or "HomePoint"/"WorkPoint".
	 */
	private Map<String, String> keyByItemId;

	/**
	 * Only builds layer handles; the layers' categories are created later in onReady.
	 */
	private FavouritesManager()
	{
		service			= ServiceLocator.getMapController();

		favoritesLayer 	= new MapObject(service, "favorites_layer");
		homeWorkLayer 	= new MapObject(service, "home_work_layer");

		// Category used for a default list when one is created before load or setListName has
		// supplied a name.
		listName 		= "My List";
		itemIdByKey 	= new HashMap<String, String>();
		keyByItemId 	= new HashMap<String, String>();
	}

	public static FavouritesManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * The same literal also appears inline in getHomeWorkItems, findFavourites, getFavouriteLists
	 * and createList, so changing it here alone would split those checks.
	 */
	public static String getHomeWorkListName()
	{
		return "HomeWorkList";
	}

	/**
	 * Returns true unless an exception escapes the outer try; a failed import is logged by its own
	 * catch and still gives true. The steps are: register the listener, make sure the home/work
	 * list exists, choose the current list, optionally import, and redraw the markers if the map
	 * is ready.
	 */
	public boolean load(String name)
	{
		boolean result = false;

		// Runs before the try, so the registry can reach this listener even when the rest of
		// loading fails.
		ObjectRegistry.getInstance().addListener(this);

		try
		{
			// Set first because createDefaultList below reads listName as the new list's category.
			listName = name;

			long listCount = AppSettings.deviceSettings.list.count();

			// The list count was read before this call, so anything this call creates does not
			// change which branch the next line takes.
			ensureHomeWorkPoints();

			// With a count of zero a new default list is made; otherwise the saved selection is
			// resolved. Either call can return null, and then the first imported item fails inside
			// addFavourite and the inner catch logs it.
			PlainFavourite currentList = listCount == 0 ? createDefaultList() : getLastSelectedList();

			// The import looks in the parent of the app's cache directory for an entry named
			// "appdata" and reads its JSON through Persistency.
			if (AppSettings.navigationSettings.isV11ImportEnabled())
			{
				try
				{
					String favoritesPath = Application.getInstance().getCacheDir().getParent();

					File file = new File(favoritesPath);

					if (file.exists())
					{
						for (String filepath : file.list())
						{
							if ("appdata".equals(filepath))
							{
								File favoritesFile = new File(file, filepath);

								String JSONString = Persistency.retrieveV11FavouritesJSON(favoritesFile.getAbsolutePath());

								JSONObject json = new JSONObject(JSONString);

								// optJSONArray returns null when "favList" is missing or is not an
								// array; nothing is imported then, but the file is still deleted
								// below.
								JSONArray favList = json.optJSONArray("favList");

								if (favList != null)
								{
									for (int index = 0; index < favList.length(); ++index)
									{
										JSONObject item = favList.getJSONObject(index);

										if (item != null)
										{
											// getString and getDouble throw when a key is missing.
											// That ends the whole import at this item: items added
											// earlier stay, and the file is not deleted, so the
											// next load imports it again.
											String name1 = item.getString("name");
											String description = item.getString("description");
											String address = item.getString("address");
											// The JSON doubles are narrowed to float for the
											// Favourite node.
											float latitude = (float)item.getDouble("latitude");
											float longitude = (float)item.getDouble("longitude");
											String email = item.getString("email");
											String phone = item.getString("phone");
											String webpage = item.getString("webpage");

											// import
											HomeWorkFavourite favourite = new HomeWorkFavourite();

											Favourite favouriteNode = favourite.getValue();

											// Fields are stored in the same slots that
											// fromSearchEntry uses for
											// common.results.SearchResult: phone in country, email
											// in category, web page in street, free text in city.
											// Code that reads a Favourite must follow this layout
											// rather than the setter names.
											favouriteNode.setNote(name1);
											favouriteNode.setAddress(name1);
											favouriteNode.setCity(description);
											favouriteNode.setPostalCode(address);
											favouriteNode.setLongitude(longitude);
											favouriteNode.setLatitude(latitude);
											favouriteNode.setCountry(phone);
											favouriteNode.setStreet(webpage);
											favouriteNode.setCategory(email);
											// The type is stored as the lower-cased enum name, for
											// example "place_result_type".
											favouriteNode.setDescription(SearchResultType.PLACE_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

											// For an ordinary item, addFavourite also makes
											// currentList the saved primary selection.
											addFavourite(currentList, favourite);
										}
									}
								}

								// Reached only after every array entry was added without an
								// exception; the result of delete is not checked.
								favoritesFile.delete();

								// Only the first entry named "appdata" is processed.
								break;
							}
						}
					}
				}
				catch (Exception exception)
				{
					DebugTrace.logExceptionDetail("Exceptions", exception, "Error importing favorites from V11");
				}
			}

			if (enabled)
			{
				// Clearing before refreshing stops markers from being doubled when load runs after
				// onReady has already drawn them.
				clearRegistrations();
				refreshFavouriteObjects();
			}

			result = true;
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Calls ensureHomeWorkPoints first so the caller normally gets the two home/work entries. If
	 * the list is not found, findFavourites falls back to scanning every list.
	 */
	public final List<HomeWorkFavourite> getHomeWorkItems()
	{
		ensureHomeWorkPoints();

		return findFavourites("HomeWorkList", null, null, true);
	}

	/**
	 * Home and work points are recognised only by their stored name, which ensureHomeWorkPoints
	 * sets; addFavourite does not rename items that match either name.
	 */
	public final static boolean isHomeOrWork(final HomeWorkFavourite item)
	{
		return isHomePoint(item) || isWorkPoint(item);
	}

	public final static boolean isHomePoint(final HomeWorkFavourite item)
	{
		return TextUtils.equals(item.getValue().getName(), "HomePoint");
	}

	public final static boolean isWorkPoint(final HomeWorkFavourite item)
	{
		return TextUtils.equals(item.getValue().getName(), "WorkPoint");
	}

	/**
	 * Collects favourites from one named list, or from every list when listName is null or not
	 * found. An item is kept when filterExpression is null or StringUtils.matchesSearch(address,
	 * filter, true) returns false. The result is scored by distance when a valid reference is
	 * given. Any exception ends the scan and returns what was collected so far.
	 */
	public static List<HomeWorkFavourite> findFavourites(final String listName, final String filterExpression, final Coordinate reference, final boolean includeHomeWorkList)
	{
		List<HomeWorkFavourite> result = new ArrayList<HomeWorkFavourite>();

		try
		{
			HomeWorkFavourite homeWorkFavourite;

			// A null name and an unknown name both give 0, and both take the all-lists branch
			// below.
			long listId = listName != null ? FavouriteList.findOid(182, listName) : 0;

			if (listId != 0)
			{
				FavouriteRecord favouriteList = FavouriteList.loadFavourite(listId);

				if (favouriteList != null)
				{
					// getChildOids gives the point ids under the list's place node; an id whose
					// PointNode.load returns null is skipped.
					long idFound[] = favouriteList.place.getChildOids();

					if (idFound != null)
					{
						for (long idTest : idFound)
						{
							Favourite favouriteFound = PointNode.load(idTest);

							if (favouriteFound != null && (filterExpression == null || !StringUtils.matchesSearch(favouriteFound.getAddress(), filterExpression, true)))
							{
								// Each result carries its list id, its point id, the node, and the
								// pinned flag of its list.
								homeWorkFavourite = new HomeWorkFavourite(listId, idTest, favouriteFound, favouriteList.isPinned());

								setDistanceFrom(homeWorkFavourite, reference);

								result.add(homeWorkFavourite);
							}
						}
					}
				}
			}
			else
			{
				long listFound[] = FavouriteList.loadAll();

				if (listFound != null)
				{
					for (long listTest : listFound)
					{
						FavouriteRecord favouriteList = FavouriteList.loadFavourite(listTest);

						// Skips lists that fail to load, and skips the HomeWorkList unless
						// includeHomeWorkList is true.
						if (favouriteList == null || (!includeHomeWorkList && TextUtils.equals(favouriteList.getName(), "HomeWorkList")))
						{
							continue;
						}

						long idFound[] = favouriteList.place.getChildOids();

						if (idFound != null)
						{
							for (long idTest : idFound)
							{
								Favourite favouriteFound = PointNode.load(idTest);

								if (favouriteFound != null && (filterExpression == null || !StringUtils.matchesSearch(favouriteFound.getAddress(), filterExpression, true)))
								{
									homeWorkFavourite = new HomeWorkFavourite(listTest, idTest, favouriteFound, favouriteList.isPinned());

									setDistanceFrom(homeWorkFavourite, reference);

									result.add(homeWorkFavourite);
								}
							}
						}
					}
				}
			}
		}
		catch (Exception exception)
		{
			// failures leave whatever was collected so far
		}

		return result;
	}

	/**
	 * Sets the score to the distance from reference; with a null or invalid reference the score
	 * keeps whatever HomeWorkFavourite starts with.
	 */
	private static void setDistanceFrom(final HomeWorkFavourite homeWorkFavourite, final Coordinate reference)
	{
		if (reference != null && reference.isValid())
		{
			homeWorkFavourite.setScore(DistanceUtils.distanceBetween(reference, homeWorkFavourite.getLocation()));
		}
	}

	/**
	 * Reloads the device list settings first, then returns every loadable list except the
	 * HomeWorkList, in the order FavouriteList.loadAll gives. A failure returns the lists gathered
	 * so far.
	 */
	public static List<PlainFavourite> getFavouriteLists()
	{
		List<PlainFavourite> result = new ArrayList<PlainFavourite>();

		try
		{
			AppSettings.deviceSettings.list.load();

			long listFound[] = FavouriteList.loadAll();

			if (listFound != null)
			{
				for (long idTest : listFound)
				{
					FavouriteRecord favouriteList = FavouriteList.loadFavourite(idTest);

					if (favouriteList != null && !TextUtils.equals(favouriteList.getName(), "HomeWorkList"))
					{
						result.add(new PlainFavourite(idTest, favouriteList));
					}
				}
			}
		}
		catch (Exception exception)
		{
			// failures leave whatever was collected so far
		}

		return result;
	}

	/**
	 * Finds the list again by its stored name instead of trusting the passed id. A list that is
	 * not found, or has id 0, counts as already deleted and returns true. After a successful
	 * delete, one or fewer remaining lists trigger a new default list; otherwise the saved
	 * selection is cleared if it named the deleted list.
	 */
	public final boolean deleteList(final PlainFavourite favouriteList)
	{
		boolean result = false;

		try
		{
			// A null argument throws here and is logged, so the method returns false.
			PlainFavourite currentList = findList(favouriteList.getValue().getName());

			if (currentList != null)
			{
				long listId = currentList.getId();

				if (listId != 0)
				{
					if (enabled && favouriteList != null)
					{
						// Markers are removed while the list still exists. Once it is deleted, the
						// same name lookup would fall through to scanning every list.
						for (HomeWorkFavourite favourite : findFavourites(favouriteList.getValue().getName(), null, null, true))
						{
							unregisterFavourite(favourite);
						}
					}

					if (FavouriteList.deleteList(listId))
					{
						// getListCount returns 0 on failure, which also leads to
						// createDefaultList.
						long listCount = getListCount();

						if (listCount <= 1)
						{
							// createDefaultList also stores the new list as the primary selection,
							// which replaces the deleted one.
							createDefaultList();
						}
						else if (favouriteList.getValue().getName().equals(AppSettings.locationSettings.primaryKey()))
						{
							AppSettings.locationSettings.setPrimaryKey(null);
						}

						result = true;
					}
				}
				else
				{
					result = true;
				}
			}
			else
			{
				result = true;
			}
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * When the list has a non-zero id, this removes the marker of favouriteToDelete and deletes
	 * its point node, returning the result of PointNode.delete. With a zero list id it returns
	 * overWrite unchanged. Any exception returns false.
	 */
	public final boolean updateFavourite(final PlainFavourite favouriteList, final HomeWorkFavourite favouriteToDelete, final boolean overWrite)
	{
		boolean result = overWrite;

		try
		{
			if (favouriteList.getId() != 0)
			{
				unregisterFavourite(favouriteToDelete);

				result = PointNode.delete(favouriteToDelete.getId());
			}
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);

			result = false;
		}

		return result;
	}

	public final void setListName(String name)
	{
		listName = name;
	}

	/**
	 * result starts as true, so if the lookup throws, the method reports the name as existing.
	 */
	public static boolean hasList(final String listName)
	{
		boolean result = true;

		try
		{
			result = FavouriteList.findOid(183, listName) != 0L;
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Only the category is set. createList persists a new list only when the value has a null or
	 * empty name, and then builds the name from this category. Returns null when creation fails.
	 */
	private PlainFavourite createDefaultList()
	{
		PlainFavourite result = null;

		try
		{
			final PlainFavourite defaultList = new PlainFavourite();

			defaultList.getValue().setCategory(listName);

			result = createList(defaultList);

			if (result != null)
			{
				AppSettings.locationSettings.setPrimaryKey(result.getValue().getName());
			}
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Resolves the list named by the saved primary key. If that fails, it falls back to the stored
	 * list at position count-1, or to a new default list when the count is zero. Any failure
	 * clears the saved key and returns null.
	 */
	public final PlainFavourite getLastSelectedList()
	{
		PlainFavourite result = null;

		try
		{
			result = findList(AppSettings.locationSettings.primaryKey());

			if (result == null)
			{
				long listCount = AppSettings.deviceSettings.list.count();

				if (listCount > 0)
				{
					long newList = 0;

					long listFound[] = FavouriteList.loadAll();

					if (listFound != null && listFound.length > 0)
					{
						// The count is turned into an index; with a count of 3, listFound[2] is
						// chosen. If loadAll returned fewer ids, the index exception is caught
						// below and null is returned.
						newList = listFound[Long.valueOf(listCount - 1).intValue()];
					}
					else
					{
						throw new Exception("Unable to select a new last selected list!");
					}

					if (newList != 0)
					{
						final FavouriteRecord newListRecord = FavouriteList.loadFavourite(newList);

						if (newListRecord != null)
						{
							// The fallback list becomes the saved selection, so the next call
							// resolves it directly.
							AppSettings.locationSettings.setPrimaryKey(newListRecord.getName());

							result = new PlainFavourite(newList, newListRecord);
						}
						else
						{
							// Debuggable builds replace a list that cannot be loaded with a new
							// default list; other builds fail.
							if (Application.isDebuggable())
							{
								result = createDefaultList();

								if (result == null)
								{
									throw new Exception("Unable to create a new default list!");
								}
							}
							else
							{
								// RuntimeException is also an Exception, so the catch below
								// handles it like the others and null is returned.
								throw new RuntimeException("Unable to select a new last selected list!");
							}
						}
					}
					else
					{
						throw new Exception("Unable to select a new last selected list!");
					}
				}
				else
				{
					result = createDefaultList();

					if (result == null)
					{
						throw new Exception("Unable to create a new default list!");
					}
				}
			}
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);

			// On any failure the saved selection is cleared as well as the result.
			AppSettings.locationSettings.setPrimaryKey(null);

			result = null;
		}

		return result;
	}

	/**
	 * An id of 0 inserts a new point under the list's place node and draws its marker if the
	 * location is valid. A non-zero id updates an existing point: home/work markers are redrawn,
	 * and the node is moved to favouriteList when that differs from its current list. Returns null
	 * on failure.
	 */
	public final HomeWorkFavourite addFavourite(final PlainFavourite favouriteList, HomeWorkFavourite favourite)
	{
		HomeWorkFavourite result = null;

		// Runs before the try, so an ordinary favourite makes this list the saved selection even
		// when the insert later fails.
		if (!isHomeOrWork(favourite))
		{
			AppSettings.locationSettings.setPrimaryKey(favouriteList.getValue().getName());
		}

		if (favourite.getId() == 0)
		{
			try
			{
				if (!isHomeOrWork(favourite))
				{
					// The createKey result becomes the stored name. findFavourite, the marker maps
					// and fromSearchEntry's duplicate check all look items up by this name.
					favourite.getValue().setName(HomeWorkFavourite.createKey(favourite.getValue().getNote(), favourite.getLocation()));
				}

				// Change times are local epoch seconds narrowed to int.
				favourite.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

				long favouriteId = favouriteList.getValue().place.addFavourite(favourite.getValue());

				if (favouriteId != 0)
				{
					result = new HomeWorkFavourite(favouriteList.getId(), favouriteId, favourite.getValue(), favouriteList.getValue().isPinned());

					// Only valid locations get a marker; a point without one is stored but not
					// drawn.
					if (result.getLocation().isValid())
					{
						registerFavourite(result);
					}
				}
			}
			catch (Exception exception)
			{
				DebugTrace.logException("Exceptions", exception);
			}
		}
		else
		{
			try
			{
				// Only home and work points have their marker destroyed and recreated here, at the
				// favourite's current location.
				if (isHomeOrWork(favourite))
				{
					unregisterFavourite(favourite);

					if (favourite.getLocation().isValid())
					{
						registerFavourite(favourite);
					}
				}

				// getResolvedId is the list the point is in now; when it equals the target list's
				// id, no move is needed and the same object is returned.
				long oldId = favourite.getResolvedId();
				long newId = favouriteList.getId();

				favourite.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

				if (newId == oldId)
				{
					result = favourite;
				}
				else
				{
					FavouriteRecord oldFavouriteRecord = FavouriteList.loadFavourite(oldId);

					FavouriteRecord newFavouriteRecord = FavouriteList.loadFavourite(newId);

					// If the point or the target list record is missing, a null dereference
					// throws, the catch logs it, and the result stays null.
					Favourite pointNode = PointNode.load(favourite.getId());

					// updateParent moves the node under the target list's place node; a false
					// return is turned into an exception so no result is returned.
					if (pointNode.updateParent(newFavouriteRecord.place.getOid()))
					{
						result = new HomeWorkFavourite(newId, favourite.getId(), favourite.getValue(), favouriteList.getValue().isPinned());
					}
					else
					{
						throw new Exception("Unable to move favourite!");
					}
				}
			}
			catch (Exception exception)
			{
				DebugTrace.logException("Exceptions", exception);
			}
		}

		return result;
	}

	/**
	 * A value that already has a name is not stored: it only gets a new change time, becomes the
	 * saved selection and is returned as is. A value without a name gets a generated key, is
	 * written to the store, and is returned wrapped with its new id, or null if the store gives
	 * back 0.
	 */
	public final static PlainFavourite createList(PlainFavourite favouriteList)
	{
		PlainFavourite result = null;

		String listName = favouriteList.getValue().getName();

		if (listName != null && listName.length() != 0)
		{
			favouriteList.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

			if (!TextUtils.equals("HomeWorkList", favouriteList.getValue().getName()))
			{
				AppSettings.locationSettings.setPrimaryKey(favouriteList.getValue().getName());
			}

			AppSettings.locationSettings.setPrimaryKey(favouriteList.getValue().getName());

			result = favouriteList;
		}
		else
		{
			// The key is built from the category, the current epoch seconds and the device
			// identifier.
			favouriteList.getValue().setName(PlainFavourite.createKey(favouriteList.getValue().getCategory(), Long.valueOf(Persistency.getLocalEpochSeconds()).intValue(), Application.getDeviceIdentifier()));

			favouriteList.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

			long listId = FavouriteList.createList(favouriteList.getValue());

			if (listId != 0)
			{
				if (!TextUtils.equals("HomeWorkList", favouriteList.getValue().getName()))
				{
					AppSettings.locationSettings.setPrimaryKey(favouriteList.getValue().getName());
				}

				// The stored record is reloaded so the returned wrapper carries the persisted
				// state along with its id.
				FavouriteRecord favouriteRecord = FavouriteList.loadFavourite(listId);

				result = new PlainFavourite(listId, favouriteRecord);
			}
		}

		return result;
	}

	/**
	 * Blanks the descriptive fields, puts the same constant into both coordinates, and removes the
	 * marker. The name is left unchanged so unregisterFavourite can still find the marker key.
	 */
	public final void clearFavourite(final HomeWorkFavourite favourite)
	{
		favourite.getValue().setCity("");
		favourite.getValue().setPostalCode("");
		favourite.getValue().setLatitude(4.2949673E09F);
		favourite.getValue().setLongitude(4.2949673E09F);
		favourite.getValue().setStreet("");
		favourite.getValue().setCategory("");
		favourite.getValue().setCountry("");
		favourite.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

		unregisterFavourite(favourite);
	}

	/**
	 * If the HomeWorkList exists and holds exactly two points, nothing changes. Otherwise its
	 * points are deleted and fresh HomePoint and WorkPoint entries are added. A missing list is
	 * created first with its fixed name.
	 */
	private void ensureHomeWorkPoints()
	{
		long listFound = FavouriteList.findOid(182, getHomeWorkListName());

		if (listFound != 0)
		{
			final FavouriteRecord favouriteRecord = FavouriteList.loadFavourite(listFound);

			final PlainFavourite favouriteList = new PlainFavourite(listFound, favouriteRecord);

			favouriteList.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

			final List<HomeWorkFavourite> favourites = findFavourites(getHomeWorkListName(), null, null, true);

			// Only the number of points is checked; any two points pass.
			if (favourites.size() == 2)
			{
				return;
			}

			for (final HomeWorkFavourite favourite : favourites)
			{
				// Every existing point is removed, so the list starts over with just the two
				// entries below.
				PointNode.delete(favourite.getValue().getOid());
			}

			HomeWorkFavourite homePoint = new HomeWorkFavourite();

			homePoint.getValue().setName("HomePoint");

			// With id 0 and a home/work name, addFavourite keeps the name, leaves the saved
			// selection alone, and draws a marker only if the location is valid.
			addFavourite(favouriteList, homePoint);

			HomeWorkFavourite workPoint = new HomeWorkFavourite();

			workPoint.getValue().setName("WorkPoint");

			addFavourite(favouriteList, workPoint);

			findFavourites(getHomeWorkListName(), null, null, true);
		}
		else
		{
			final PlainFavourite favouriteList = new PlainFavourite();

			favouriteList.getValue().setName(getHomeWorkListName());

			favouriteList.getValue().updateChangeTime(Long.valueOf(Persistency.getLocalEpochSeconds()).intValue());

			// Calls the store directly, not the createList method above, so the fixed name is kept
			// and the saved selection is not touched.
			long favouriteListId = FavouriteList.createList(favouriteList.getValue());

			if (favouriteListId != 0)
			{
				final FavouriteRecord favouriteRecord = FavouriteList.loadFavourite(favouriteListId);

				final PlainFavourite finalFavouriteList = new PlainFavourite(favouriteListId, favouriteRecord);

				HomeWorkFavourite homePoint = new HomeWorkFavourite();

				homePoint.getValue().setName("HomePoint");

				addFavourite(finalFavouriteList, homePoint);

				HomeWorkFavourite workPoint = new HomeWorkFavourite();

				workPoint.getValue().setName("WorkPoint");

				addFavourite(finalFavouriteList, workPoint);
			}
		}
	}

	/**
	 * Returns the list stored under key. A key that is not found throws inside the try, is logged,
	 * and gives null, which callers treat as "no such list".
	 */
	public final static PlainFavourite findList(final String key)
	{
		PlainFavourite result = null;

		try
		{
			long rootOid = FavouriteList.findOid(182, key);

			if (rootOid == 0)
			{
				throw new IllegalArgumentException("No list found for provided identifier!");
			}

			final FavouriteRecord listRecord = FavouriteList.loadFavourite(rootOid);

			result = new PlainFavourite(rootOid, listRecord);
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Wraps the list the favourite currently belongs to; an id of 0 or a missing record is logged,
	 * with a message such as "Invalid OID ( 0 )!", and gives null.
	 */
	public final static PlainFavourite getListOf(final HomeWorkFavourite favourite)
	{
		PlainFavourite result = null;

		try
		{
			long oid = favourite.getResolvedId();

			if (oid == 0)
			{
				throw new Exception(StringUtils.formatUsLocale("Invalid OID ( %d )!", oid));
			}

			final FavouriteRecord item = FavouriteList.loadFavourite(favourite.getResolvedId());

			if (item == null)
			{
				throw new Exception(StringUtils.formatUsLocale("List not found for OID ( %d )!", oid));
			}

			result = new PlainFavourite(oid, item);
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Resolves a stored favourite by its name. findOidsByValue must return exactly two non-zero
	 * ids: index 0 is the point and index 1 is its list. Any other shape quietly returns null; a
	 * null name is logged and also gives null.
	 */
	public final static HomeWorkFavourite findFavourite(final String itemId)
	{
		HomeWorkFavourite result = null;

		try
		{
			if (itemId == null)
			{
				throw new IllegalArgumentException("Invalid identifier!");
			}

			final long test[] = FavouriteList.findOidsByValue(itemId);

			if (test == null || test.length != 2)
			{
				return result;
			}

			if (test[0] == 0 || test[1] == 0)
			{
				return result;
			}

			final FavouriteRecord listHandle = FavouriteList.loadFavourite(test[1]);

			if (listHandle == null)
			{
				return result;
			}

			final Favourite favouriteNode = PointNode.load(test[0]);

			if (favouriteNode == null)
			{
				return result;
			}

			result = new HomeWorkFavourite(test[1], test[0], favouriteNode, listHandle.isPinned());
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Returns 0 when counting fails, which deleteList treats the same as having one list or fewer.
	 */
	private static long getListCount()
	{
		long result = 0;

		try
		{
			result = AppSettings.deviceSettings.list.count();
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
		}

		return result;
	}

	/**
	 * Draws a marker for every valid-located favourite in every list, HomeWorkList included. It
	 * does not clear first: load calls clearRegistrations before it, and onReady calls it on its
	 * own.
	 */
	private void refreshFavouriteObjects()
	{
		if (enabled)
		{
			for (final HomeWorkFavourite favourite : findFavourites(null, null, null, true))
			{
				if (favourite.getLocation().isValid())
				{
					registerFavourite(favourite);
				}
			}
		}
	}

	/**
	 * Home and work points use resource icons on homeWorkLayer; others are created through a
	 * "CreateObject" request on favoritesLayer. The maps are updated only when a key comes back,
	 * so a failed creation leaves no entry.
	 */
	private void registerFavourite(final HomeWorkFavourite favourite)
	{
		if (enabled)
		{
			String objectKey = null;

			if (FavouritesManager.isHomePoint(favourite))
			{
				objectKey = homeWorkLayer.createFromResource(favourite.getLocation(), "home_inner");
			}
			else if (FavouritesManager.isWorkPoint(favourite))
			{
				objectKey = homeWorkLayer.createFromResource(favourite.getLocation(), "work_inner");
			}
			else
			{
				// The request takes longitude before latitude.
				final MessageParser parser = favoritesLayer.request("CreateObject", favourite.getLocation().getLon(), favourite.getLocation().getLat(), 1);

				if (parser.isNoError())
				{
					objectKey = parser.getString();
				}
			}

			if (objectKey != null)
			{
				itemIdByKey.put(objectKey, favourite.getValue().getName());
				keyByItemId.put(favourite.getValue().getName(), objectKey);
			}
		}
	}

	/**
	 * Picks each marker's layer by reloading its favourite through findRegisteredFavourite. A key
	 * whose favourite no longer loads gets no destroy call, and both maps are emptied afterwards
	 * either way.
	 */
	public final void clearRegistrations()
	{
		if (enabled)
		{
			for (Object keyObject : itemIdByKey.keySet())
			{
				final String key = (String) keyObject;

				final HomeWorkFavourite item = findRegisteredFavourite(key);
				if (item != null)
				{
					if (FavouritesManager.isHomeOrWork(item))
					{
						homeWorkLayer.destroy(key);
					}
					else
					{
						favoritesLayer.destroy(key);
					}
				}
			}

			itemIdByKey.clear();
			keyByItemId.clear();
		}
	}

	/**
	 * Looks up the marker by the favourite's stored name and destroys it on the layer its name
	 * selects. Nothing happens when the map is not ready or no marker is registered.
	 */
	private void unregisterFavourite(final HomeWorkFavourite favourite)
	{
		if (enabled)
		{
			final String objectKey = keyByItemId.get(favourite.getValue().getName());

			if (objectKey != null)
			{
				if (FavouritesManager.isHomeOrWork(favourite))
				{
					homeWorkLayer.destroy(objectKey);
				}
				else
				{
					favoritesLayer.destroy(objectKey);
				}

				// Both directions are removed so the two maps stay exact inverses.
				keyByItemId.remove(favourite.getValue().getName());
				itemIdByKey.remove(objectKey);
			}
		}
	}

	/**
	 * Maps a marker key to a stored name, then reloads the favourite from the store; returns null
	 * for an unknown key or a favourite that no longer exists.
	 */
	private HomeWorkFavourite findRegisteredFavourite(final String key)
	{
		final String value = itemIdByKey.get(key);

		return value == null ? null : findFavourite(value);
	}

	/**
	 * Returns null for a null favourite, or one that has no marker registered.
	 */
	public final String getKeyOf(HomeWorkFavourite favourite)
	{
		return favourite == null ? null : keyByItemId.get(favourite.getValue().getName());
	}

	/**
	 * Called by the registry with a marker key; returns null when the key is not one of this
	 * manager's markers.
	 */
	@Override
	public final SearchResult findRenderable(final String key)
	{
		final HomeWorkFavourite favoriteSearchItem = findRegisteredFavourite(key);
		return favoriteSearchItem == null ? null : new FavoriteResult(key, favoriteSearchItem);
	}

	/**
	 * Both categories take the device limit, and their visibility is the inverse of isNotify. The
	 * && skips the second category when the first fails, and enabled is true only if both succeed.
	 */
	@Override
	public final void onReady()
	{
		enabled = favoritesLayer.createCategory("map_objects_favourite", "map_objects_favourite", AppSettings.deviceSettings.getLimit(), !AppSettings.deviceSettings.isNotify(), 253L) &&
				  homeWorkLayer.createCategory("map_objects_favourite_background", "map_objects_favourite_background", AppSettings.deviceSettings.getLimit(), !AppSettings.deviceSettings.isNotify(), 254L);

		if (enabled)
		{
			refreshFavouriteObjects();
		}
	}

	/**
	 * Reads the stored flag, sets both layers to its opposite, and saves the flipped flag only if
	 * both setVisible calls return true. The && skips the second layer when the first call fails.
	 */
	public final void toggleLayers()
	{
		boolean result = AppSettings.deviceSettings.isNotify();

		if (favoritesLayer.setVisible(!result) && homeWorkLayer.setVisible(!result))
		{
			AppSettings.deviceSettings.setNotify(!result);
		}
	}

	/**
	 * Builds an unsaved favourite from one of four input kinds. It then checks the store under
	 * createKey(note, location) and returns the stored copy, with its ids, when one exists. A
	 * HomeWorkFavourite input is returned directly, other MapPoi types give null, and any failure
	 * is logged and gives null.
	 */
	public static HomeWorkFavourite fromSearchEntry(final MapPoi searchItem)
	{
		HomeWorkFavourite result = null;

		if (searchItem != null)
		{
			try
			{
				if (searchItem instanceof SearchResult)
				{
					SearchResult searchResult = (SearchResult) searchItem;

					result = new HomeWorkFavourite();

					final Favourite favouriteNode = result.getValue();

					// getType2 selects which result subclass to cast to; an unhandled type or a
					// failed cast throws, and the method returns null.
					switch (searchResult.getType2())
					{
						case SETTLEMENT:
						case AREA:
						{
							com.sysator.common.services.search.result.SettlementResult searchResult2 = (com.sysator.common.services.search.result.SettlementResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());
							// For example, label "Riverton" and region "North" give "Riverton,
							// North".
							favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getRegion());
							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case ZIP_CODE:
						{
							com.sysator.common.services.search.result.ZipCodeResult searchResult2 = (com.sysator.common.services.search.result.ZipCodeResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());
							favouriteNode.setPostalCode(searchResult2.getZipCode());
							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case POI:
						{
							com.sysator.common.services.search.result.PoiResult searchResult2 = (com.sysator.common.services.search.result.PoiResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());

							String destination = "";

							// Non-empty parts are joined with ", " in the order city, region2,
							// street, region. Only the city has no prefix, so an empty city with
							// region2 "North" and street "Main St" gives ", North, Main St".
							destination += !searchResult2.getCity().equalsIgnoreCase("") ? searchResult2.getCity() : "";
							destination += !searchResult2.getRegion2().equalsIgnoreCase("") ? ", " + searchResult2.getRegion2() : "";
							destination += !searchResult2.getStreet().equalsIgnoreCase("") ? ", " + searchResult2.getStreet() : "";
							destination += !searchResult2.getRegion().equalsIgnoreCase("") ? ", " + searchResult2.getRegion() : "";

							favouriteNode.setPostalCode(destination);
							favouriteNode.setDescription(SearchResultType.PLACE_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							// Details are optional; only the first line of each list is kept, in
							// the slots used by the V11 import.
							PlaceDetails details = searchResult2.getDetails2();

							if (details != null)
							{
								favouriteNode.setCity(details.getWebsite());

								final List<String> primaryLines = details.getPrimaryLines();

								if (primaryLines != null && primaryLines.size() > 0)
								{
									favouriteNode.setCountry(primaryLines.get(0));
								}

								final List<String> secondaryLines = details.getSecondaryLines();

								if (secondaryLines != null && secondaryLines.size() > 0)
								{
									favouriteNode.setCategory(secondaryLines.get(0));
								}

								final List<String> tertiaryLines = details.getTertiaryLines();

								if (tertiaryLines != null && tertiaryLines.size() > 0)
								{
									favouriteNode.setStreet(tertiaryLines.get(0));
								}
							}

							break;
						}
						case COUNTRY:
						{
							com.sysator.common.services.search.result.CountryResult searchResult2 = (com.sysator.common.services.search.result.CountryResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());
							favouriteNode.setPostalCode(searchResult2.getLabel());
							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case STATE:
						{
							com.sysator.common.services.search.result.StateResult searchResult2 = (com.sysator.common.services.search.result.StateResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());
							// getParent() is dereferenced without a check, so a state with no
							// parent throws and the method returns null.
							favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getParent().getLabel());
							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case ROAD:
						{
							com.sysator.common.services.search.result.RoadResult searchResult2 = (com.sysator.common.services.search.result.RoadResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());

							if (TextUtils.isEmpty(searchResult2.getCountry()))
							{
								favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getRegion());
							}
							else
							{
								favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getCountry());
							}

							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case HOUSE_NUMBER:
						{
							com.sysator.common.services.search.result.HouseNumberResult searchResult2 = (com.sysator.common.services.search.result.HouseNumberResult) searchResult;

							// With a parent, the note comes from the parent's region and the
							// address is "parent label, label"; the postal text ends in the
							// country, or in the region when the country is empty.
							if (searchResult2.getParent() != null)
							{
								favouriteNode.setNote(searchResult2.getParent().getRegion());
								favouriteNode.setAddress(searchResult2.getParent().getLabel() + ", " + searchResult2.getLabel());

								if (TextUtils.isEmpty(searchResult2.getCountry()))
								{
									favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getLabel() + ", " + searchResult2.getRegion());
								}
								else
								{
									favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getLabel() + ", " + searchResult2.getCountry());
								}
							}
							else
							{
                                // Without a parent, the street number is used for both note and
                                // address, and the suffix stands in when there is no country.
                                favouriteNode.setNote(searchResult2.getStreetNumber());
                                favouriteNode.setAddress(searchResult2.getStreetNumber());

                                if (TextUtils.isEmpty(searchResult2.getCountry()))
                                {
                                    favouriteNode.setPostalCode(searchResult2.getSuffix());
                                }
                                else
                                {
                                    favouriteNode.setPostalCode(searchResult2.getCountry());
                                }
                            }

							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case CROSSING:
						{
							com.sysator.common.services.search.result.CrossingResult searchResult2 = (com.sysator.common.services.search.result.CrossingResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());

							if (TextUtils.isEmpty(searchResult2.getCountry()))
							{
								favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getRegion());
							}
							else
							{
								favouriteNode.setPostalCode(searchResult2.getLabel() + ", " + searchResult2.getCountry());
							}

							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						case COORDINATE:
						{
							com.sysator.common.services.search.result.CoordinateResult searchResult2 = (com.sysator.common.services.search.result.CoordinateResult) searchResult;
							favouriteNode.setNote(searchResult2.getLabel());
							favouriteNode.setAddress(searchResult2.getLabel());
							favouriteNode.setPostalCode(searchResult2.getRegion());
							favouriteNode.setDescription(SearchResultType.ADDRESS_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));

							break;
						}
						default:
						{
							throw new IllegalArgumentException("Unknown type!");
						}
					}

					final Coordinate	location = searchResult.getLocation();

					// The location is set on the wrapper as well as the node, because the
					// duplicate check at the end builds its key from result.getLocation().
					result.setLocation(location);
					favouriteNode.setLongitude(location.getLon());
					favouriteNode.setLatitude(location.getLat());
				}
				else if (searchItem instanceof com.sysator.common.results.SearchResult)
				{
					com.sysator.common.results.SearchResult searchResult = (com.sysator.common.results.SearchResult) searchItem;

					result = new HomeWorkFavourite();

					final Favourite favouriteNode = result.getValue();

					favouriteNode.setNote(searchResult.getTitle());
					favouriteNode.setAddress(searchResult.getTitle());
					favouriteNode.setPostalCode(searchResult.getAddress());

					final Coordinate location = searchResult.getLocation();
					// A null location leaves the node's coordinates at their defaults.
					if (location != null)
					{
						favouriteNode.setLongitude(location.getLon());
						favouriteNode.setLatitude(location.getLat());
					}

					// Only PLACE and USER items are accepted; any other type throws and gives
					// null.
					switch (searchResult.getItemType())
					{
						case PLACE:
						{
							favouriteNode.setDescription(SearchResultType.PLACE_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));
							break;
						}
						case USER:
						{
							favouriteNode.setDescription(SearchResultType.USER_RESULT_TYPE.name().toLowerCase(Locale.ENGLISH));
							break;
						}
						default:
						{
							throw new IllegalArgumentException("Unknown type!");
						}
					}

					favouriteNode.setCity(searchResult.getNote());
					favouriteNode.setCountry(searchResult.getPhone());
					favouriteNode.setCategory(searchResult.getEmail());
					favouriteNode.setStreet(searchResult.getWebsite());

				}
				else if (searchItem instanceof com.sysator.common.services.recents.SearchItem)
				{
					final com.sysator.common.services.recents.SearchItem searchItemObject = (com.sysator.common.services.recents.SearchItem) searchItem;

					// An unrecognised type string makes fromSearchItem throw, and the catch below
					// returns null.
					result = fromSearchItem(searchItemObject);
				}
				else if (searchItem instanceof HomeWorkFavourite)
				{
					// Returned directly, so the duplicate check below is skipped.
					return (HomeWorkFavourite) searchItem;
				}
			}
			catch (Exception exception)
			{
				DebugTrace.logException("Exceptions", exception);

				result = null;
			}
		}

		if (result != null)
		{
			// Uses the same key formula as addFavourite, so an item saved earlier with the same
			// note and location is found here.
			final String key = HomeWorkFavourite.createKey(result.getValue().getNote(), result.getLocation());

			final HomeWorkFavourite test = findFavourite(key);

			if (test != null)
			{
				result = test;
			}
		}

		return result;
	}

	/**
	 * Copies a recents SearchItem's subtitle into both note and address, and maps its type string
	 * to a stored description.
	 */
	private static HomeWorkFavourite fromSearchItem(final com.sysator.common.services.recents.SearchItem searchItem)
	{
		final HomeWorkFavourite result = new HomeWorkFavourite();

		final Favourite favouriteNode = result.getValue();

		favouriteNode.setAddress(searchItem.getValue().getSubtitle());
		favouriteNode.setNote(searchItem.getValue().getSubtitle());
		favouriteNode.setPostalCode(searchItem.getValue().getPostalCode());
		favouriteNode.setLongitude(searchItem.getValue().getLatitude());
		favouriteNode.setLatitude(searchItem.getValue().getLongitude());

		try
		{
			// notes is upper-cased and must name a SearchResultType constant; for example
			// "place_result_type" becomes PLACE_RESULT_TYPE and is stored back as
			// "place_result_type". A null or unknown value is logged and rethrown as
			// IllegalArgumentException.
			favouriteNode.setDescription(SearchResultType.valueOf(searchItem.getValue().getNotes().toUpperCase()).name().toLowerCase(Locale.ENGLISH));
		}
		catch (Exception exception)
		{
			DebugTrace.logException("Exceptions", exception);
			throw new IllegalArgumentException("Unknown type!");
		}

		return result;
	}
}
