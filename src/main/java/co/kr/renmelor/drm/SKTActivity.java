/*
 * A launcher activity that checks the carrier licence for the application id when it is created,
 * then finishes in every case. On a licensed result it first starts MidasActivity with an intent
 * that carries the configuration held in its final fields. Otherwise it shows a long toast and
 * starts nothing.
 */
package co.kr.renmelor.drm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import co.kr.renmelor.MidasActivity;
import carrier.LicenseService;

/**
 * The launcher and the carrier's licence (DRM) check. The game's configuration comes through the
 * constructor; only a licensed device starts MidasActivity with it. Otherwise the user is told so
 * and the launcher finishes.
 */
public class SKTActivity extends Activity {

	/**
	 * createGameIntent copies these fields into the game intent unchanged; applicationId also
	 * names the licence that onCreate checks.
	 */
	private final String libraryName;
	private final String applicationId;
	private final int wipiWidth;
	private final int wipiHeight;
	private final int wipiMarginX;
	private final int wipiMarginY;
	private final int wipiPixelFormat;
	private final float magnification;
	private final int magFilterType;
	private final int orientation;
	private final int useSubLayer;
	private final int subLayerPixelFormat;
	private final boolean enableFullScreenAd;
	private final boolean enableBannerAd;
	private final int bannerAdAlign;

	public SKTActivity(String libraryName, String applicationId, int wipiWidth, int wipiHeight, int wipiMarginX,
			int wipiMarginY, int wipiPixelFormat, float magnification, int magFilterType, int orientation,
			int useSubLayer, int subLayerPixelFormat, String arg13, boolean enableFullScreenAd,
			boolean enableBannerAd, boolean arg16, int bannerAdAlign, String arg18, String arg19, int arg20,
			int arg21, String arg22, String arg23, String arg24) {
		this.libraryName = libraryName;
		this.applicationId = applicationId;
		this.wipiWidth = wipiWidth;
		this.wipiHeight = wipiHeight;
		this.wipiMarginX = wipiMarginX;
		this.wipiMarginY = wipiMarginY;
		this.wipiPixelFormat = wipiPixelFormat;
		this.magnification = magnification;
		this.magFilterType = magFilterType;
		this.orientation = orientation;
		this.useSubLayer = useSubLayer;
		this.subLayerPixelFormat = subLayerPixelFormat;
		this.enableFullScreenAd = enableFullScreenAd;
		this.enableBannerAd = enableBannerAd;
		this.bannerAdAlign = bannerAdAlign;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the exact LICENSED result launches the game; any other value the service returns is
		// treated as not licensed.
		if (new LicenseService().verify(this, applicationId) == LicenseService.LICENSED) {
			startActivity(createGameIntent());
		} else {
			Toast.makeText(this, "\ub77c\uc774\uc120\uc2a4\ub97c \ud655\uc778\ud560 \uc218 \uc5c6\uc5b4 \uac8c\uc784\uc744 \uc2dc\uc791\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();
		}
		// finish runs on both branches, so the launcher leaves the back stack either way; on
		// success, the game activity started just before it stays.
		finish();
	}

	/**
	 * The extras MidasActivity reads, in its order.
	 */
	private Intent createGameIntent() {
		// Each extra key has to match the name MidasActivity reads. magnification goes in as a
		// float and the two ad flags as booleans, so the reader must fetch them with those types.
		Intent intent = new Intent(this, MidasActivity.class);
		intent.putExtra("M_NAME", libraryName);
		intent.putExtra("APPID", applicationId);
		intent.putExtra("WIPI_WIDTH", wipiWidth);
		intent.putExtra("WIPI_HEIGHT", wipiHeight);
		intent.putExtra("WIPI_MX", wipiMarginX);
		intent.putExtra("WIPI_MY", wipiMarginY);
		intent.putExtra("WIPI_PFORMAT", wipiPixelFormat);
		intent.putExtra("MAGNIFICATION", magnification);
		intent.putExtra("MAG_FILTER_TYPE", magFilterType);
		intent.putExtra("ORIENTATION", orientation);
		intent.putExtra("BUSE_SUBLAYER", useSubLayer);
		intent.putExtra("SUB_PFORMAT", subLayerPixelFormat);
		intent.putExtra("ENABLE_FULL_SCREEN_AD", enableFullScreenAd);
		intent.putExtra("ENABLE_BANNER_AD", enableBannerAd);
		intent.putExtra("BANNER_AD_ALIGN", bannerAdAlign);
		return intent;
	}
}
