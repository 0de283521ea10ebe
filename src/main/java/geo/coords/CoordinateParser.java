/*
 * Reads one latitude/longitude pair from text and stores both as Floats. parse matches the whole
 * trimmed string against one pattern made of two identical halves. It chooses the form from the
 * latitude parts it found, and takes the sign from a hemisphere letter or a +/- sign. Both fields
 * hold the sentinel 4.2949673E9F until a parse succeeds, and hasCoordinates compares against that
 * sentinel.
 */
package geo.coords;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tries to parse various coordinate representations into floating point numbers
 * for latitude and longitude.
 * <pre>
 * Degrees Minutes Seconds:
 * N 40 26 46, W 79 58 56
 * Degrees Decimal Minutes:
 * N 40 26.767, W 79 58.933
 * Decimal Degrees:
 * 40.446, -79.982
 * </pre>
 */
public final class CoordinateParser {
	/**
	 * The sentinel is far outside the range of any real latitude or longitude.
	 */
	private Float latitude = 4.2949673E9F;
	private Float longitude = 4.2949673E9F;

    /**
     * @return the latitude
     */
    public Float getLatitude() {
        return this.latitude;
    }

    /**
     * @return the longitude
     */
    public Float getLongitude() {
        return this.longitude;
    }

    public boolean hasCoordinates() {
        // Unboxes each field and compares it with the sentinel. A parse that returns false leaves
        // earlier values in place, so this answer does not change.
        return this.latitude != 4.2949673E9F
        	&& this.longitude != 4.2949673E9F;
    }

    /**
     * @param coords
     * @return <code>true</code> if parse succeeded
     */
    public boolean parse(String coords) {
    	// With these defaults, a value without a letter or sign counts as north and east.
    	String latHemisphere = "N";
    	String lonHemisphere = "E";
    	Float latDegrees = null;
    	Float latMinutes = null;
    	Float latSeconds = null;
    	Float lonDegrees = null;
    	Float lonMinutes = null;
    	Float lonSeconds = null;

    	// Trim white spaces from both sides
    	coords = coords.replaceAll("^\\s+", "");
    	coords = coords.replaceAll("\\s+$", "");

    	String pattern =
    		// Groups 1-5: latitude hemisphere, degrees, minutes, seconds, hemisphere
		    "([NSEW+-]{1})?\\s?([0-9\\.]{1,})\\s?([0-9\\.]{1,})?\\s?([0-9\\.]{1,})?([NSEW+-]{1})?"
			+ "\\s?[\\,\\s]{1}\\s?"
		    // Groups 6-10: the same for longitude
			+ "([NSEW+-]{1})?\\s?([0-9\\.]{1,})\\s?([0-9\\.]{1,})?\\s?([0-9\\.]{1,})?([NSEW+-]{1})?";

    	// matches needs the entire string to fit. Number groups accept any run of digits and dots,
    	// so "1.2.3" matches and parseNumber turns it into 0.
    	Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(coords);

        if (matcher.matches()) {

            if (matcher.group(1) != null) {
                latHemisphere = matcher.group(1);
            }
            if (matcher.group(2) != null) {
                latDegrees = parseNumber(matcher.group(2));
            }
            if (matcher.group(3) != null) {
                latMinutes = parseNumber(matcher.group(3));
            }
            if (matcher.group(4) != null) {
                latSeconds = parseNumber(matcher.group(4));
            }

            // A trailing latitude letter is the latitude hemisphere when no leading one exists. So
            // "40 N, 79 W" gives N for latitude, and group 10 then sets W for longitude, giving 40
            // and -79.
            if (matcher.group(5) != null) {
                if (matcher.group(1) != null && matcher.group(5) != null) {
                    // Only one can hold the value
                    lonHemisphere = matcher.group(5);
                } else {
                    // The value assigned to second set
                    // Swap that values and lon hemisphere default to E
                    latHemisphere = matcher.group(5);
                    lonHemisphere = "E";
                }
            }

            if (matcher.group(6) != null) {
                lonHemisphere = matcher.group(6);
            }
            if (matcher.group(7) != null) {
                lonDegrees = parseNumber(matcher.group(7));
            }
            if (matcher.group(8) != null) {
                lonMinutes = parseNumber(matcher.group(8));
            }
            if (matcher.group(9) != null) {
                lonSeconds = parseNumber(matcher.group(9));
            }
            if (matcher.group(10) != null) {
                lonHemisphere = matcher.group(10);
            }

            // Latitude parts alone choose the form; missing longitude parts become 0 in the
            // converters. "N 40 26 46, W 79 58 56" gives about 40.4461 and -79.9822.
            if (latDegrees != null & latMinutes != null & latSeconds != null) {
                // DMS
                this.latitude = toDegreesMinutesSeconds(latDegrees, latMinutes, latSeconds, latHemisphere);
                this.longitude = toDegreesMinutesSeconds(lonDegrees, lonMinutes, lonSeconds, lonHemisphere);
                return true;
            }
            // "N 40 26.767, W 79 58.933" gives 40 + 26.767/60 ≈ 40.4461 and about -79.9822.
            if (latDegrees != null & latMinutes != null & latSeconds == null) {
                // DM
                this.latitude = toDegreesMinutes(latDegrees, latMinutes, latHemisphere);
                this.longitude = toDegreesMinutes(lonDegrees, lonMinutes, lonHemisphere);
                return true;
            }
            // Only degrees are used here, so any longitude minutes or seconds are ignored.
            // "40.446, -79.982" gives 40.446 and -79.982.
            if (latDegrees != null & latMinutes == null & latSeconds == null) {
                // Decimal
                this.latitude = latDegrees;
                if (latHemisphere.equalsIgnoreCase("S") || latHemisphere.equalsIgnoreCase("-")) {
                    this.latitude = -this.latitude;
                }
                this.longitude = lonDegrees;
                if (lonHemisphere.equalsIgnoreCase("W") || lonHemisphere.equalsIgnoreCase("-")) {
                    this.longitude = -this.longitude;
                }
                return true;
            }
            return false;
        }

    	return false;
    }

