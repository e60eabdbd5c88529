package co.kr.renmelor.mtx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import co.kr.renmelor.MidasActivity;
import co.kr.renmelor.ad.SKTFullScreenAdsActivity;
import co.kr.renmelor.ad.SKTPrivacyPolicyDialogActivity;
import carrier.BillingService;

/**
 * The carrier functions the engine reaches through CletEntry: in-app payment (MTX) through the
 * carrier's billing service, and the full-screen ad. The buyer is known by the application id,
 * the phone number (MIN) and the model.
 */
public class CarrierFuncActivity extends Activity {

	/** 결제 결과: 결제됨 */
	public static final int MTX_PAID = 0;
	/** 결제 결과: 결제되지 않음 */
	public static final int MTX_NOT_PAID = 1;
	/** 결제 결과: 잘못된 요청이거나 initMTX 전 */
	public static final int MTX_ERROR = -1;

	/** 전면 광고를 띄움 */
	public static final int FULL_SCREEN_AD_STARTED = 0;
	/** 전면 광고 없음 */
	public static final int FULL_SCREEN_AD_NONE = -1;

	/**
	 * Hops from the GL thread, where the engine's calls arrive, to the UI thread. MidasActivity
	 * creates it; CletEntry clears it on destroy.
	 */
	public Handler handler;

	private String applicationID;
	private String min;
	private String modelName;

	private BillingService billing;

	/**
	 * The privacy consent is asked once, when the game starts with an ad enabled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// savedInstanceState is null only on a first creation, so a recreated activity, after a
		// rotation for one, does not ask again.
		if (savedInstanceState == null && (intent.getBooleanExtra("ENABLE_FULL_SCREEN_AD", false)
				|| intent.getBooleanExtra("ENABLE_BANNER_AD", false))) {
			startActivityForResult(new Intent(this, SKTPrivacyPolicyDialogActivity.class),
					SKTPrivacyPolicyDialogActivity.REQUEST_CODE);
		}
	}

	protected void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public void setMIN(String min) {
		this.min = min;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * Chooses the carrier's billing by its class name. Returns 0, or MTX_ERROR without a name.
	 */
	public int initMTX(String className, int encodingMode) {
		if (className == null || className.length() == 0) {
			return MTX_ERROR;
		}
		// A later call replaces the billing chosen before.
		billing = new BillingService(className);
		return 0;
	}

	/**
	 * Sends one purchase and returns MTX_PAID, MTX_NOT_PAID or MTX_ERROR.
	 */
	public int startMTX(String url, String data, String encoding) {
		if (billing == null) {
			return MTX_ERROR;
		}
		// The buyer's fields go as set; any setter not yet called passes null. Results other than
		// PAID and NOT_PAID become MTX_ERROR.
		switch (billing.purchase(applicationID, min, modelName, url, data, encoding)) {
		case BillingService.PAID:
			return MTX_PAID;
		case BillingService.NOT_PAID:
			return MTX_NOT_PAID;
		default:
			return MTX_ERROR;
		}
	}

	/**
	 * Called on the GL thread. With the full-screen ad enabled, the ad activity is started for
	 * result on the UI thread.
	 */
	public int startFullScreenAdShow() {
		// Throws ClassCastException when this is not a MidasActivity.
		if (!((MidasActivity) this).bEnablefullscreenAd || handler == null) {
			return FULL_SCREEN_AD_NONE;
		}
		// startActivityForResult must run on the UI thread, so it is posted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				startActivityForResult(new Intent(CarrierFuncActivity.this, SKTFullScreenAdsActivity.class),
						SKTFullScreenAdsActivity.REQUEST_CODE);
			}
		});
		// Means only that the start was posted, not that an ad was shown.
		return FULL_SCREEN_AD_STARTED;
	}
}
