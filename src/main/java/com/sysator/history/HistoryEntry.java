/*
 * Keeps a record of fifteen text and coordinate fields plus a revision number, and mirrors it into
 * the Persistency object store under numeric attribute keys 165–179 and 1028. All storage work
 * goes through Persistency's shared static byteBuffer, intBuffer and longBuffer, so every method
 * that touches them first locks on byteBuffer. A new entry is filled in memory, and then
 * bindAndStore gives it an oid and writes every attribute in one call. After that, each setter
 * also writes its own attribute straight away. load works the other way, reading all sixteen
 * values for the current oid back into the fields, while the change time is kept in a cache that
 * -1 marks as not yet fetched.
 */
package com.sysator.history;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;
import java.nio.Buffer;

public final class HistoryEntry implements Serializable {
    /**
     * Stays -1 until getChangeTime fetches it from storage or updateChangeTime stores a value that
     * storage accepted.
     */
    private int changeTime;
    /**
     * An oid of 0 means the entry is not bound to a stored object, and setters then change only
     * memory; bindAndStore replaces the value.
     */
    private long oid;
    private String label;
    private String subtitle;
    private String address;
    private String city;
    private String country;

    private String postalCode;
    private float latitude;
    private float longitude;
    private String street;
    private String houseNumber;

    private String type;
    private String region;

    private String phone;
    private String website;
    private String notes; 
    private int revision;

    public HistoryEntry(long oid) {
        // getChangeTime tests for -1 to decide whether it must ask storage.
        this.changeTime = -1;
        this.oid = oid;
        // Strings start as empty text rather than null, so getters on an unloaded entry return "".
        this.label = "";
        this.subtitle = "";

        this.address = "";
        this.city = "";
        this.country = "";
        this.postalCode = "";
        this.latitude = 4.2949673E09F;
        this.longitude = 4.2949673E09F;
        this.street = "";
        this.houseNumber = "";

        this.type = "";
        this.region = "";

        this.phone = "";
        this.website = "";
        this.notes = "";

        this.revision = 0;
    }

    public HistoryEntry() {
        // Leaves the entry unbound (oid 0), so setters stay in memory until bindAndStore is
        // called.
        this(0);
    }