    /**
     * @param input
     * @return single number parsed from input or 0 if not a valid number.
     * No exception thrown for invalid numbers.
     */
    private static Float parseNumber(String input) {
    	// Returns 0 for text that parseFloat rejects, such as "1.2.3" or ".", so such input still
    	// produces coordinates.
    	Float num = Float.valueOf(0);
    	try {
    		num = Float.parseFloat(input);
    	} catch (Exception ex) {
    		// Ignore
    	}
    	return num;
    }

    private static Float toDegreesMinutesSeconds(Float degrees, Float minutes,
    		Float seconds, String hemisphere) {
    	if (degrees == null) {
    		degrees = 0f;
    	}
    	if (minutes == null) {
    		minutes = 0f;
    	}
    	if (seconds == null) {
    		seconds = 0f;
    	}
        // minutes=30 adds 0.5. S, W or "-" in any case makes the value negative, and every other
        // hemisphere keeps it positive, even for latitude.
        Float dec = degrees + (minutes / 60) + (seconds / 3600);
        if (hemisphere.equalsIgnoreCase("S") || hemisphere.equalsIgnoreCase("W") || hemisphere.equalsIgnoreCase("-")) {
            return -dec;
        } else {
            return dec;
        }
    }


    private static Float toDegreesMinutes(Float degrees, Float minutes, String hemisphere) {
    	if (degrees == null) {
    		degrees = 0f;
    	}
    	if (minutes == null) {
    		minutes = 0f;
    	}
        Float dec = degrees + (minutes / 60);
        if (hemisphere.equalsIgnoreCase("S") || hemisphere.equalsIgnoreCase("W") || hemisphere.equalsIgnoreCase("-")) {
            return -dec;
        } else {
            return dec;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // obj must not be null, because getClass is called on it first.
        if (obj.getClass() == this.getClass()) {
            // Uses Float.equals, which treats NaN as equal to NaN and 0.0 as different from -0.0.
            CoordinateParser other = (CoordinateParser) obj;
            // CHECKSTYLE:OFF
            return other.latitude.equals(this.latitude) && other.longitude.equals(this.longitude);
            // CHECKSTYLE:ON
        }
        return false;
    }

    /**
     * @return the hash
     */
    @Override
    public int hashCode() {
        // Combines the same two Float values that equals compares, so equal parsers get equal
        // hashes; null fields count as 0.
        int hash = 7;

        hash = 59 * hash + ((this.latitude != null) ? this.latitude.hashCode() : 0);
        hash = 59 * hash + ((this.longitude != null) ? this.longitude.hashCode() : 0);
        return hash;
    }
}
