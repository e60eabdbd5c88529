/*
 * Calls CletEntry's static bridge methods directly and checks their return codes and side effects.
 * These cover clips and sounds, assets, storage, device identity, network state, web and call
 * intents, exit and payment. Each test gets a fresh Game without ads from start() and closes it in
 * close(). start() also makes every shadowed MediaPlayer report a 1000 ms clip that prepares at
 * once, so clip calls can reach their playing states. Some bridges answer differently before and
 * after startEngine(), so tests call it only where that matters.
 */
package co.kr.renmelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import carrier.BillingService;

import co.kr.renmelor.audio.MidasSoundManager;

import java.io.InputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The static bridges, called as the engine calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgesTest {
	private Game game;

	@Before
	public void start() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = new Game(false, false);
	}

	@After
	public void close() {
		game.close();
	}

	@Test
	public void mediaClipsFollowTheirStatus() {
		byte[] data = new byte[64];
		// Clip 7 is filled from a 32-byte slice of the 64-byte array. Its status reads 1 while
		// playing, 2 while paused and -1 once freed, and pausing a stopped clip is refused with
		// -1.
		assertEquals(0, CletEntry.putClip(7, 0, 0, data, 32, 0, 0, 0, 0));
		assertEquals(0, CletEntry.clipPlay(7, false));
		assertEquals(1, CletEntry.getClipStatus(7));
		assertEquals(0, CletEntry.clipPause(7));
		assertEquals(2, CletEntry.getClipStatus(7));
		assertEquals(0, CletEntry.clipResume(7));
		assertEquals(0, CletEntry.clipStop(7));
		assertEquals(-1, CletEntry.clipPause(7));
		assertEquals(0, CletEntry.clipFree(7));
		assertEquals(-1, CletEntry.getClipStatus(7));
		// A length of 65 does not fit the 64-byte array, so putClip refuses it with -1.
		assertEquals(-1, CletEntry.putClip(8, 0, 0, data, 65, 0, 0, 0, 0));

		CletEntry.setVolume(50);
		// the music stream has 15 steps: 50% is step 7, read back as 46%
		assertEquals(46, CletEntry.getVolume());
	}

	@Test
	public void musicAndSoundPlayFromTheVfs() {
		assertEquals(0, CletEntry.putMusicClip(1, 0, 1024));
		assertEquals(0, CletEntry.clipPlayMusic(1, false));
		assertEquals(0, CletEntry.clipPauseMusic(1));
		assertEquals(0, CletEntry.clipResumeMusic(1));
		// Unlike the clip volume above, the music volume round-trips 30 unchanged.
		CletEntry.setMusicVolume(30);
		assertEquals(30, CletEntry.getMusicVolume());
		assertEquals(0, CletEntry.clipFreeMusic(1));

		// The SoundPool inside MidasSoundManager and its shadow's list of played sounds are read
		// by reflection, so every real play can be counted.
		SoundPool pool = ReflectionHelpers.getField(MidasSoundManager.getInstance(), "soundPool");
		List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
		// a one-shot clip is played anew each time, a repeating one that plays is left alone
		assertEquals(0, CletEntry.putSoundClip(3, 1024, 1024, 0));
		assertEquals(0, CletEntry.clipPlaySound(3, false));
		assertEquals(0, CletEntry.clipPlaySound(3, false));
		assertEquals(2, played.size());
		assertEquals(0, CletEntry.putSoundClip(2, 1024, 1024, 1));
		assertEquals(0, CletEntry.clipPlaySound(2, false));
		assertEquals(0, CletEntry.clipPlaySound(2, false));
		assertEquals(3, played.size());
		assertEquals(0, CletEntry.clipPauseSound(2));
		assertEquals(0, CletEntry.clipStopSound(2));
		// After stop there is nothing to resume, so resume returns -1. After free, even playing
		// clip 2 returns -1.
		assertEquals(-1, CletEntry.clipResumeSound(2));
		assertEquals(0, CletEntry.clipFreeSound(2));
		assertEquals(-1, CletEntry.clipPlaySound(2, true));
	}

	@Test
	public void assetsAreNamedLoadedAndMeasured() throws Exception {
		// Asset names map to a stable int key and back, so the engine can refer to an asset by
		// number.
		int key = CletEntry.getUniqueNumberFromStrings("mtouchdevice.txt");
		assertEquals(key, CletEntry.getUniqueNumberFromStrings("mtouchdevice.txt"));
		assertEquals("mtouchdevice.txt", CletEntry.getUniqueAssetNameFromID(key));

		// The asset's 58 bytes are read straight from AssetManager to compare with what the bridge
		// loads.
		byte[] expected = new byte[58];
		InputStream in = game.activity.getAssets().open("mtouchdevice.txt");
		assertEquals(58, in.read(expected));
		in.close();
		assertEquals(58, CletEntry.getAssetSize("mtouchdevice.txt"));
		// data.vfs.mp3 measures 2048 bytes, the size MidasActivityTest expects nativeInitVFS to
		// receive. A missing asset measures -1.
		assertEquals(2048, CletEntry.getAssetSize("data.vfs.mp3"));
		assertEquals(-1, CletEntry.getAssetSize("missing"));

		// The buffer leaves 4 bytes free before the asset: loadAsset writes from offset 4 to 4 +
		// 58 = 62 and returns the byte count. A key that names no asset returns -1.
		byte[] buffer = new byte[62];
		assertEquals(58, CletEntry.loadAsset(key, buffer, 4));
		assertArrayEquals(expected, java.util.Arrays.copyOfRange(buffer, 4, 62));
		assertEquals(-1, CletEntry.loadAsset(key + 1, buffer, 0));
	}

	@Test
	public void storageDeviceAndVibrationAnswerFromTheDevice() {
		// The registered stats are 100 blocks in all, 40 free and 30 available. The bridge reports
		// the available ones, 30 × 4096 = 122880 bytes, and the total as 100 × 4096.
		ShadowStatFs.registerStats(game.activity.getFilesDir(), 100, 40, 30);
		assertEquals(30L * 4096, CletEntry.getAvailableInternalMemorySize());
		assertEquals(100L * 4096, CletEntry.getTotalInternalMemorySize());

		TelephonyManager telephony = (TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("01012345678");
		shadowOf(telephony).setSubscriberId("450050123456789");
		assertEquals("01012345678", CletEntry.getMin());
		assertEquals("450050123456789", CletEntry.getIMSI());
		// The OS version is the SDK level this Robolectric run uses. FBO support reads 0 until the
		// engine starts, then 1, because Game.GL lists the framebuffer extension and reports
		// version 1.1.
		assertEquals(35, CletEntry.getOSVersion());
		assertEquals(0, CletEntry.isFBOSupported());
		game.startEngine();
		assertEquals("1.1", CletEntry.getOpenGLESVersion());
		assertEquals(1, CletEntry.isFBOSupported());

		// The bridge asks the Vibrator for 200 ms, and the shadow records that duration.
		assertEquals(0, CletEntry.vibration(200, 50));
		Vibrator vibrator = (Vibrator) game.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void networkStatusFollowsWifiMobileRoamingAndAirplaneMode() {
		// Robolectric's default connectivity gives 2. Once a connected Wi-Fi network is
		// registered, the bridge answers 1.
		assertEquals(2, CletEntry.isNetworkAvailable());
		ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, CletEntry.isNetworkAvailable());

		// Roaming and airplane mode each flip from 0 to 1 once the shadowed telephony or the
		// system setting is changed.
		assertEquals(0, CletEntry.isNetworkRoaming());
		shadowOf((TelephonyManager) game.activity.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		assertEquals(1, CletEntry.isNetworkRoaming());

		assertEquals(0, CletEntry.isAirplaneModeOn());
		Settings.System.putInt(game.activity.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		assertEquals(1, CletEntry.isAirplaneModeOn());
	}

	@Test
	public void webPagesAndCallsStartTheirActivities() {
		assertEquals(0, CletEntry.loadWebpage("www.example.com".getBytes()));
		Intent page = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.example.com", page.getDataString());

		assertEquals(0, CletEntry.phnCallPlace("0101234".getBytes()));
		Intent call = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0101234", call.getDataString());
	}

	@Test
	public void exitFinishesOnTheNextFrameAfterTheTextures() {
		// totalMemory is the runtime's maximum heap narrowed to int.
		assertEquals((int) Runtime.getRuntime().maxMemory(), CletEntry.totalMemory());
		// The engine must be started so a frame can run, and its output is cleared so only the
		// exit frame's lines are compared.
		game.startEngine();
		game.output();

		// exitApp only marks the exit. The activity keeps running until the next frame, which
		// loops once, destroys the textures and then finishes.
		CletEntry.exitApp();
		assertFalse(game.activity.isFinishing());
		game.renderer().onDrawFrame(Game.GL);
		assertEquals("nativeLoop\nnativeDestroyTexture\n", game.output());
		assertTrue(game.activity.isFinishing());
	}

	@Test
	public void paymentIsUnpaidUnlessTheBillingServiceSaysPaid() {
		// Before initMTX no billing service is loaded, so the request fails with -1, and initMTX
		// loads the class by name. Afterwards an unpaid item reads 1, an empty body -1, and 0 only
		// when the billing service reports payment.
		assertEquals(-1, CletEntry.requestMTX("http://shop.example/item", "item=1", "utf-8"));
		assertEquals(0, CletEntry.initMTX("carrier.BillingService", 0));
		assertEquals(1, CletEntry.requestMTX("http://shop.example/item", "item=1", "utf-8"));
		assertEquals(-1, CletEntry.requestMTX("http://shop.example/item", "", "utf-8"));
		try {
			// The paid flag is static, so finally resets it and later tests see an unpaid service.
			BillingService.setPaidForTest(true);
			assertEquals(0, CletEntry.requestMTX("http://shop.example/item", "item=1", "utf-8"));
		} finally {
			BillingService.setPaidForTest(false);
		}
	}
}