    /**
     * Set values of all attributes from local storage
     * 
     * @return true if all attributes were loaded
     */
    public final boolean load() {
        boolean success = true;
        String.format("Loading object %s\n", "com.sysator.history");
        try {
            // The lock covers filling the key slots, the load call and the decoding, because all
            // three use the shared buffers and another thread could otherwise overwrite them in
            // between.
            synchronized (Persistency.byteBuffer) {
                int[] offsets = Persistency.intBuffer.array();
                byte[] bytes = Persistency.byteBuffer.array();
                // Slots 0–15 get the attribute keys in ascending order, with revision's 1028 last;
                // the decoding below depends on this same order.
                offsets[0] = 165;
                offsets[1] = 166;
                offsets[2] = 167;
                offsets[3] = 168;
                offsets[4] = 169;
                offsets[5] = 170;
                offsets[6] = 171;
                offsets[7] = 172;
                offsets[8] = 173;
                offsets[9] = 174;
                offsets[10] = 175;
                offsets[11] = 176;
                offsets[12] = 177;
                offsets[13] = 178;
                offsets[14] = 179;
                offsets[15] = 1028;
                // After the call, the code treats intBuffer as byte boundaries in byteBuffer
                // rather than keys, so value i spans offsets[i] up to offsets[i+1].
                int count = Persistency.loadAttributes(false, this.oid, 16, true);
                // Getting fewer than all 16 attributes leaves every field untouched and returns
                // false.
                if (count == 16) {
                    // For example, boundaries 10, 14, 14 give label the 4 bytes 10–13 and give
                    // subtitle a zero-length slice that decodes to "".
                    this.label = new String(bytes, offsets[0], offsets[1] - offsets[0], "UTF-8"); 
                    this.subtitle = new String(bytes, offsets[1], offsets[2] - offsets[1], "UTF-8");
                    this.address = new String(bytes, offsets[2], offsets[3] - offsets[2], "UTF-8");
                    this.city = new String(bytes, offsets[3], offsets[4] - offsets[3], "UTF-8");
                    this.country = new String(bytes, offsets[4], offsets[5] - offsets[4], "UTF-8");
                    this.postalCode = new String(bytes, offsets[5], offsets[6] - offsets[5], "UTF-8");
                    // Coordinates arrive as text, as storeAttributes writes them with
                    // Float.toString. Text that does not parse throws NumberFormatException, which
                    // is caught below after label through postalCode have already been replaced.
                    this.latitude = Float.parseFloat(new String(bytes, offsets[6], offsets[7] - offsets[6], "UTF-8"));
                    this.longitude = Float.parseFloat(new String(bytes, offsets[7], offsets[8] - offsets[7], "UTF-8"));
                    this.street = new String(bytes, offsets[8], offsets[9] - offsets[8], "UTF-8");
                    this.houseNumber = new String(bytes, offsets[9], offsets[10] - offsets[9], "UTF-8");
                    this.type = new String(bytes, offsets[10], offsets[11] - offsets[10], "UTF-8");
                    this.region = new String(bytes, offsets[11], offsets[12] - offsets[11], "UTF-8");
                    this.phone = new String(bytes, offsets[12], offsets[13] - offsets[12], "UTF-8");
                    this.website = new String(bytes, offsets[13], offsets[14] - offsets[13], "UTF-8");
                    this.notes = new String(bytes, offsets[14], offsets[15] - offsets[14], "UTF-8"); 
                    // Revision is parsed back from the decimal text written by Integer.toString,
                    // so non-numeric bytes end in the catch with false.
                    this.revision = Integer.parseInt(new String(bytes, offsets[15], offsets[16] - offsets[15], "UTF-8")); 
                } else success = false;
            }
        }
        catch(Exception x) {
            // On any exception, such as a parse error or an out-of-range slice, the method returns
            // false, but fields assigned before the failure keep their new values.
            x.printStackTrace();
            success = false;
        }

        return success;
    }

    /**
     * Store all attributes and bind this object to the given oid
     * @param oid the object id to bind to
     * @return true if the attributes were stored
     */
    public final boolean bindAndStore(long oid) {
        // The oid is replaced before storing, even if storing then fails, so later setters write
        // through to this oid either way.
        this.oid = oid;
        return this.storeAttributes();
    }

