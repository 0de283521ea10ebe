/*
 * Holds one saved favourite place and mirrors it in the Persistency object store under its oid. A
 * setter updates the field and, once the object has a nonzero oid, writes that single property at
 * once with the current time. attach gives a new favourite its oid and writes all twelve
 * attributes in one batch through save, while load fills the fields back from the store. Every
 * store call runs while holding the lock on Persistency.byteBuffer, because the static byte, int
 * and long buffers of Persistency are used as scratch space for requests and results.
 */
package com.sysator.common.services.favourites3;

import com.sysator.utils.moca.Persistency;

import java.io.Serializable;
import java.nio.Buffer;

public final class Favourite implements Serializable
{
   /**
    * Attribute keys for the twelve properties; load and save use the same twelve keys, in
    * different orders.
    */
   private static final int NAME_KEY     = 190;
   private static final int ADDRESS_KEY  = 191;
   private static final int CITY_KEY     = 192;
   private static final int POSTAL_KEY   = 193;
   private static final int LATITUDE_KEY = 194;
   private static final int LONGITUDE_KEY = 195;
   private static final int STREET_KEY   = 196;
   private static final int CATEGORY_KEY = 197;
   private static final int COUNTRY_KEY  = 198;
   private static final int TYPE_KEY     = 199;
   private static final int DESCRIPTION_KEY = 200;
   private static final int NOTE_KEY = 201;

   private long             oid;
   private String           name;
   private String           address;
   private String           city;
   private String           postalCode;
   private float            latitude;
   private float            longitude;
   private String           street;
   private String           category;
   private String           country;
   private int              type;
   private String           description;
   private String           note;

   /**
    * Last change time that the store confirmed; -1 until updateChangeTime succeeds.
    */
   private int              changeTime = -1;

   public final String getAddress()
   {
      return address;
   }

