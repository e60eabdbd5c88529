/*
 * Runs SKTPrivacyPolicyDialogActivity against the test ad server and checks both the requests it
 * sends and the policy stored through AdConfigManager. Each test opens the consent activity and
 * builds the ad popup from the intent it launched. It then waits for the terms dialog or for the
 * popup to close, acts on the dialog by the text of its views, and hands the popup's result back
 * to the consent activity. start() resets the shared server and SDK state and mounts external
 * storage. It also sets the operator and the phone number, so each test begins with nothing stored
 * unless it calls storeApproval.
 */
package co.kr.renmelor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldano.tad.Ads;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.privacy.PrivacyPolicyKey;
import com.weldano.tad.sdk.terms.TermsAlertDialog;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The privacy consent, from SKTPrivacyPolicyDialogActivity to the stored decision.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {
	/**
	 * Texts of views in the terms dialog, matched in full by withText. PHONE is the line number
	 * the encrypted userId is built from.
	 */
	private static final String AGREE = "\ub3d9\uc758\ud569\ub2c8\ub2e4";
	private static final String DISAGREE = "\ub3d9\uc758\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4";
	private static final String DETAILS = "\uc0c1\uc138\ub0b4\uc6a9 \ubcf4\uae30";
	private static final String FIFTEEN_DAYS = "15\uc77c\ub3d9\uc548 \uc774 \ucc3d \uc548\ubcf4\uc774\uae30";
	private static final String PHONE = "01012345678";

	private AdServer server;
	private Context context;
	private Activity consent;
	private Activity popup;
	private ShadowActivity.IntentForResult popupIntent;

	@Before
	public void start() throws Exception {
		server = Ads.server();
		// The server is shared, so its records and settings are reset before each test. Policy
		// version 2.0 matches what storeApproval saves.
		server.requests.clear();
		server.policyVersion = "2.0";
		server.withdrawnUsers.clear();
		server.termsReply = null;
		Ads.resetSdk();
		context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkOperator("45005");
		shadowOf(telephony).setLine1Number(PHONE);
	}

	/** A popup left open still holds its ticket, which would turn the next one away. */
	@After
	public void closePopup() {
		if (popup != null && !popup.isFinishing()) {
			popup.finish();
		}
	}

	private void openConsent() throws Exception {
		// The consent activity launches the popup for a result. Robolectric only records that
		// launch, so the popup is built from the captured intent.
		consent = Robolectric.buildActivity(SKTPrivacyPolicyDialogActivity.class).setup().get();
		Ads.until(() -> shadowOf(consent).peekNextStartedActivityForResult() != null);
		popupIntent = shadowOf(consent).getNextStartedActivityForResult();
		assertEquals(84017921, popupIntent.requestCode);
		popup = Robolectric.buildActivity(AdPopupActivity.class, popupIntent.intent).setup().get();
	}

	/** The consent dialog, or null when the popup closes without it. */
	private Dialog dialogShown() throws Exception {
		// Waits for whichever comes first: a showing TermsAlertDialog, or the popup finishing
		// without one.
		Ads.until(() -> ShadowDialog.getLatestDialog() instanceof TermsAlertDialog && ShadowDialog.getLatestDialog().isShowing()
				|| popup.isFinishing());
		return popup.isFinishing() ? null : ShadowDialog.getLatestDialog();
	}

	/**
	 * Searches the view tree depth-first for the first TextView whose whole text equals the given
	 * text, and returns null if none matches.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void click(Dialog dialog, String text) {
		// If no view has the text, withText returns null and the click throws, which fails the
		// test.
		withText(dialog.getWindow().getDecorView(), text).performClick();
	}

	/** The popup closes and SKTPrivacyPolicyDialogActivity passes its result on and finishes. */
	private void closes() throws Exception {
		Ads.until(() -> popup.isFinishing());
		// The popup's result code and intent are delivered to the consent activity as an activity
		// result, and it must answer by finishing.
		shadowOf(consent).receiveResult(popupIntent.intent, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
		assertTrue(consent.isFinishing());
	}

	private static String encrypted(String phone) throws Exception {
		// Uses DES in ECB mode with PKCS5 padding, written as upper-case hex. An 11-digit number
		// pads to two 8-byte blocks, which gives 32 hex characters, and the mask turns each byte
		// into 0 to 255 before formatting.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("CHANGEME".getBytes())));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(phone.getBytes())) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	private void storeApproval() {
		// Saves a policy as if version 2.0 had been approved earlier, with an approval date and an
		// empty hide date, so the next consent run starts from a stored approval.
		Hashtable<String, String> policy = new Hashtable<String, String>();
		policy.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "2.0");
		policy.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), server.base + "policy.html");
		policy.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "1700000000000");
		policy.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
		AdConfigManager.getInstance().savePolicy(context, policy);
	}

	private String stored(PrivacyPolicyKey key) {
		// Returns null when no policy has been saved at all, as after a refusal.
		Hashtable policy = AdConfigManager.getInstance().loadPolicy(context);
		return policy == null ? null : (String) policy.get(key.toString());
	}

	@Test
	public void aFirstUsersAgreementIsReportedAndStored() throws Exception {
		openConsent();
		Dialog dialog = dialogShown();
		Ads.screenshot(dialog.getWindow().getDecorView(), "privacy-consent");
		click(dialog, DETAILS);
		// The details link opens an activity whose url extra points at the server's
		// getLatestPolicyInfo.do.
		Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(details.getStringExtra("url").startsWith(server.base + "getLatestPolicyInfo.do"));
		Locale locale = Locale.getDefault();
		// a locale that writes its own digits
		Locale.setDefault(new Locale("ar"));
		try {
			click(dialog, AGREE);
			closes();
		} finally {
			Locale.setDefault(locale);
		}

		Map<String, String> report = server.requestsTo("/appinfo.do").get(0).params;
		// procTime must still be 14 ASCII digits under the Arabic locale. The agreement is
		// reported as status Y in mode I, with the operator and the encrypted number.
		assertTrue(report.get("procTime").matches("[0-9]{14}"));
		assertEquals("Y", report.get("status"));
		assertEquals("I", report.get("mode"));
		assertEquals("45005", report.get("carrier"));
		assertEquals(encrypted(PHONE), report.get("userId"));
		// The approval is stored with the server's version and a non-empty date. The consent
		// activity passes on the popup's DialogShowed action.
		assertEquals("2.0", stored(PrivacyPolicyKey.PrivacyPolicyVersion));
		assertFalse(stored(PrivacyPolicyKey.PrivacyPolicyApprovalDate).isEmpty());
		assertEquals("DialogShowed", shadowOf(consent).getResultIntent().getAction());
	}

	@Test
	public void backOnTheTermsAsksForAChoiceAndBackClosesTheAsking() throws Exception {
		openConsent();
		Dialog terms = dialogShown();
		// Back on the terms opens a second dialog instead of closing. Back on that one closes only
		// it, and the terms stay up.
		back(terms);
		Dialog asking = ShadowDialog.getLatestDialog();
		assertTrue(asking != terms && asking.isShowing());
		back(asking);
		assertFalse(asking.isShowing());
		assertTrue(terms.isShowing());
	}

	/** A back press as a dialog's window delivers it, with the window's key tracking. */
	private static void back(Dialog dialog) {
		// The down and up share one DispatcherState so the up is matched to a tracked down, as a
		// window delivers them. Each event goes to the dialog as its key callback.
		KeyEvent.DispatcherState tracking = new KeyEvent.DispatcherState();
		new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(dialog, tracking, dialog);
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(dialog, tracking, dialog);
	}

	@Test
	public void disagreeingStoresNothingAndReportsNothing() throws Exception {
		openConsent();
		click(dialogShown(), DISAGREE);
		closes();
		// Refusing sends no appinfo report and leaves no policy saved at all.
		assertTrue(server.requestsTo("/appinfo.do").isEmpty());
		assertNull(AdConfigManager.getInstance().loadPolicy(context));
	}

	@Test
	public void disagreeingWithTheBoxTickedHidesTheDialogForFifteenDays() throws Exception {
		openConsent();
		Dialog dialog = dialogShown();
		// The box is ticked before the dialog is closed. The hide time is stored 15 days ahead, so
		// when it is read the time left is above 14 days and at most 15 days, which is 1296000000
		// ms. No approval date is stored.
		click(dialog, FIFTEEN_DAYS);
		click(dialog, "\ub2eb\uae30");
		closes();
		long hiddenFor = Long.parseLong(stored(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed)) - System.currentTimeMillis();
		assertTrue(hiddenFor > 14L * 24 * 3600 * 1000 && hiddenFor <= 15L * 24 * 3600 * 1000);
		assertEquals("", stored(PrivacyPolicyKey.PrivacyPolicyApprovalDate));
	}

	@Test
	public void anEarlierApproverSeesTheDialogAgainForANewerPolicy() throws Exception {
		storeApproval();
		// The server now offers 3.0 against the stored 2.0. The inquiry to privateinfo.do carries
		// the stored version and the encrypted number, and the dialog is shown again.
		server.policyVersion = "3.0";
		openConsent();
		assertTrue(dialogShown() != null);
		Map<String, String> inquiry = server.requestsTo("/privateinfo.do").get(0).params;
		assertEquals("2.0", inquiry.get("policyVer"));
		assertEquals(encrypted(PHONE), inquiry.get("userId"));
	}

	@Test
	public void aWithdrawalThroughTheServiceCentreClearsTheApproval() throws Exception {
		storeApproval();
		// The server lists this user as withdrawn. No dialog is shown, the approval date is
		// cleared and a fixed hide date is stored.
		server.withdrawnUsers.add(encrypted(PHONE));
		openConsent();
		assertNull(dialogShown());
		closes();
		assertEquals("", stored(PrivacyPolicyKey.PrivacyPolicyApprovalDate));
		assertEquals("253402272000184", stored(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed));
	}

	@Test
	public void anUnreadableInquiryReplyCountsAsNoNewerPolicy() throws Exception {
		storeApproval();
		// An HTML page in place of the expected reply counts as no newer policy. No dialog is
		// shown, mode C is reported and the stored version stays 2.0.
		server.termsReply = "<html>maintenance</html>";
		openConsent();
		assertNull(dialogShown());
		closes();
		assertEquals("C", server.requestsTo("/appinfo.do").get(0).params.get("mode"));
		assertEquals("2.0", stored(PrivacyPolicyKey.PrivacyPolicyVersion));
	}

	@Test
	public void withoutPhoneNumberOrOperatorTheConsentClosesWithoutARequest() throws Exception {
		// Without a line number the consent closes without a dialog, and no request reaches the
		// server at all.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		openConsent();
		assertNull(dialogShown());
		closes();
		assertTrue(server.requests.isEmpty());
	}
}