    /**
     * Writes all sixteen values back to back into byteBuffer, with each key in longBuffer and its
     * start position in intBuffer at the same slot, then has Persistency create the attributes for
     * oid stamped with the current seconds. Any exception is swallowed and leaves success false;
     * for example, values larger than byteBuffer's capacity make put throw.
     */
    private boolean storeAttributes() {
        boolean success = false;
        synchronized (Persistency.byteBuffer) {
            try {
                // store this entry's attributes
                long[] key_ids = Persistency.longBuffer.array();
                int[] offsets = Persistency.intBuffer.array(); 

                ((Buffer) Persistency.byteBuffer).rewind();

                // Each key and its start position share a slot index. For example, revision 3
                // writes "3" into bytes 0–1, so address starts at offsets[1] = 1.
                key_ids[0] = 1028; offsets[0] = Persistency.byteBuffer.position();
                Persistency.byteBuffer.put(Integer.toString(this.revision).getBytes("UTF-8"));
                key_ids[1] = 167; offsets[1] = Persistency.byteBuffer.position();
                // A null field is written as zero bytes, so load reads it back as "" rather than
                // null.
                if (this.address == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.address.getBytes("UTF-8"));
                key_ids[2] = 166; offsets[2] = Persistency.byteBuffer.position();
                if (this.subtitle == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.subtitle.getBytes("UTF-8"));
                key_ids[3] = 177; offsets[3] = Persistency.byteBuffer.position();
                if (this.phone == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.phone.getBytes("UTF-8"));
                key_ids[4] = 179; offsets[4] = Persistency.byteBuffer.position();
                if (this.notes == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.notes.getBytes("UTF-8"));
                key_ids[5] = 175; offsets[5] = Persistency.byteBuffer.position();
                if (this.type == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.type.getBytes("UTF-8"));
                key_ids[6] = 170; offsets[6] = Persistency.byteBuffer.position(); 
                if (this.postalCode == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.postalCode.getBytes("UTF-8"));
                key_ids[7] = 178; offsets[7] = Persistency.byteBuffer.position();
                if (this.website == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.website.getBytes("UTF-8"));
                key_ids[8] = 174; offsets[8] = Persistency.byteBuffer.position();
                if (this.houseNumber == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.houseNumber.getBytes("UTF-8"));
                key_ids[9] = 171; offsets[9] = Persistency.byteBuffer.position();
                // Coordinates are written as decimal text so that load can turn them back with
                // Float.parseFloat.
                Persistency.byteBuffer.put(Float.toString(this.latitude).getBytes("UTF-8"));
                key_ids[10] = 172; offsets[10] = Persistency.byteBuffer.position();
                Persistency.byteBuffer.put(Float.toString(this.longitude).getBytes("UTF-8"));
                key_ids[11] = 168; offsets[11] = Persistency.byteBuffer.position();
                if (this.city == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.city.getBytes("UTF-8"));
                key_ids[12] = 169; offsets[12] = Persistency.byteBuffer.position();
                if (this.country == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.country.getBytes("UTF-8"));
                key_ids[13] = 165; offsets[13] = Persistency.byteBuffer.position();
                if (this.label == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.label.getBytes("UTF-8"));
                key_ids[14] = 176; offsets[14] = Persistency.byteBuffer.position();
                if (this.region == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.region.getBytes("UTF-8"));
                key_ids[15] = 173; offsets[15] = Persistency.byteBuffer.position();
                if (this.street == null)
                    Persistency.byteBuffer.put("".getBytes("UTF-8"));
                else
                    Persistency.byteBuffer.put(this.street.getBytes("UTF-8"));
                // Slot 16 pairs key 0 with the end position, which gives the last value its end
                // boundary: street's length is offsets[16] - offsets[15].
                key_ids[16] = 0; offsets[16] = Persistency.byteBuffer.position();

                int now = Persistency.getCurrentSeconds(); 
                // The method's result is exactly what createObjectAttributes reports, unless an
                // earlier step threw.
                success = Persistency.createObjectAttributes(this.oid, now, true);
            }
            catch(Exception x) { 
            }
        }

        return success;
    }

    /**
     * Get object's changetime 
     * @return the object's change time
     */
    public final int getChangeTime() {
        synchronized (Persistency.byteBuffer) {
            // The first call while the cache holds -1 asks storage and keeps the answer, and later
            // calls return the cache without a lookup. If storage itself answers -1, the lookup
            // simply runs again on the next call.
            if (this.changeTime == -1) // not yet stored or loaded at least
                this.changeTime = Persistency.getObjectChangeTime(this.oid, true);
        }
        return this.changeTime;
    }

