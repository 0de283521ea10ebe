/*
 * Writes location fixes as fixed 80-byte little-endian records and parses such records back into
 * Location objects. Each record holds nine doubles followed by one long: time, longitude,
 * latitude, altitude, accuracy, vertical accuracy, speed, bearing, heading, then the timestamp
 * divided by 1000. entryCount counts the records read and is cleared by reset().
 */
package com.sysator.common.services.location;

import android.location.Location;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LocationLog {
    private final DataOutputStream output;
    private final ByteBuffer buffer;
    private int entryCount = 0;

    public LocationLog(final String filePath) throws FileNotFoundException {
        this.output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
        // Ten 8-byte slots hold the nine doubles and the one long that make up a record.
        this.buffer = ByteBuffer.allocate(8 * 10);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public final void reset() {
        entryCount = 0;
    }

    public final void write(final long millis, final LocationFix locationFix) throws IOException {
        // rewind sets the position back to zero, so each record overwrites the previous one in the
        // same array.
        this.buffer.rewind();

        this.buffer.putDouble((Long) millis);
        this.buffer.putDouble((Float) locationFix.longitude);
        this.buffer.putDouble((Float) locationFix.latitude);
        this.buffer.putDouble((Float) locationFix.altitude);
        this.buffer.putDouble((Float) locationFix.accuracy);
        this.buffer.putDouble((Float) locationFix.verticalAccuracy);
        this.buffer.putDouble((Float) locationFix.speed);
        this.buffer.putDouble((Float) locationFix.bearing);
        this.buffer.putDouble((Float) locationFix.heading);
        // The timestamp is stored in whole units of 1000 of the fix's time value, with the
        // remainder dropped. A value of 12345 is stored as 12.
        this.buffer.putLong(locationFix.timestamp / 1000);

        this.output.write(buffer.array());
        // Flushing after every record keeps the file current, at the cost of one write per fix.
        this.output.flush();
    }

    /**
     * Reads the fields in the same order that write() stores them. The caller's buffer must use
     * little-endian order and hold at least 80 bytes.
     */
    public final Location readLocation(final ByteBuffer buffer) {
        Location gpsReading2 = new Location("LogFile");
        buffer.rewind();

        double currentTime = buffer.getDouble();
        // The first value is scaled by 1000 before it becomes the Location time.
        gpsReading2.setTime((long) (currentTime * 1000));
        double longitude = buffer.getDouble();
        gpsReading2.setLongitude(longitude);
        double latitude = buffer.getDouble();
        gpsReading2.setLatitude(latitude);
        double altitude = buffer.getDouble();
        gpsReading2.setAltitude(altitude);
        double horizontalAccuracy = buffer.getDouble();
        gpsReading2.setAccuracy(Double.valueOf(horizontalAccuracy).floatValue());
        double altitudeAccuracy = buffer.getDouble();
        double speed = buffer.getDouble();
        gpsReading2.setSpeed(Double.valueOf(speed).floatValue());
        float bearing = Double.valueOf(buffer.getDouble()).floatValue();

        // The bearing is set only when it is positive, so -1 (unknown) and 0 both leave the
        // Location without a bearing.
        if (bearing > 0) {
            gpsReading2.setBearing(bearing);
        }

        double heading = buffer.getDouble();
        long timestamp = buffer.getLong();

        // Vertical accuracy, heading and timestamp are read only for this text. Each call
        // increments entryCount.
        String message = "Values read from log file: " +
                gpsReading2.getTime() + "," +
                gpsReading2.getLongitude() + "," +
                gpsReading2.getLatitude() + "," +
                gpsReading2.getAltitude() + "," +
                gpsReading2.getAccuracy() + "," +
                altitudeAccuracy + "," +
                gpsReading2.getSpeed() + "," +
                bearing + "," +
                heading + "," +
                timestamp + ", i: " + (entryCount++);

        return gpsReading2;
    }
}
