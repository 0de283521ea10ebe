/*
 * Tests CoordinateParser on decimal degrees, degrees-minutes-seconds and degrees with decimal
 * minutes, with hemisphere letters placed after or before the numbers. It also checks that text
 * without both a latitude and a longitude is refused.
 */
package geo.coords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoordinateParserTest {

    @Test
    public void decimalGeoCoordinatesAreParsed() {
        CoordinateParser parser = new CoordinateParser();
        assertFalse(parser.hasCoordinates());
        assertTrue(parser.parse(" 40.4168,-3.7038 "));
        assertTrue(parser.hasCoordinates());
        assertEquals(40.4168f, parser.getLatitude(), 1e-4f);
        assertEquals(-3.7038f, parser.getLongitude(), 1e-4f);
    }

    @Test
    public void degreesMinutesAndSecondsWithHemispheres() {
        CoordinateParser parser = new CoordinateParser();
        assertTrue(parser.parse("40 26 46N 79 58 56W"));
        // 40 + 26/60 + 46/3600 = 40.4461, and W negates 79 + 58/60 + 56/3600 = 79.9822.
        assertEquals(40.4461f, parser.getLatitude(), 1e-3f);
        assertEquals(-79.9822f, parser.getLongitude(), 1e-3f);

        // The same parser is reused, so this parse must replace the values of the previous one.
        assertTrue(parser.parse("S33 52.5, E151 12.5"));
        // 33 + 52.5/60 = 33.875, negated for S; 151 + 12.5/60 ≈ 151.2083.
        assertEquals(-33.875f, parser.getLatitude(), 1e-3f);
        assertEquals(151.2083f, parser.getLongitude(), 1e-3f);
    }

    @Test
    public void coordinateWithoutLongitudeIsRefused() {
        CoordinateParser parser = new CoordinateParser();
        assertFalse(parser.parse("40.4168"));
        assertFalse(parser.parse("somewhere, else"));
        // Neither refused parse left coordinates on the fresh parser.
        assertFalse(parser.hasCoordinates());
    }
}
