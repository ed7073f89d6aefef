/*
 * Carries a zone string and an integer location across an Android Parcel, and CREATOR rebuilds it
 * through fromParcel.
 */
package com.quavitor.coach.profiles;

import android.os.Parcel;
import android.os.Parcelable;

public class ShotLocationZoneMap implements Parcelable
{
	public String zone;
	public int location;

	/**
	 * Reads zone and then location, the same order writeToParcel writes them. Swapping either side
	 * would misread the stream.
	 */
	private static ShotLocationZoneMap fromParcel(Parcel source)
	{
		ShotLocationZoneMap map = new ShotLocationZoneMap();
		map.zone = source.readString();
		map.location = source.readInt();

		return map;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(zone);
		dest.writeInt(location);
	}

	public static final Creator<ShotLocationZoneMap> CREATOR = new Creator<ShotLocationZoneMap>()
	{
		@Override
		public ShotLocationZoneMap createFromParcel(Parcel source)
		{
			return ShotLocationZoneMap.fromParcel(source);
		}

		@Override
		public ShotLocationZoneMap[] newArray(int size)
		{
			return new ShotLocationZoneMap[size];
		}
	};

}
