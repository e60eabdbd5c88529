/*
 * Stand-in for the carrier's licence (DRM) service, which cannot be had here. It answers every
 * request with a refusal; nothing sets it to grant a licence.
 */
package carrier;

import android.content.Context;

public class LicenseService {
	public static final int LICENSED = 0;
	public static final int NOT_LICENSED = 1;

	/**
	 * Asks whether this device may run the application.
	 */
	public int verify(Context context, String applicationId) {
		return NOT_LICENSED;
	}
}
