/*
 * A raw Parcelable.Creator: createFromParcel hands the whole parcel to a MetaData constructor, and
 * newArray returns an empty MetaData array.
 */
package com.weldano.tad.vodplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MetaData from a parcel.
 */
class MetaDataCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return new MetaData(source);
	}

	@Override
	public Object[] newArray(int size) {
		return new MetaData[size];
	}
}
