/*
 * Carries one text string across a Binder as a Parcelable.
 */
package com.htc.hfm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phrase that the hands-free service speaks or listens for.
 */
public class Speech
  implements Parcelable
{
  public static final Parcelable.Creator<Speech> CREATOR = new Parcelable.Creator<Speech>()
  {
    public Speech createFromParcel(Parcel source)
    {
      // Reads back the single string that writeToParcel writes; any field added later must be read
      // and written in the same order.
      return new Speech(source.readString());
    }

    public Speech[] newArray(int size)
    {
      return new Speech[size];
    }
  };

  private final String text;

  public Speech(String text)
  {
    this.text = text;
  }

  public int describeContents()
  {
    // Zero: the parcel holds no file descriptors or other special objects.
    return 0;
  }

  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(this.text);
  }
}
