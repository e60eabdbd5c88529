/*
 * Manages a single banner ad for MidasActivity through a static instance. Before the GL view
 * exists, adjustGameView shrinks the game's logical screen and sets margins and magnification so
 * that a band of the display stays free for the ad. initBannerAd then builds a layout holding the
 * GL view and the ad view and makes it the activity's content. The static show, hide, isShown and
 * shutdown calls do nothing, or report false, while no instance exists. shutdown clears the
 * instance so a later initBannerAd can build a new one.
 */
package co.kr.renmelor.ad;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import co.kr.renmelor.MidasActivity;
import co.kr.renmelor.MidasGLSurfaceView;

import com.weldano.tad.AdView;

public class BannerAd implements Bannered {
	private static final String TAG = "BannerAD";
	/**
	 * Set only by initBannerAd and cleared only by shutdown.
	 */
	private static BannerAd instance = null;

	private AdView adView;
	
	private BannerAd(MidasActivity rootActivity, MidasGLSurfaceView  mview, int position) {
		// GLView와 광고 뷰를 담는 RelativeLayout 구성
		RelativeLayout relativeLayout = new RelativeLayout(rootActivity);
		LayoutParams relaLayoutParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);		
		relativeLayout.setLayoutParams(relaLayoutParam);
			
		adView = AdView.createAdView(rootActivity);
		
