/*
 * Carries a video's metadata and its MenuData array between Android components as a Parcelable.
 * writeToParcel writes five fields and then the menu array in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.weldano.tad.vodplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MetaData implements Parcelable  {
	public String multiType;
	public String tagURL;
	public int scenarioNo;
	public String videoURL;
	public String videoTitle;

	public MenuData[] menuDatas;

	public MetaData() {}

	/**
	 * Rebuilds an instance written by writeToParcel; reading out of order would shift each later
	 * value into the wrong field.
	 */
	public MetaData(Parcel parcel) {
		multiType = parcel.readString();
		tagURL = parcel.readString();
		scenarioNo = parcel.readInt();
		videoURL = parcel.readString();
		videoTitle = parcel.readString();
		Parcelable[] parcelables = parcel.readParcelableArray(MenuData.class.getClassLoader());
		// A null menuDatas was written as null and stays null.
		if (parcelables != null) {
			menuDatas = new MenuData[parcelables.length];
			for (int i = 0; i < parcelables.length; i++) {
				// The cast relies on each element having been written as a MenuData, since
				// writeToParcel takes a MenuData array.
				menuDatas[i] = (MenuData) parcelables[i];
			}
		}

	}

	public MetaData(String multiType, String tagURL, int scenarioNo,
					String videoURL, String videoTitle, MenuData[] menuDatas) {
		super();
		this.multiType = multiType;
		this.tagURL = tagURL;
		this.scenarioNo = scenarioNo;
		this.videoURL = videoURL;
		this.videoTitle = videoTitle;
		this.menuDatas = menuDatas;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// menuDatas is null with the no-argument constructor.
		if (menuDatas != null) {
			for (MenuData data : menuDatas) {
				// Entries are joined with no separator between them.
				builder.append(data.toString());
			}
		}
		return "MetaData [multiType=" + multiType + ", tagURL=" + tagURL
				+ ", scenarioNo=" + scenarioNo + ", videoURL=" + videoURL
				+ ", videoTitle=" + videoTitle + ", menuDatas="
				+ builder.toString() + "]";
	}

	/**
	 * Android looks up this CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new MetaDataCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(multiType);
		dest.writeString(tagURL);
		dest.writeInt(scenarioNo);
		dest.writeString(videoURL);
		dest.writeString(videoTitle);
		dest.writeParcelableArray(menuDatas, flags);
	}

}
