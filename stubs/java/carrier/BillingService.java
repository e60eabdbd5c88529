/*
 * Stand-in for the carrier's billing service, which cannot be had here. A purchase is answered
 * as not paid; only a test's own call to setPaidForTest changes that.
 */
package carrier;

import android.text.TextUtils;

public class BillingService {
	public static final int PAID = 0;
	public static final int NOT_PAID = 1;
	public static final int INVALID_REQUEST = 2;

	private static boolean paid;

	private final String className;

	public BillingService(String className) {
		this.className = className;
	}

	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/**
	 * Charges the buyer, known by the phone number, for the item the url and data describe.
	 */
	public int purchase(String applicationId, String min, String model, String url, String data, String encoding) {
		if (TextUtils.isEmpty(className) || TextUtils.isEmpty(url) || TextUtils.isEmpty(data)) {
			return INVALID_REQUEST;
		}
		return paid ? PAID : NOT_PAID;
	}
}