		// For parent-alignment rules, RelativeLayout only checks that the rule value is non-zero,
		// so passing the id 1 acts as true.
		adView.setId(1);
		adView.setBackgroundColor(Color.BLACK);
		LayoutParams adParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// Any position other than BANNER_AD_ALIGN_TOP puts the ad at the bottom, including the -1
		// default MidasActivity uses when the extra is absent.
		if(position == BANNER_AD_ALIGN_TOP) {
			adParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,adView.getId());
		}
		else {
			adParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,adView.getId());
		}
		adView.setLayoutParams(adParam);
		// The GL view is added before the ad so that the ad is drawn above it.
		relativeLayout.addView(mview);
		relativeLayout.addView(adView);
		rootActivity.setContentView(relativeLayout);
	}

	/**
	 * Picks a preset from the current display size and the view mode, where 0 means portrait and
	 * any other value landscape. It writes size, margins, magnification and filter type back into
	 * the activity's ConvertingInfo. Sizes that match no preset write back the values already
	 * read, leaving ConvertingInfo unchanged. Each preset sets the logical height so the scaled
	 * picture leaves a band for the ad. With top alignment, margin Y equals that band so the
	 * picture sits below the ad; otherwise it stays 0 and the band is at the bottom.
	 */
	public static void adjustGameView(MidasActivity activity, int position) {

		int wipiLCDWidth;    // wipi LCD width
		int wipiLCDHeight;   // wipi LCD height

		int trgMarginX;	//wipi display coord x
		int trgMarginY;   //wipi display coord y
		float trgMagnification;
		int trgMagFilterType;
		int trgViewMode;


		// The display size follows the orientation in effect at this call and is matched against
		// portrait presets when the view mode is 0, landscape presets otherwise.
		int iWipiWidth  = activity.getWindowManager().getDefaultDisplay().getWidth();
		int iWipiHeight = activity.getWindowManager().getDefaultDisplay().getHeight();		

		wipiLCDWidth  = activity.getConvertingInfo().getWidth();
		wipiLCDHeight = activity.getConvertingInfo().getHeight();
		trgMagnification = activity.getConvertingInfo().getMagnification();
		trgMagFilterType = activity.getConvertingInfo().getMagFilterType();
		trgViewMode = activity.getConvertingInfo().getViewMode();
		
		trgMarginX = activity.getConvertingInfo().getTargetMarginX();
		trgMarginY = activity.getConvertingInfo().getTargetMarginY();

		Log.v(TAG, "######### Window Screen Width ==> " + iWipiWidth + " ###########");
		Log.v(TAG, "######### Window Screen Height ==> " + iWipiHeight + " ###########");

			//////////////////////////////////////////////////////////////////
			// Portrait Mode
			//
		if(trgViewMode==0) {
			
			// QVGA Portrait
			if(iWipiWidth == 240 && iWipiHeight == 320) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					// QVGA: 284 rows at 1.0 fill 284 of the 320 pixels, leaving 36 for the ad.
					trgMarginY = 36;
				}
				
				Log.v(TAG, "## adjustAutoScreen() Portrait-QVGA ##");
				
				wipiLCDWidth = 240;
				wipiLCDHeight = 284;
				
				trgMagnification = 1.0f;
			}
			// WQVGA400 Portrait
			else if(iWipiWidth == 240 && iWipiHeight == 400) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 36;
				}

				Log.v(TAG, "## adjustAutoScreen() Portrait-WQVGA400 ##");
				wipiLCDWidth = 240;
				wipiLCDHeight = 364;

				// Keep aspect ratio
				trgMagnification = 1.0f;
			}
			// WQVGA432 Portrait
			else if(iWipiWidth == 240 && iWipiHeight == 432) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 36;		
				}

				Log.v(TAG, "## adjustAutoScreen() Portrait-WQVGA432 ##");
					wipiLCDWidth = 240;
					wipiLCDHeight = 396;

				// Keep aspect ratio
				trgMagnification = 1.0f;
			}
			// HVGA Portrait
			else if(iWipiWidth == 320 && iWipiHeight == 480) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					// HVGA: 256 x 344 scaled by 1.25 gives 320 x 430, leaving 50 rows, of which
					// the top-aligned case skips 48.
					trgMarginY = 48;
				}
				
				Log.v(TAG, "## adjustAutoScreen() Portrait-HVGA ##");
				
				wipiLCDWidth = 256;
				wipiLCDHeight = 344;

				//Magnification
				trgMagnification = 1.25f;
				trgMagFilterType = 0;
			}
			// WVGA800 Portrait
			else if(iWipiWidth == 480 && iWipiHeight == 800) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					// WVGA800: 364 rows doubled is 728 of 800, leaving the 72-row band.
					trgMarginY = 72;
				}

				Log.v(TAG, "## adjustAutoScreen() Portrait-WVGA800 ##");
				wipiLCDWidth = 240;
				wipiLCDHeight = 364;				

				// Keep aspect ratio
				trgMagnification = 2.0f;
			}
			// WVGA854 Portrait
			else if(iWipiWidth == 480 && iWipiHeight == 854) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 72;
				}

				Log.v(TAG, "## adjustAutoScreen() Portrait-WVGA854 ##");
				wipiLCDWidth = 240;
				wipiLCDHeight = 390;				

				// Keep aspect ratio
				trgMagnification = 2.0f;
			}
			// WSVGA Portrait
			else if(iWipiWidth == 600 && iWipiHeight == 1024) {
				// WSVGA presets ignore the position: 300 x 512 doubled fills the whole 600 x 1024
				// display, and the margins stay 0.
				trgMarginX = 0;
				trgMarginY = 0;

				Log.v(TAG, "## adjustAutoScreen() Portrait-WSVGA ##");
				
				wipiLCDWidth = 300;
				wipiLCDHeight = 512;				

				trgMagnification = 2.0f;
			}
		} else {


			//////////////////////////////////////////////////////////////////
			// Landscape Mode
			//
			// QVGA Landscape
			if(iWipiWidth == 320 && iWipiHeight == 240) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 36;
				}
				
				Log.v(TAG, "## adjustAutoScreen() Landscape-QVGA ##");
				wipiLCDWidth = 320;
				wipiLCDHeight = 204;				
	
				// Keep aspect ratio
				trgMagnification = 1.0f;
			}
			// WQVGA400 Landscape
			else if((iWipiWidth == 400 && iWipiHeight == 240)) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 36;
				}

				Log.v(TAG, "## adjustAutoScreen() Landscape-WQVGA400 ##");
				wipiLCDWidth = 400;
				wipiLCDHeight = 204;

				// Keep aspect ratio
				trgMagnification = 1.0f;
			}
			// WQVGA432 Landscape
			else if(iWipiWidth == 432 && iWipiHeight == 240) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 36;
				}

				Log.v(TAG, "## adjustAutoScreen() Landscape-WQVGA432 ##");
				wipiLCDWidth = 432;
				wipiLCDHeight = 204;				

				// Keep aspect ratio
				trgMagnification = 1.0f;
			}
			// HVGA Landscape
			else if(iWipiWidth == 480 && iWipiHeight == 320) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 48;
				}
				
				Log.v(TAG, "## adjustAutoScreen() Landscape-HVGA ##");
				
				wipiLCDWidth = 400;
				wipiLCDHeight = 220;				

				//Magnification
				trgMagnification = 1.2f;
				trgMagFilterType = 0;
			}
			// WVGA800 Landscape
			else if(iWipiWidth == 800 && iWipiHeight == 480) {
				trgMarginX = 0;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 72;
				}

				Log.v(TAG, "## adjustAutoScreen() Landscape-WVGA800 ##");
				wipiLCDWidth = 400;
				wipiLCDHeight = 204;				

				// Keep aspect ratio
				trgMagnification = 2.0f;		
			}
			// WVGA854 Landscape
			else if(iWipiWidth == 854 && iWipiHeight == 480) {
				// 426 columns doubled is 852 of 854, so a margin of 1 centres the picture.
				trgMarginX = 1;
				trgMarginY = 0;
				if(position == BANNER_AD_ALIGN_TOP) {
					trgMarginY = 72;
				}

				Log.v(TAG, "## adjustAutoScreen() Landscape-WVGA854 ##");
				wipiLCDWidth = 426;
				wipiLCDHeight = 204;

				// Keep aspect ratio
				trgMagnification = 2.0f;
			}
			// WSVGA Landscape
			else if(iWipiWidth == 1024 && iWipiHeight == 600) {
				// 408 at 2.5 gives 1020 of 1024 columns, so a margin of 2 centres the picture; 240
				// rows at 2.5 give all 600 rows, leaving no band.
				trgMarginX = 2;
				trgMarginY = 0;

				Log.v(TAG, "## adjustAutoScreen() Landscape-WSVGA ##");
				
				wipiLCDWidth = 408;
				wipiLCDHeight = 240;				

				trgMagnification = 2.5f;

				// Bi-linear filtering
				trgMagFilterType = 1;
			}
		}


		Log.d(TAG, "Adjust screen (wipiLCDWidth) -> " + wipiLCDWidth);
		Log.d(TAG, "Adjust screen (wipiLCDHeight) -> " + wipiLCDHeight);
		Log.d(TAG, "Adjust screen (targetMarginX) -> " + trgMarginX);
		Log.d(TAG, "Adjust screen (targetMarginY) -> " + trgMarginY);
		Log.d(TAG, "Adjust screen (targetMagnification) -> " + trgMagnification);
		Log.d(TAG, "Adjust screen (targetMagFilterType) -> " + trgMagFilterType);
		
		// The view mode is only read here, never written back.
		activity.getConvertingInfo().setWidth(wipiLCDWidth);
		activity.getConvertingInfo().setHeight(wipiLCDHeight);
		activity.getConvertingInfo().setTargetMarginX(trgMarginX);
		activity.getConvertingInfo().setTargetMarginY(trgMarginY);
		activity.getConvertingInfo().setMagnification(trgMagnification);
		activity.getConvertingInfo().setMagFilterType(trgMagFilterType);
		
		
	}

	@Override
	public boolean isShownAd() {
		// Only VISIBLE counts as shown; hideAd uses INVISIBLE, which keeps the ad's space in the
		// layout.
		return adView.getVisibility() == View.VISIBLE;
	}

	public static BannerAd getInstance() {
		return instance;
	}

	public static void initBannerAd(MidasActivity rootActivity, MidasGLSurfaceView mview, int position) {
		// Later calls while an instance exists are ignored, even with a different activity, view
		// or position.
		if (instance == null) {
			instance = new BannerAd(rootActivity, mview, position);
		}
	}

	public static void show() {
		if (instance != null) {
			instance.showAd();
		}
	}

	public static void hide() {
		if (instance != null) {
			instance.hideAd();
		}
	}

	public static boolean isShown() {
		return (instance != null) && instance.isShownAd();
	}

	public static void shutdown() {
		if (instance != null) {
			// shutdownAd has no body here; the instance is cleared afterwards regardless.
			instance.shutdownAd();
			instance = null;
		}
	}

	@Override
	public void showAd() {
		adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideAd() {
		adView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void shutdownAd() {
	}
}
