package com.weldano.tad.vodplayer.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A linked ad of the video: the text shown for it and the address of its own video.
 */
public class MenuData implements Parcelable {
	public String text;
	public String adUrl;

	public MenuData(String text, String adUrl) {
		this.text = text;
		this.adUrl = adUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, text then adUrl, must match the read order in createFromParcel.
		dest.writeString(text);
		dest.writeString(adUrl);
	}

	@Override
	public String toString() {
		return "MenuData [text=" + text + ", adUrl=" + adUrl + "]";
	}

	public static final Parcelable.Creator<MenuData> CREATOR = new Parcelable.Creator<MenuData>() {
		@Override
		public MenuData createFromParcel(Parcel source) {
			// Arguments are evaluated left to right, so the first string read becomes text.
			return new MenuData(source.readString(), source.readString());
		}

		@Override
		public MenuData[] newArray(int size) {
			return new MenuData[size];
		}
	};
}