    public final boolean updateChangeTime(int t) {
        synchronized (Persistency.byteBuffer) {
            // The cache changes only when storage accepts t.
            if (Persistency.updateObjectChangeTime(this.oid, t, true)) {
                this.changeTime = t;
            }
        }
        // The result compares the cache with t, so it is also true when the cache already held t
        // before this call.
        return this.changeTime == t;
    }
 /**
     * @return the address
     */
    public final String getAddress() {
        return address;
    }
    /**
     * @param address the address to set
     */
    public final void setAddress(String address) {
        // Every setter below follows this pattern under the lock: update the field, then, if the
        // entry is bound, write just this attribute under its key with the current seconds.
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            // A null argument stays null in memory, and storeAttributes would later write it as an
            // empty value.
            this.address = address;
            // With oid 0 the value lives only in memory until bindAndStore writes every field
            // together.
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 167, address, now, true);}
    }
    /**
     * @return the subtitle
     */
    public final String getSubtitle() {
        return subtitle;
    }
    /**
     * @param subtitle the subtitle to set
     */
    public final void setSubtitle(String subtitle) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.subtitle = subtitle;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 166, subtitle, now, true);}
    }
    /**
     * @return the phone
     */
    public final String getPhone() {
        return phone;
    }
    /**
     * @param phone the phone to set
     */
    public final void setPhone(String phone) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.phone = phone;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 177, phone, now, true);}
    }

    /**
     * @return the notes
     */
    public final String getNotes() {
        return notes;
    }
    /**
     * @param notes the notes to set
     */
    public final void setNotes(String notes) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.notes = notes;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 179, notes, now, true);}
    }
    /**
     * @return the type
     */
    public final String getType() {
        return type;
    }
    /**
     * @param type the type to set
     */
    public final void setType(String type) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.type = type;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 175, type, now, true);}
    }
    /**
     * @return the postalCode
     */
    public final String getPostalCode() {
        return postalCode;
    }
    /**
     * @param postalCode the postalCode to set
     */
    public final void setPostalCode(String postalCode) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.postalCode = postalCode;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 170, postalCode, now, true);}
    }
    /**
     * @return the website
     */
    public final String getWebsite() {
        return website;
    }
    /**
     * @param website the website to set
     */
    public final void setWebsite(String website) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.website = website;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 178, website, now, true);}
    }
    /**
     * @return the houseNumber
     */
    public final String getHouseNumber() {
        return houseNumber;
    }
    /**
     * @param houseNumber the houseNumber to set
     */
    public final void setHouseNumber(String houseNumber) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.houseNumber = houseNumber;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 174, houseNumber, now, true);}
    }
    /**
     * @return the latitude
     */
    public final float getLatitude() {
        return latitude;
    }
    /**
     * @param latitude the latitude to set
     */
    public final void setLatitude(float latitude) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.latitude = latitude;
            // Coordinates use the float variant of the property write instead of the string one.
            if(oid!=0)
                Persistency.setFloatProperty(this.oid, 171, latitude, now, true);}
    }
    /**
     * @return the longitude
     */
    public final float getLongitude() {
        return longitude;
    }
    /**
     * @param longitude the longitude to set
     */
    public final void setLongitude(float longitude) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.longitude = longitude;
            if(oid!=0)
                Persistency.setFloatProperty(this.oid, 172, longitude, now, true);}
    }
    /**
     * @return the city
     */
    public final String getCity() {
        return city;
    }
    /**
     * @param city the city to set
     */
    public final void setCity(String city) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.city = city;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 168, city, now, true);}
    }
    /**
     * @return the country
     */
    public final String getCountry() {
        return country;
    }
    /**
     * @param country the country to set
     */
    public final void setCountry(String country) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.country = country;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 169, country, now, true);}
    }
    /**
     * @return the label
     */
    public final String getLabel() {
        return label;
    }
    /**
     * @param label the label to set
     */
    public final void setLabel(String label) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.label = label;
            // Key 165 is also the attribute that RecentList.findByLabel searches.
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 165, label, now, true);}
    }
    /**
     * @return the region
     */
    public final String getRegion() {
        return region;
    }
    /**
     * @param region the region to set
     */
    public final void setRegion(String region) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.region = region;
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 176, region, now, true);}
    }
    /**
     * @return the street
     */
    public final String getStreet() {
        return street;
    }
    /**
     * @param street the street to set
     */
    public final void setStreet(String street) {
        synchronized (Persistency.byteBuffer) {
            int now = Persistency.getCurrentSeconds();
            this.street = street;
            // Each setter's key must match the key that load reads and storeAttributes writes for
            // the same field; here, 173 is street.
            if(oid!=0)
                Persistency.setStringProperty(this.oid, 173, street, now, true);}
    }

}