   public final void setAddress(String value)
   {
      // The lock is held around the field write and the store call, so no other Persistency call
      // can reuse the shared buffers in between.
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         address = value;
         // An oid of 0 means the favourite is not yet attached, so the value stays in memory only
         // until attach calls save.
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, ADDRESS_KEY, address, now, true);
         }
      }
   }

   public final String getStreet()
   {
      return street;
   }

   public final void setStreet(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         street = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, STREET_KEY, street, now, true);
         }
      }
   }

   public final String getNote()
   {
      return note;
   }

   public final void setNote(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         note = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, NOTE_KEY, note, now, true);
         }
      }
   }
    
   public final String getCountry()
   {
      return country;
   }

   public final void setCountry(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         country = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, COUNTRY_KEY, country, now, true);
         }
      }
   }

   public final float getLongitude()
   {
      return longitude;
   }

   public final void setLongitude(float value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         longitude = value;
         if (oid != 0)
         {
            Persistency.setFloatProperty(oid, LONGITUDE_KEY, longitude, now, true);
         }
      }
   }

   public final String getPostalCode()
   {
      return postalCode;
   }

   public final void setPostalCode(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         postalCode = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, POSTAL_KEY, postalCode, now, true);
         }
      }
   }

   public final float getLatitude()
   {
      return latitude;
   }

   public final void setLatitude(float value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         latitude = value;
         if (oid != 0)
         {
            Persistency.setFloatProperty(oid, LATITUDE_KEY, latitude, now, true);
         }
      }
   }

   public final String getName()
   {
      return name;
   }

   public final void setName(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         name = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, NAME_KEY, name, now, true);
         }
      }
   }

   public final String getDescription()
   {
      return description;
   }

   public final void setDescription(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         description = value;
         if (oid != 0)
         { 
            Persistency.setStringProperty(oid, DESCRIPTION_KEY, description, now, true);
         }
      }
   }

   public final String getCategory()
   {
      return category;
   }

   public final void setCategory(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         category = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, CATEGORY_KEY, category, now, true);
         }
      }
   }

   public final String getCity()
   {
      return city;
   }

   public final void setCity(String value)
   {
      synchronized (Persistency.byteBuffer)
      {
         int now = Persistency.getCurrentSeconds();
         city = value;
         if (oid != 0)
         {
            Persistency.setStringProperty(oid, CITY_KEY, city, now, true);
         }
      }
   }

   /**
    * Every string starts empty and type starts at 0, so a new favourite can be saved without null
    * checks. The no-argument form uses oid 0, which leaves the object detached.
    */
   public Favourite( final long oid )
   {
      this.oid = oid;
      
      name = "";
      address = "";
      city = "";
      postalCode = "";
      latitude = 0xFFFFFFFFL;
      longitude = 0xFFFFFFFFL;
      street = "";
      category = "";
      country = "";
      type = 0;
      description = "";
      note = "";
   }
   
   public Favourite()
   {
      this(0);
   }

   public final boolean load()
   {
      String.format("Loading object %s\n", "com.sysator.common.services.ines.favourites");

      // Any failure counts here, so reaching the final return always means false; true is returned
      // only from the success branch.
      int errorCounter = 0;

      try
      {
      synchronized (Persistency.byteBuffer)
      {
         final int attributeCount = 12;
         // Both arrays belong to Persistency and are shared: the keys are written into intBuffer
         // as the request, and the code reads them back as byte offsets into byteBuffer.
         final int[] attrData = Persistency.intBuffer.array();
         final byte[] bData = Persistency.byteBuffer.array();

         attrData[0] = NAME_KEY;
         attrData[1] = ADDRESS_KEY;
         attrData[2] = CITY_KEY;
         attrData[3] = POSTAL_KEY;
         attrData[4] = LATITUDE_KEY;
         attrData[5] = LONGITUDE_KEY;
         attrData[6] = STREET_KEY;
         attrData[7] = CATEGORY_KEY;
         attrData[8] = COUNTRY_KEY;
         attrData[9] = TYPE_KEY;
         attrData[10] = DESCRIPTION_KEY;
         attrData[11] = NOTE_KEY;

         // The fields are decoded only when all twelve attributes come back; otherwise they keep
         // their current values and false is returned.
         if (Persistency.loadAttributes(false, oid, attributeCount, true) == attributeCount)
         {
            // Each value runs from its offset to the next one, e.g. offsets 0 and 5 make name the
            // first five bytes, decoded as UTF-8.
            name = new String(bData, attrData[0], attrData[1] - attrData[0], "UTF-8");
            address = new String(bData, attrData[1], attrData[2] - attrData[1], "UTF-8");
            city = new String(bData, attrData[2], attrData[3] - attrData[2], "UTF-8");
            postalCode = new String(bData, attrData[3], attrData[4] - attrData[3], "UTF-8");
            // Coordinates and type are stored as text, so a bad number throws
            // NumberFormatException, which the catch turns into false.
            latitude = Float.parseFloat(new String(bData, attrData[4], attrData[5] - attrData[4], "UTF-8"));
            longitude = Float.parseFloat(new String(bData, attrData[5], attrData[6] - attrData[5], "UTF-8"));
            street = new String(bData, attrData[6], attrData[7] - attrData[6], "UTF-8");
            category = new String(bData, attrData[7], attrData[8] - attrData[7], "UTF-8");
            country = new String(bData, attrData[8], attrData[9] - attrData[8], "UTF-8");
            type = Integer.parseInt(new String(bData, attrData[9], attrData[10] - attrData[9], "UTF-8"));
            description = new String(bData, attrData[10], attrData[11] - attrData[10], "UTF-8");
            // attrData[12] is read as the end of the note, so the store is expected to return
            // thirteen offsets for twelve attributes.
            note = new String(bData, attrData[11], attrData[12] - attrData[11], "UTF-8");
            
            return true;
         }
         else
         {
            ++errorCounter;
         }
      }
      }
      catch(final Exception e)
      {
         e.printStackTrace();
         ++errorCounter;
      }

      return !(errorCounter > 0);
   }

   /**
    * Sets the oid first so that save writes under it; from then on each setter also writes
    * straight to the store.
    */
   public final boolean attach( final long parentOid )
   {
      oid = parentOid;
      return save();
   }

  /**
   * Packs every attribute into the shared byte buffer from position 0. Each slot i holds a key in
   * longBuffer and its start offset in intBuffer, then all are sent at once with the current time.
   * It returns false if anything throws.
   */
  private boolean save()
   {
     int errorCounter = 0;
     synchronized (Persistency.byteBuffer)
     {
        try
        {
           final long[] objIDs = Persistency.longBuffer.array();
           final int[] attrData = Persistency.intBuffer.array();
           ((Buffer) Persistency.byteBuffer).rewind();

           // The rewind must come first so the offsets are counted from 0; the key order here
           // differs from load, and only the key and offset pairs tie values to properties.
           objIDs[0] = ADDRESS_KEY;
           attrData[0] = Persistency.byteBuffer.position();
           // A null string is written as zero bytes, so its start and end offsets are equal and it
           // loads back as "".
           if (this.address == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           }
           else
           {
              Persistency.byteBuffer.put(address.getBytes("UTF-8"));
           }

           objIDs[1] = STREET_KEY;
           attrData[1] = Persistency.byteBuffer.position();
           if (this.street == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           }
           else {
              Persistency.byteBuffer.put(street.getBytes("UTF-8"));
           }
           
           objIDs[2] = NOTE_KEY;
           attrData[2] = Persistency.byteBuffer.position();
           if (this.note == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           }
           else {
              Persistency.byteBuffer.put(note.getBytes("UTF-8"));
           }
           

           objIDs[3] = COUNTRY_KEY;
           attrData[3] = Persistency.byteBuffer.position();
           if(this.country == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           }
           else
           {
              Persistency.byteBuffer.put(country.getBytes("UTF-8"));
           }

           objIDs[4] = LONGITUDE_KEY;
           attrData[4] = Persistency.byteBuffer.position();
           // Floats are written as decimal text, e.g. 48.1f becomes "48.1", matching the
           // Float.parseFloat used in load.
           Persistency.byteBuffer.put(Float.toString(longitude).getBytes("UTF-8"));

           objIDs[5] = TYPE_KEY;
           attrData[5] = Persistency.byteBuffer.position();
           Persistency.byteBuffer.put(Integer.toString(type).getBytes("UTF-8"));

           objIDs[6] = POSTAL_KEY;
           attrData[6] = Persistency.byteBuffer.position();
           if (this.postalCode == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           } 
           else 
           {
              Persistency.byteBuffer.put(postalCode.getBytes("UTF-8"));
           }

           objIDs[7] = LATITUDE_KEY;
           attrData[7] = Persistency.byteBuffer.position();
           Persistency.byteBuffer.put(Float.toString(latitude).getBytes("UTF-8"));

           objIDs[8] = NAME_KEY;
           attrData[8] = Persistency.byteBuffer.position();
           if (this.name == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           }
           else 
           {
              Persistency.byteBuffer.put(name.getBytes("UTF-8"));
           }

           objIDs[9] = DESCRIPTION_KEY;
           attrData[9] = Persistency.byteBuffer.position();
           if (this.description == null)
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           } 
           else 
           {
              Persistency.byteBuffer.put(description.getBytes("UTF-8"));
           }

           objIDs[10] = CATEGORY_KEY;
           attrData[10] = Persistency.byteBuffer.position();
           if (this.category == null) 
           {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           } 
           else 
           {
              Persistency.byteBuffer.put(category.getBytes("UTF-8"));
           }

           objIDs[11] = CITY_KEY;
           attrData[11] = Persistency.byteBuffer.position();
           if (this.city == null) {
              Persistency.byteBuffer.put("".getBytes("UTF-8"));
           } else 
           {
              Persistency.byteBuffer.put(city.getBytes("UTF-8"));
           }

           // end of the attribute list
           objIDs[12] = 0;
           // Key 0 ends the list, and this last offset gives the end of the final value, here the
           // city.
           attrData[12] = Persistency.byteBuffer.position();

           int now = Persistency.getCurrentSeconds();
           // The store result is returned directly, so false can come either from the store or
           // from an exception.
           return Persistency.createObjectAttributes(oid, now, true);
        }
        catch (Exception e)
        {
           ++errorCounter;
        }
     }
     return !(errorCounter > 0);
   }
   
   public final long getOid()
   {
      return oid;
   }
   
   /**
    * Returns true if the store accepted now, or if an earlier call already recorded the same time.
    * For example, a second call with the same now still returns true after a failed store update.
    */
   public final boolean updateChangeTime(final int now)
   {
      synchronized (Persistency.byteBuffer)
      {
         if (Persistency.updateObjectChangeTime(oid, now, true))
         {
            changeTime = now;
         }

         return changeTime == now;
      }
   }
   
   /**
    * Moves this favourite's object under another parent object in the store.
    */
   public final boolean updateParent(final long parent)
   {
      synchronized (Persistency.byteBuffer)
      {
         return Persistency.updateObjectParent(oid, parent, true);
      }
   }
}
