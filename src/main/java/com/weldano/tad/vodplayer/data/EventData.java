package com.weldano.tad.vodplayer.data;

/**
 * One tag report: V view (asset and seconds played), C click on a linked ad (position and ad
 * index), P play resumed (position), R replay, F finish (position and reason).
 */
public class EventData {
	/**
	 * Not set by either constructor; left null, the tag strings carry "null".
	 */
	public String requestKey;
	public String type;
	public String assetId;
	public int playtime;
	/**
	 * Empty unless given, so a report built with the type alone has empty position and extra.
	 */
	private String position = "";
	private String extra = "";

	public EventData(String type) {
		this.type = type;
	}

	public EventData(String type, String position, String extra) {
		this.type = type;
		this.position = position;
		this.extra = extra;
	}

	public String getTagDataV() {
		return "V|" + requestKey + "|" + assetId + "|" + playtime;
	}

	public String getTagDataC() {
		// A click at 61 s on ad 2 gives "C|<key>|61|2".
		return "C|" + requestKey + "|" + position + "|" + extra;
	}

	public String getTagDataP() {
		return "P|" + requestKey + "|" + position;
	}

	public String getTagDataR() {
		return "R|" + requestKey;
	}

	public String getTagDataF() {
		return "F|" + requestKey + "|" + position + "|" + extra;
	}
}
