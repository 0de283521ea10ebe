/*
 * Turns raw distances in meters, durations in seconds, speeds in meters per second and coordinates
 * into display text, choosing metric or imperial units from the voice settings and, for imperial,
 * yards or feet by whether the current voice can speak feet. All text comes from localized
 * resource templates fetched through the map activity, so every call needs that activity to exist.
 * The SpannableString variants pass their text to applySizeSpans, which sizes digit runs and unit
 * runs separately whenever a sizes array is given. getDistanceDisplay also exposes the chosen
 * value, unit label and template id as a map for callers that build their own text.
 */
package com.sysator.utils.string;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.SoundManager;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DistanceFormatter {
	/**
	 * Country codes, as returned by Locale.getCountry(), for which automatic unit selection picks
	 * imperial; read only by usesMetricUnits.
	 */
	private static final Set<String> imperialCountries = new HashSet<String>();

	static {
		imperialCountries.add(Locale.UK.getCountry());
		imperialCountries.add(Locale.US.getCountry());
		imperialCountries.add("LR");
		imperialCountries.add("MM");
		imperialCountries.add("PR");
		imperialCountries.add("AS");
		imperialCountries.add("BS");
		imperialCountries.add("BZ");
		imperialCountries.add("VG");
		imperialCountries.add("KY");
		imperialCountries.add("DM");
		imperialCountries.add("FK");
		imperialCountries.add("GU");
		imperialCountries.add("MM");
		imperialCountries.add("MP");
		imperialCountries.add("WS");
		imperialCountries.add("VC");
		imperialCountries.add("SH");
		imperialCountries.add("KN");
		imperialCountries.add("TC");
		imperialCountries.add("VI");
		imperialCountries.add("AG");
	}

	/**
	 * Passing null styles means only the two sizes are applied, with no StyleSpan.
	 */
	public static final SpannableString formatDistance(final float value, final int[] sizes) {
		return formatDistance(value, sizes, null);
	}

	/**
	 * With null sizes the plain text comes back without spans; otherwise sizes[0] is the digit
	 * size and sizes[1] the unit size.
	 */
	public static final SpannableString formatDistance(final float value, final int[] sizes, final int[] styles) {
		final SpannableString formattedDistance = new SpannableString(formatDistance(value));
		return sizes != null ? applySizeSpans(formattedDistance, sizes, styles) : formattedDistance;
	}

	/**
	 * The template id is stored in the map as a decimal string, so it is parsed back with
	 * Integer.valueOf before the lookup.
	 */
	public static final String formatDistance(final float value) {
		final Map<String, String> distanceDisplay = getDistanceDisplay(value);
		return String.format(getLocalizedString(Integer.valueOf(distanceDisplay.get("StringId")), distanceDisplay.get("Value")));
	}

	/**
	 * Fills the keys Value, Units and StringId. Metric up to 1000 m rounds to the nearest 10 m,
	 * e.g. 347 m becomes 350 and "350". Above that it shows kilometers with one decimal up to 5 km
	 * (2345 m gives "2.3") and whole kilometers beyond (7800 m gives "8").
	 */
	public static final Map<String, String> getDistanceDisplay(final float value) {
		final Map<String, String> distanceDisplay = new HashMap<String, String>();
		if (usesMetricUnits()) {
			final float absValue = Math.abs(value);
			// The band is chosen on the absolute value, so a negative distance lands in the same
			// band as its positive counterpart.
			if (absValue <= 1000.f) {
				distanceDisplay.put("Value", formatRounded(roundTo(value, 10.f), 1));
				distanceDisplay.put("Units", Application.getMapActivity().getString(R.string.units_meters));
				distanceDisplay.put("StringId", Integer.valueOf(R.string.go_to_distance_meters_lbl).toString());
			} else {
				distanceDisplay.put("Value", formatRounded(0.001f * value, absValue <= 5000.f ? 1 : 0));
				distanceDisplay.put("Units", Application.getMapActivity().getString(R.string.units_kilometers));
				distanceDisplay.put("StringId", Integer.valueOf(R.string.go_to_distance_kilometers_lbl).toString());
			}
		} else if (voiceLacksFeet()) {
			// Use yards when the voice has no support for feet
			final float yards = 1.0936133f * value;
			// Short imperial distances for voices without feet round to 10 yards, e.g. 200 m is
			// 218.7 yd, which shows as "220".
			if (Math.abs(yards) <= 500.f) {
				distanceDisplay.put("Value", formatRounded(roundTo(yards, 10.f), 0));
				distanceDisplay.put("Units", Application.getMapActivity().getString(R.string.units_yards));
				distanceDisplay.put("StringId", Integer.valueOf(R.string.go_to_distance_yards_lbl).toString());
			} else {
				// The miles branches use the absolute value, so their Value carries no sign; 1000
				// m gives 0.621 miles, shown as "0.6", and 10000 m gives 6.21, shown as "6".
				final float miles = 0.000621371f * Math.abs(value);
				distanceDisplay.put("Value", formatRounded(miles, Math.abs(miles) <= 5 ? 1 : 0));
				distanceDisplay.put("Units", Application.getMapActivity().getString(R.string.units_miles));
				distanceDisplay.put("StringId", Integer.valueOf(R.string.go_to_distance_miles_lbl).toString());
			}
		} else {
			// Feet round to multiples of 5, e.g. 100 m is 328.08 ft, which becomes 330; past 500
			// ft (about 152 m) the miles branch takes over.
			final float feet = 3.28084f * value;
			if (Math.abs(feet) <= 500.f) {
				distanceDisplay.put("Value", formatRounded(roundTo(feet, 5.f), 0));
				distanceDisplay.put("Units", Application.getMapActivity().getString(R.string.units_feet));
				distanceDisplay.put("StringId", Integer.valueOf(R.string.go_to_distance_feet_lbl).toString());
			} else {
				final float miles = 0.000621371f * Math.abs(value);
				distanceDisplay.put("Value", formatRounded(miles, Math.abs(miles) <= 5 ? 1 : 0));
				distanceDisplay.put("Units", Application.getMapActivity().getString(R.string.units_miles));
				distanceDisplay.put("StringId", Integer.valueOf(R.string.go_to_distance_miles_lbl).toString());
			}
		}

		return distanceDisplay;
	}

	/**
	 * Rounds meters to a step before converting: below 10 km to 100 m with one decimal (4321 m
	 * gives 4300, then "4.3"), otherwise to whole kilometers (12600 m gives "13"). Imperial output
	 * is always miles, with one decimal under 10 miles.
	 */
	public static final SpannableString formatLongDistance(final float value, final int[] sizes, final int[] styles) {
		final SpannableString formattedDistance;
		if (usesMetricUnits()) {
			final float roundTo;
			final int decimals;
			if (Math.abs(value) < 10000.f) {
				roundTo = 100.f;
				decimals = 1;
			} else {
				roundTo = 1000.f;
				decimals = 0;
			}
			formattedDistance = new SpannableString(String.format(Application.getMapActivity().getString(R.string.go_to_distance_kilometers_lbl),
					formatRounded(roundTo(value, roundTo) * 0.001f, decimals)));

		} else {
			final float miles = 0.000621371f * value;
			final int decimals = miles < 10 ? 1 : 0;
			formattedDistance = new SpannableString(String.format(Application.getMapActivity().getString(R.string.go_to_distance_miles_lbl),
					formatRounded(miles, decimals)));
		}
		return sizes != null ? applySizeSpans(formattedDistance, sizes, styles) : formattedDistance;
	}

	public static final SpannableString formatEtaSpan(final float value, final int[] sizes) {
		return formatEta(value, sizes, null);
	}

	/**
	 * value is in seconds. Under an hour it shows minutes, never less than 1, so 20 s shows "1".
	 * Up to a day it shows hours and minutes (5400 s gives 1 and 30). Beyond that it shows days
	 * and hours, e.g. 100000 s gives 1667 min, about 27.8 h, rounded to 28, then 1 day and 4
	 * hours.
	 */
	public static final SpannableString formatEta(final float value, final int[] sizes, final int[] styles) {
		final SpannableString formattedTime;
		final int minutes = Math.round(value / 60);
		if (minutes < 60) {
			formattedTime = new SpannableString(getLocalizedString(R.string.navigation_time_until_arrival_min_lbl, String.valueOf(Math.max(minutes, 1))));
		} else {
			final int hours = minutes / 60;
			if (hours < 24) {
				final int remainderMinutes = minutes % 60;
				formattedTime = new SpannableString(getLocalizedString(R.string.navigation_time_until_arrival_hours_lbl, String.valueOf(hours),
						String.valueOf(remainderMinutes)));
			} else {
				final int days = Math.round(minutes / 60.f) / 24;
				final int remainderHours = Math.round(minutes / 60.f) % 24;
				formattedTime = new SpannableString(getLocalizedString(R.string.navigation_time_until_arrival_days_lbl, String.valueOf(days),
						String.valueOf(remainderHours)));
			}
		}
		return sizes != null ? applySizeSpans(formattedTime, sizes, styles) : formattedTime;
	}

	public static final String formatEta(final float value) {
		// The same text without any spans.
		return formatEta(value, null, null).toString();
	}

	/**
	 * Adds value seconds to the current time, dropping fractions through the int cast, and shows
	 * hour and minute zero-padded in 24-hour form, e.g. "09:05". The date is not shown, so an
	 * arrival after midnight shows only its clock time.
	 */
	public static final SpannableString formatArrivalClock(final float value, final int[] sizes, final int[] styles) {
		final Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, (int) value);
		final SpannableString formattedTime = new SpannableString(getLocalizedString(R.string.navigation_destination_time_24_lbl,
				String.format("%02d", c.get(Calendar.HOUR_OF_DAY)), String.format("%02d", c.get(Calendar.MINUTE))));
		return sizes != null ? applySizeSpans(formattedTime, sizes, styles) : formattedTime;
	}

	/**
	 * The sign picks the hemisphere letter, and zero counts as N or E. The US locale keeps the
	 * decimal point a '.', so -33.5, 151.2 gives "S33.500000°, E151.200000°".
	 */
	public static final String formatCoordinates(final Coordinate coordinate) {
		final float latitude = coordinate.getLat();
		final float longitude = coordinate.getLon();
		return StringUtils.formatUsLocale("%c%2.6f°, %c%2.6f°",
				latitude >= 0 ? 'N' : 'S', Math.abs(latitude),
				longitude >= 0 ? 'E' : 'W', Math.abs(longitude));
	}

	public static final SpannableString formatSpeedWithColor(final float value, final int color, final int[] sizes, final int[] styles) {
		final String formattedSpeed = formatSpeed(value, true);

		final SpannableString ss = new SpannableString(formattedSpeed);

		final int length = formattedSpeed.length();
		// The color covers the whole text and is set before the size spans, which are layered on
		// top.
		ss.setSpan(new ForegroundColorSpan(color), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		return sizes != null ? applySizeSpans(ss, sizes, styles) : ss;
	}

	/**
	 * Converts meters per second with 3.6 for km/h or 2.2369363 for mph and shows whole numbers,
	 * e.g. 10 m/s gives "36" km/h or "22" mph.
	 */
	public static final String formatSpeed(final float speed, final boolean includeUnit) {
		String formattedSpeed;

		if (DistanceFormatter.usesMetricUnits()) {
			final float kilometersPerHour = speed * 3.6f;
			formattedSpeed = includeUnit
					? getLocalizedString(R.string.navigation_current_speed_kilometers_lbl, String.format("%.0f", kilometersPerHour))
					: String.format(Locale.getDefault(), "%.0f", kilometersPerHour);
		} else {
			final float milesPerHour = speed * 2.2369363f;
			formattedSpeed = includeUnit
					? getLocalizedString(R.string.navigation_current_speed_miles_lbl, String.format("%.0f", milesPerHour))
					: String.format(Locale.getDefault(), "%.0f", milesPerHour);
		}

		return formattedSpeed;
	}

	/**
	 * Unlike getDistanceDisplay, values are not rounded to steps. It shows whole meters, yards or
	 * feet below their thresholds, otherwise kilometers or miles with two decimals. An empty or
	 * null name selects the templates that take no location argument.
	 */
	public static final String formatLocationDistance(final String locationName, final float latitude, final float longitude, final float meters) {
		String formattedDistance = locationName;

		if (latitude != 0xFFFFFFFFL && longitude != 0xFFFFFFFFL) {
			if (DistanceFormatter.usesMetricUnits()) {
				if (!TextUtils.isEmpty(locationName)) {
					if (meters < 1000) {
						formattedDistance = getLocalizedString(R.string.go_to_distance_location_meters_lbl, String.format("%.0f", meters), locationName);
					} else {
						final float km = meters * 0.001f;
						formattedDistance = getLocalizedString(R.string.go_to_distance_location_kilometers_lbl, String.format("%.2f", km), locationName);
					}
				} else {
					if (meters < 1000) {
						formattedDistance = getLocalizedString(R.string.go_to_distance_meters_lbl, String.format("%.0f", meters));
					} else {
						final float km = meters * 0.001f;
						formattedDistance = getLocalizedString(R.string.go_to_distance_kilometers_lbl, String.format("%.2f", km));
					}
				}
			} else {
				// Computed once for both imperial branches, whichever short unit the voice allows.
				final float miles = meters * 0.000621371f;
				// Use yards when the voice has no support for feet
				if (voiceLacksFeet()) {
					final float yards = meters * 1.0936133f;
					if (!TextUtils.isEmpty(locationName)) {
						if (yards < 500.f) {
							formattedDistance = getLocalizedString(R.string.go_to_distance_location_yards_lbl, String.format("%.0f", yards), locationName);
						} else {
							formattedDistance = getLocalizedString(R.string.go_to_distance_location_miles_lbl, String.format("%.2f", miles), locationName);
						}
					} else {
						if (yards < 500.f) {
							formattedDistance = getLocalizedString(R.string.go_to_distance_yards_lbl, String.format("%.0f", yards));
						} else {
							formattedDistance = getLocalizedString(R.string.go_to_distance_miles_lbl, String.format("%.2f", miles));
						}
					}
				} else {
					final float feet = meters * 3.28084f;
					if (!TextUtils.isEmpty(locationName)) {
						if (feet < 500) {
							formattedDistance = getLocalizedString(R.string.go_to_distance_location_feet_lbl, String.format("%.0f", feet), locationName);
						} else {
							formattedDistance = getLocalizedString(R.string.go_to_distance_location_miles_lbl, String.format("%.2f", miles), locationName);
						}
					} else {
						if (feet < 500) {
							formattedDistance = getLocalizedString(R.string.go_to_distance_feet_lbl, String.format("%.0f", feet));
						} else {
							formattedDistance = getLocalizedString(R.string.go_to_distance_miles_lbl, String.format("%.2f", miles));
						}
					}
				}
			}
		}

		return formattedDistance;
	}

	/**
	 * Goes through Float.toString so half-up rounding works on the float's shortest decimal form,
	 * e.g. 2.45 becomes 2.5. Whole results print without decimals ("8", not "8.0"), and the US
	 * locale keeps '.' as the separator.
	 */
	private static String formatRounded(final float value, final int decimals) {
		final float d = new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).floatValue();
		return (d == (int) d) ? StringUtils.formatUsLocale("%d", (int) d) : StringUtils.formatUsLocale("%s", d);
	}

	/**
	 * Scans the text once: digits, '.', ',' and ':' count as number characters, and all others as
	 * unit characters. Whenever the class changes, the run just ended gets its AbsoluteSizeSpan,
	 * plus a StyleSpan when styles matches sizes in length (styles[0] for numbers, styles[1] for
	 * units). For "2.3 km", "2.3" gets the number size and " km" the unit size.
	 */
	private static final SpannableString applySizeSpans(final SpannableString distance, final int[] sizes, final int[] styles) {
		final int numberSize = sizes[0];
		final int unitSize = sizes[1];
		final boolean useStyles = styles != null && styles.length == sizes.length;

		// Digits and separators get the number size, everything else the unit size
		final String distanceString = distance.toString();
		int previousStart = 0, size = 0, currentSize = 0;
		for (int idx = 0; idx < distanceString.length(); idx++) {
			final char digit = distanceString.charAt(idx);

			if ((digit >= '0' && digit <= '9') || digit == '.' || digit == ',' || (digit == ':')) {
				size = numberSize;
			} else {
				size = unitSize;
			}

			// currentSize starts at 0, so at the first character neither branch below matches; it
			// only records which class the first run has.
			if (size != currentSize) {
				if (currentSize == unitSize) {
					distance.setSpan(new AbsoluteSizeSpan(unitSize), previousStart, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					if (useStyles) {
						distance.setSpan(new StyleSpan(styles[1]), previousStart, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					previousStart = idx;
				} else if (currentSize == numberSize) {
					distance.setSpan(new AbsoluteSizeSpan(numberSize), previousStart, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					if (useStyles) {
						distance.setSpan(new StyleSpan(styles[0]), previousStart, idx, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
					previousStart = idx;
				}
				currentSize = size;
			}
		}

		final int textLenght = distanceString.length();
		// The last run never sees a class change, so it is closed here. Empty text leaves
		// previousStart equal to the length, and no span is set.
		if (previousStart >= 0 && previousStart != textLenght) {
			if (currentSize == numberSize) {
				distance.setSpan(new AbsoluteSizeSpan(numberSize), previousStart, textLenght, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (useStyles) {
					distance.setSpan(new StyleSpan(styles[0]), previousStart, textLenght, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} else if (currentSize == unitSize) {
				distance.setSpan(new AbsoluteSizeSpan(unitSize), previousStart, textLenght, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if (useStyles) {
					distance.setSpan(new StyleSpan(styles[1]), previousStart, textLenght, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return distance;
	}

	/**
	 * Gives the nearest multiple of to, e.g. 347 with 10 gives round(34.7) = 35, then 350.
	 */
	private static float roundTo(final float value, final float to) {
		return Math.round(value / to) * to;
	}

	/**
	 * Fills the resource template with formatArgs through the map activity's getString.
	 */
	private static String getLocalizedString(final int resourceId, final Object... formatArgs) {
		return Application.getMapActivity().getString(resourceId, formatArgs);
	}

	/**
	 * In automatic mode it is metric unless the default locale's country is in imperialCountries;
	 * otherwise it returns the explicit voice setting.
	 */
	public static boolean usesMetricUnits() {
		if (AppSettings.locationSettings.voice.isAutoDistance()) {
			return !imperialCountries.contains(Locale.getDefault().getCountry());
		} else {
			return AppSettings.locationSettings.voice.isMetric();
		}
	}

	/**
	 * When true, imperial short distances use yards instead of feet.
	 */
	private static boolean voiceLacksFeet() {
		return !SoundManager.voiceOpenHasSupportForFeet();
	}
}
