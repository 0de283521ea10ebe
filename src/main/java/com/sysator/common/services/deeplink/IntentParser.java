/*
 * Turns an incoming Android intent into a MapItem that the app can navigate to, or null when
 * nothing usable is found. parse picks a decoder from the intent action or the URI scheme: the
 * Start action, mi9, geo, web map links (with goo.gl short links resolved first),
 * google.navigation and content URIs. Coordinates in free text go through the shared
 * CoordinateParser, and names go through placeFromName. A parsed position is then kept only if the
 * RequestFactory returns a road, area or settlement for it, and that result is attached to the
 * item.
 */
package com.sysator.common.services.deeplink;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.mi9.ServiceLocator;

import geo.coords.CoordinateParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class IntentParser {

	private static boolean enabled = true;

	/**
	 * Order sets priority: the first type in this list that matches any converted result wins, so
	 * a ROAD beats an AREA, and an AREA beats a SETTLEMENT.
	 */
	private static final List<ResultType> navigableTypes;

	private Context context = null;

	/**
	 * One parser instance is reused for every parse, and parseLocation reads the coordinates back
	 * from it after parse, so those calls must run in that order on this instance.
	 */
	private final CoordinateParser geocoder;

	private final RequestFactory routeService;

	static {
		navigableTypes = Arrays.asList(ResultType.ROAD, ResultType.AREA, ResultType.SETTLEMENT);
	}

	public IntentParser(Context context) {
		geocoder = new CoordinateParser();
		routeService = ServiceLocator.instance.getRequestFactory();
		this.context = context;
	}

	public final MapItem parse(Intent intent) {
		if (intent != null) {
			intent.toString();
		}

		MapItem mapItem = null;

		if (intent != null) {
			if ("com.sysator.mi9.action.Start".equalsIgnoreCase(intent.getAction())) {
				mapItem = parseStartIntent(intent);
			} else {
				Uri data = intent.getData();

				if (data != null) {
					String scheme = data.getScheme();
					if (scheme != null) {
						if (scheme.equalsIgnoreCase("mi9")) {
							mapItem = parseMi9Uri(intent);
						} else if (scheme.equalsIgnoreCase("geo")) {
							mapItem = parseGeoUri(data);
						} else if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
							// Only goo.gl hosts repeat this loop: each goo.gl URI is replaced by
							// its redirect target, and every other path ends in break; if
							// resolveRedirect returns null the loop ends and mapItem stays null.
							while (data != null) {
								if ("goo.gl".equalsIgnoreCase(data.getHost())) {

									data = resolveRedirect(data);

									continue;
								} else {
									if (!TextUtils.isEmpty(getQueryParameter(data, "daddr"))) {
										mapItem = this.placeFromName(getQueryParameter(data, "daddr"));
										break;
									} else if (!TextUtils.isEmpty(getQueryParameter(data, "sll"))) {
										mapItem = this.parseLocation(getQueryParameter(data, "sll"));
										if (mapItem != null) {
											break;
										}

									}

									List<String> pathSegments = data.getPathSegments();

									// Matches paths like /maps/place/<name>/..., where the third
									// segment is the URI-decoded place name.
									if (pathSegments.size() >= 3 && "maps".equalsIgnoreCase(pathSegments.get(0))
											&& "place".equalsIgnoreCase(pathSegments.get(1))
											&& !TextUtils.isEmpty(pathSegments.get(2))) {
										mapItem = this.placeFromName(Uri.decode(pathSegments.get(2)));
										break;
									} else {
										if (!TextUtils.isEmpty(getQueryParameter(data, "q"))) {
											// The greedy pattern removes everything from the first
											// "(" to the last ")", e.g. "Cafe (Main St)@48.1,11.5"
											// becomes "Cafe @48.1,11.5".
											String query = getQueryParameter(data, "q").replaceAll("\\(.+\\)", "");
											if (query.startsWith("loc:")) {
												mapItem = this.parseLocation(query.substring(4));
												break;
											} else if (query.lastIndexOf("@") >= 0) {
												// With the example above, the text after the last
												// "@" is "48.1,11.5", so it is parsed as
												// coordinates; only if that fails is the text before
												// the first "@" used as a name.
												mapItem = this.parseLocation(query.substring(query.lastIndexOf("@") + 1));
												if (mapItem == null) {
													// This drops the first "@" and everything after
													// it.
													mapItem = this.placeFromName(query.substring(0, query.indexOf("@")));
												}
												break;
											} else {
												// A bare q is tried as coordinates first and then as
												// a place name, so "48.1,11.5" gives a position
												// while "Main Street" gives a named item.
												mapItem = this.parseLocation(query);
												if (mapItem == null) {
													mapItem = this.placeFromName(query);
													break;
												} else {
													break;
												}
											}
										} else {
											break;
										}
									}
								}
							}
						} else if (scheme.equalsIgnoreCase("google.navigation")) {
							// The whole URI string is searched for an ll= pair.
							mapItem = parseLlParameter(data.toString());
						} else if (scheme.equalsIgnoreCase("content")) {
							String placeName = "";
							// Reads only the data1 column of the first row as the place name; with
							// no cursor or no rows the name stays empty and placeFromName returns
							// null.
							Cursor cursor = this.context.getContentResolver().query(data,
									new String[] { "data1" }, //$NON-NLS-1$
									null, null, null);
							if (cursor != null) {
								try {
									if (cursor.moveToFirst()) {
										placeName = cursor.getString(0);
									}
								} finally {
									cursor.close();
								}
							}
							mapItem = placeFromName(placeName);
						}
					}
				}
			}
		}

		// A positioned item survives only if a navigable result is found. An item without a
		// position is kept only if it carries a name or an attached object, such as a stop
		// navigation action.
		if (mapItem != null) {
			if (mapItem.getPosition() != null) {

				List<SearchResult> results = routeService.convertItems(mapItem.getPosition(),
						"RAL");
				SearchResult result = null;

				if (results != null) {
					// Outer loop over types, inner over results, so type priority wins over result
					// order; the labeled break stops at the first match.
					search: for (ResultType type : navigableTypes) {
						for (SearchResult item : results) {
							if (type == item.getType2()) {
								result = item;
								break search;
							}
						}
					}
				}

				if (result != null) {
					mapItem.setRenderable(result);

				} else {
					mapItem = null;
				}

			} else if (TextUtils.isEmpty(mapItem.getName()) && mapItem.getObject() == null) {
				mapItem = null;
			}

		}

		return mapItem;
	}

	/**
	 * The scheme-specific part is read as "<lon>,<lat>", because values[1] goes to the latitude
	 * slot. For example "x:11.5,48.1" gives latitude 48.1 and longitude 11.5. Too few parts or a
	 * non-number gives null.
	 */
	private MapItem parseStartIntent(Intent intent) {
		Uri data = intent.getData();
		MapItem item = null;
		if (data != null) {
			String uriData = data.getSchemeSpecificPart();
			String[] values = uriData.split(",");
			try {
				item = new MapItem(this, Float.parseFloat(values[1]), Float.parseFloat(values[0]));
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException exception) {
				// malformed coordinates yield no item
			}
		}
		return item;
	}

	/**
	 * Example: "Main+Street+(home)" becomes "Main Street", because "+" turns into a space,
	 * everything from the first "(" is cut, and the result is trimmed; an empty or null name gives
	 * null.
	 */
	private MapItem placeFromName(String name) {
		if (TextUtils.isEmpty(name)) {
			return null;
		}

		name = name.replace("+", " ");

		if (name.indexOf("(") >= 0) {
			name = name.substring(0, name.indexOf("("));
		}

		return new MapItem(this, name.trim());
	}

	private MapItem parseGeoUri(Uri data) {
		// -999.99 marks a latitude that was never parsed; the checks below also treat 0 as
		// missing, so a coordinate of exactly 0 counts as absent.
		float lat = -999.99f;
		float lng = 0;
		String temp;

		if (data == null) {
			return null;
		}

		String inputData = data.toString();

		int indexGeo = inputData.indexOf("geo:");
		int indexQ = inputData.indexOf("?");

		if (indexGeo == -1) {
			return null;
		}

		String geoUri = null;
		if (indexQ == -1) {
			indexQ = inputData.length();
		}
		try {
			geoUri = inputData.substring(indexGeo, indexQ);
		} catch (final IndexOutOfBoundsException e) {
		}
		if (geoUri == null) {
			return null;
		}

		// Only the part between "geo:" and "?" is split, and it must give exactly two parts,
		// otherwise the marker values stay; a non-number part returns null at once.
		String[] values = geoUri.replace("geo:", "").replace("?", "").split(",");
		if (values.length == 2) {
			try {
				lat = Float.valueOf(values[0]).floatValue();
				lng = Float.valueOf(values[1]).floatValue();
			} catch (final NumberFormatException e) {
				return null;
			}
		}

		// %2C it's a ","
		// %40 it's an "@"
		//
		// Example: geo:0,0?q=1600%20Amphitheatre%20Parkway%2C%20Mountain+View%2C+California%2C+94043

		if (((lat == -999.99f) || (lng == -999.99f) || (lat == 0) || (lng == 0)) && inputData.contains("%40")) {

			// "%40" is an encoded "@"; the text after the last one is split on the encoded comma,
			// so "...%4048.1%2C11.5" gives 48.1, 11.5.
			indexQ = inputData.lastIndexOf("%40");

			values = inputData.substring(indexQ + 3).split("%2C");
			if (values.length == 2) {
				return new MapItem(this, Float.valueOf(values[0]).floatValue(), Float.valueOf(values[1]).floatValue());
			}
		}

		if (((lat == -999.99f) || (lng == -999.99f) || (lat == 0) || (lng == 0))) {
			// Falls back to the q= value up to the next "&". It is decoded only when it contains
			// "%", then used as a name, as in geo:0,0?q=... where the 0,0 pair counts as missing.
			indexQ = inputData.indexOf("q=");
			if (indexQ >= 0) {
				temp = inputData.substring(indexQ + 2);

				indexQ = temp.indexOf("&");
				if (indexQ != -1) {
					temp = temp.substring(0, indexQ);
				}

				temp = temp.trim();

				if (!TextUtils.isEmpty(temp)) {
					if (temp.contains("%")) {
						temp = Uri.decode(temp);
					}
					return placeFromName(temp);
				}
			}
			return null;
		}

		return new MapItem(this, lat, lng);
	}

	private MapItem parseLlParameter(String inputData) {
		if (inputData == null) {
			return null;
		}

		int indexLl = inputData.indexOf("ll=");

		if (indexLl == -1) {
			return null;
		}

		String subString = null;
		// The end index is measured from "ll=", so the slice covers "ll=" up to but excluding the
		// next "&", or to the end of the string.
		int indexQ = inputData.substring(indexLl).indexOf("&");

		if (indexQ == -1) {
			indexQ = inputData.substring(indexLl).length();
		}
		try {
			subString = inputData.substring(indexLl, indexLl + indexQ);
		} catch (final IndexOutOfBoundsException e) {
		}
		if (subString == null) {
			return null;
		}

		MapItem mapItem = null;

		// Decoding turns "ll=48.1%2C11.5" into "ll=48.1,11.5" before the split on commas.
		subString = URLDecoder.decode(subString);

		String[] values = subString.replace("ll=", "").replace("&", "").split(",");
		if (values.length == 2) {
			try {
				mapItem = new MapItem(this, Float.valueOf(values[0]).floatValue(), Float.valueOf(values[1]).floatValue());
			} catch (final NumberFormatException e) {
				// malformed coordinates yield no item
			}
		}

		return mapItem;
	}

	/**
	 * Makes a blocking network request with redirects turned off and returns the Location header
	 * as a Uri. It returns null when the header is missing or the request fails, and the
	 * connection is closed in every case.
	 */
	private static Uri resolveRedirect(final Uri data) {
		HttpURLConnection connection = null;
		Uri result = null;

		try {
			connection = (HttpURLConnection) new URL(data.toString()).openConnection();
			connection.setInstanceFollowRedirects(false);
			String location = connection.getHeaderField("Location");
			if (location != null) {
				result = Uri.parse(location);
			}
		} catch (final MalformedURLException e) {
			// may be already parsed successfully
			// as well, ignore this
		} catch (final IOException e1) {
			// may be already parsed successfully
			// as well, ignore this
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	private MapItem parseLocation(String location) {
		// Succeeds only when the text parses and the parser reports coordinates; anything else
		// gives null, so callers can try a name instead.
		if (geocoder.parse(location) && geocoder.hasCoordinates()) {
			return new MapItem(this, geocoder.getLatitude(), geocoder.getLongitude());
		}

		return null;
	}

	private MapItem parseMi9Uri(Intent data) {
		MapItem rval = null;

		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String url = uri.toString().toLowerCase(Locale.ENGLISH);
				String routeKey = "navigateto?";
				int index = url.indexOf(routeKey);
				if (index != -1) {
					String[] urlArry = url.substring(index + routeKey.length()).split("&");

					// Exactly two "&" parts are required; an extra parameter makes the URI give no
					// item.
					if (urlArry.length == 2) {
						// expected:
						// mi9://navigateto?lat=<lat>&lon=<lon>
						// opt:
						// mi9://navigateto?lon=<lon>&lat=<lat>

						try {
							if (urlArry[0].contains("lat=") && urlArry[1].contains("lon=")) {
								// parse order: lat & lng
								rval = new MapItem(this, Float.valueOf(urlArry[0].substring("lat=".length())),
										Float.valueOf(urlArry[1].substring("lon=".length())));
							} else if (urlArry[0].contains("lon=") && urlArry[1].contains("lat=")) {
								// parse order lng & lat
								rval = new MapItem(this, Float.valueOf(urlArry[1].substring("lat=".length())),
										Float.valueOf(urlArry[0].substring("lon=".length())));
							}
						} catch (final NumberFormatException e) {
							// malformed coordinates yield no item
						}
					}
				} else {
					routeKey = "startnavigation?";
					index = url.indexOf(routeKey);
					if (index != -1) {
						String[] urlArry = url.substring(index + routeKey.length()).split("&");
						// Three parts are required, the third being auto=; lat and lon may come in
						// either order as in navigateto.
						if (urlArry.length == 3) {
							// expected:
							// mi9://startnavigation?lat=<lat>&lon=<lon>&auto=false
							// opt:
							// mi9://startnavigation?lon=<lon>&lat=<lat>&auto=true

							if (urlArry[0].contains("lat=") && urlArry[1].contains("lon=") && urlArry[2].contains("auto=")) {
								// parse order: lat & lng
								rval = new MapItem(this, Float.valueOf(urlArry[0].substring("lat=".length())),
										Float.valueOf(urlArry[1].substring("lon=".length())));
							} else if (urlArry[0].contains("lon=") && urlArry[1].contains("lat=") && urlArry[2].contains("auto=")) {
								// parse order lng & lat
								rval = new MapItem(this, Float.valueOf(urlArry[1].substring("lat=".length())),
										Float.valueOf(urlArry[0].substring("lon=".length())));
							}
							// Boolean.valueOf is true only for "true", so any other auto value
							// selects the plain START_NAVIGATION action.
							if (rval != null) {
								// add extra auto information
								boolean b = Boolean.valueOf(urlArry[2].substring("auto=".length())).booleanValue();
								if (b) {
									rval.setObject(NavigationAction.START_NAVIGATION_AUTO);
								} else {
									rval.setObject(NavigationAction.START_NAVIGATION);
								}
							}
						}
					} else {
						// Any URI containing "stopnavigation" gives an item that has no position,
						// only the action, which parse keeps because the object is set.
						if (url.indexOf("stopnavigation") != -1) {
							// mi9://stopnavigation
							rval = new MapItem(this, NavigationAction.STOP_NAVIGATION);
						}
					}
				}
			}
		}
		return rval;
	}

	/**
	 * Returns the decoded value, or null for a null URI, an empty key, a missing parameter, or an
	 * opaque URI, for which Android's Uri throws UnsupportedOperationException.
	 */
	private static String getQueryParameter(Uri data, String key) {
		String value = null;
		if (data != null && !TextUtils.isEmpty(key))

		{
			String valueRaw = null;
			try {
				valueRaw = data.getQueryParameter(key);
			} catch (final UnsupportedOperationException e) {

			}
			if (valueRaw != null) {
				value = Uri.decode(valueRaw);
			}
		}
		return value;
	}

}
