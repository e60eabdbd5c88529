/*
 * Opens a web ad popup the way an item's click does, by running the action ActionFactory makes for
 * a popup WebBanner and building AdPopupView from the intent that action starts. Each test then
 * works on the popup's AdJavaScriptBridgeWebView: the page's bridge commands, location and sensor
 * results sent back as javascript: URLs, the full-browser and close commands, and alerts. A popup
 * holds a ticket while open, so the teardown and the destroy test make sure each one ends.
 */
package com.weldano.tad.sdk.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsResult;

import com.weldano.tad.Ads;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.action.ActionFactory;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A Popup item's web ad, its page's bridge calls and alerts.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPopupTest {
	/**
	 * The shadow WebView only records the URL it is asked to load, so this address just has to
	 * match in the assertions.
	 */
	private static final String PAGE = "http://127.0.0.1:8/popup.html";

	private ActivityController<AdPopupView> controller;
	private Activity popup;
	private AdJavaScriptBridgeWebView webView;

	@Before
	public void openPopup() {
		Context context = RuntimeEnvironment.getApplication();
		WebBanner item = new WebBanner();
		item.setPopup(true);
		item.setUrl(PAGE);
		// The two heights differ so the test can tell which orientation's height was used.
		item.setLandscapeHeight(200);
		item.setPortraitHeight(300);
		// The action runs from the application context, so the popup's start is recorded on the
		// application's shadow.
		ActionFactory.getInstance().createActionForItem(context, item).execute();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(AdPopupView.class, intent).setup();
		popup = controller.get();
		// The content view's first child is the popup's layout, and the bridge WebView is its
		// first child of that type.
		ViewGroup layout = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
		webView = Ads.child(layout, AdJavaScriptBridgeWebView.class);
	}

	/** A popup left open still holds its ticket, which would turn the next one away. */
	@After
	public void closePopup() {
		if (!popup.isFinishing()) {
			popup.finish();
		}
	}

	@Test
	public void aPopupTheSystemDestroysGivesBackItsTicket() {
		// The popup is destroyed without finish being called; the next popup with the same intent
		// must still not turn itself away.
		controller.pause().stop().destroy();
		Activity next = Robolectric.buildActivity(AdPopupView.class, popup.getIntent()).setup().get();
		assertFalse(next.isFinishing());
		// Finished by hand, since the After method only finishes popup.
		next.finish();
	}

	private String lastScript() {
		// The shadow records javascript: URLs as well, so this shows the last script sent to the
		// page as well as page loads.
		return shadowOf(webView).getLastLoadedUrl();
	}

	/** A call of the page's script, which arrives off the UI thread. */
	private void command(BridgeCommand command, int value, String url) throws Exception {
		// The bridge takes the command by its ordinal, as the page's script would pass it.
		Thread script = new Thread(() -> webView.command(command.ordinal(), value, url));
		script.start();
		script.join();
		// Idling runs whatever the command posted to the main thread before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void thePopupLoadsThePageAsHighAsTheItemAsks() {
		assertEquals(PAGE, lastScript());
		// the display is portrait: the portrait height applies
		assertEquals(300, webView.getLayoutParams().height);
	}

	@Test
	public void locationAndOrientationReachThePagesCallbacks() throws Exception {
		// Mask 2|4 is 6, asking for time and speed along with the position.
		command(BridgeCommand.SetTypeGpsSensor, 2 | 4, null);
		command(BridgeCommand.TurnOnGpsSensor, 0, null);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(37.5);
		location.setLongitude(127.25);
		location.setTime(1700000000000L);
		location.setSpeed(3.5f);
		shadowOf((LocationManager) popup.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
		// The callback string starts with the mask 6, then gives the position under 0, the time
		// under 2 and the speed under 4, with the fields separated by |.
		assertEquals("javascript:onLocationUpdate('6|0:37.5,127.25|2:1700000000000|4:3.5')", lastScript());

		ShadowSensorManager sensors = shadowOf((SensorManager) popup.getSystemService(Context.SENSOR_SERVICE));
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		// The orientation sensor is added before the command turns it on, so the popup finds it to
		// register with.
		sensors.addSensor(orientation);
		command(BridgeCommand.TurnOnOrientationSensor, 0, null);
		// tilted 30 degrees one way and 45 the other: flags 4 and 2
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 0, 30, -45 }).build());
		// The two flags add up to 6, the value passed to the page.
		assertEquals("javascript:onOrientationChanged(6)", lastScript());
	}

	@Test
	public void thePageCanOpenTheFullBrowserOrCloseThePopup() throws Exception {
		command(BridgeCommand.OpenFullBrowser, 0, "http://127.0.0.1:8/full.html");
		Intent browser = shadowOf(popup).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:8/full.html", browser.getDataString());
		// Opening the full browser also closes the popup.
		assertTrue(popup.isFinishing());

		// A fresh popup replaces the closed one so that CloseMe can be tried on an open popup; the
		// After method then sees only this second one.
		openPopup();
		command(BridgeCommand.CloseMe, 0, null);
		assertTrue(popup.isFinishing());
	}

	@Test
	public void anAlertFromThePageIsAnsweredByItsOkButton() {
		AtomicBoolean confirmed = new AtomicBoolean();
		// The receiver is JsResult's internal callback, built by reflection so the test can see
		// when the alert is confirmed.
		JsResult.ResultReceiver receiver = result -> confirmed.set(true);
		JsResult result = ReflectionHelpers.callConstructor(JsResult.class,
				ClassParameter.from(JsResult.ResultReceiver.class, receiver));

		// True means the client handled the alert itself with its own dialog.
		assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, PAGE, "hello", result));
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The OK button confirms the result and dismisses the dialog.
		assertTrue(confirmed.get());
		assertFalse(alert.isShowing());
	}
}
