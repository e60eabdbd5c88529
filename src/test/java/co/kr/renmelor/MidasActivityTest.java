/*
 * Drives MidasActivity through the Game helper and checks the lines the engine prints for
 * lifecycle, display setup, touches and keys. Each test builds its own Game, sometimes after
 * changing device settings first. It clears earlier output with game.output() so only the lines
 * under test are compared.
 */
package co.kr.renmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class MidasActivityTest {
	private Game game;

	@After
	public void close() {
		game.close();
	}

	/**
	 * Builds a single-pointer event with the current uptime as both its down and event time, and
	 * with no meta state.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void gameStartsTheEngineAndFollowsTheLifecycle() {
		game = new Game(false, false);
		// The kernel is started in onCreate, before any surface exists.
		assertTrue(game.output().contains("nativeInitKernel"));

		game.startEngine();
		game.renderer().onDrawFrame(Game.GL);
		String lines = game.output();
		// A 854x480 screen fits the 400x240 LCD at 2.0 with a margin of 27.
		assertTrue(lines, lines.contains("nativeInitDisplay 854 480 5 6 5 0 400 240 27 0 0 2.000 0 1 0 0"));
		assertTrue(lines, lines.contains("nativeInitFileStorage " + game.activity.getFilesDir().getAbsolutePath()));
		// The VFS is given a size of 2048, the size of data.vfs.mp3. Audio is configured before
		// the app starts and loops.
		assertTrue(lines, lines.matches("(?s).*nativeInitVFS \\d+ \\d+ 2048.*"));
		assertTrue(lines, lines.contains("nativeInitAudioConfiguration 202400\nnativeStartApp\nnativeLoop"));

		// Losing the surface pauses the app, and a new surface resumes it without another
		// nativeStartApp. Window focus changes are passed on in order.
		game.renderer().surfaceDestroyed();
		game.startEngine();
		game.activity.onWindowFocusChanged(true);
		game.activity.onWindowFocusChanged(false);
		assertEquals("nativePauseApp\nnativeResumeApp\nnativeFocusGained\nnativeFocusLost\n", game.output());

		// the screen is kept on only while the game is in front
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.controller.pause();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		game.controller.stop().destroy();
		assertTrue(game.output().contains("nativeDestroyApp"));
	}

	@Test
	public void touchesAreMappedToTheLcdAndAxisAlignedDragsReachTheEngine() {
		game = new Game(false, false);
		game.startEngine();
		game.output();

		// Coordinates map as (x − 27) / 2 and y / 2, so the down at (527, 300) becomes 250, 150
		// and the horizontal move to 531 becomes 252, 150. The up at (900, 479) gives 436, 239,
		// and x is held to the LCD's last column, 399. The codes are 19 down, 21 move and 20 up,
		// and the last field is the pointer id.
		game.view().onTouchEvent(touch(MotionEvent.ACTION_DOWN, 527, 300));
		game.view().onTouchEvent(touch(MotionEvent.ACTION_MOVE, 531, 300));
		game.view().onTouchEvent(touch(MotionEvent.ACTION_UP, 900, 479));
		assertEquals("nativeTouchHandleEvent 19 250 150 0\nnativeTouchHandleEvent 21 252 150 0\n"
				+ "nativeTouchHandleEvent 20 399 239 0\n", game.output());
	}

	@Test
	public void multiTouchModelsSendEachPointerById() {
		// This model makes the view send pointers by id. It is set before the game is built.
		ShadowBuild.setModel("SHW-M110S");
		game = new Game(false, false);
		game.startEngine();
		game.output();

		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[0].id = 0;
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[0].x = 127;
		at[0].y = 100;
		at[1].x = 427;
		at[1].y = 200;
		// Only the pointer that went down is sent. Pointer 1 at (427, 200) maps to ((427 − 27) /
		// 2, 200 / 2) = (200, 100), with its id 1 as the last field.
		game.view().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals("nativeTouchHandleEvent 19 200 100 1\n", game.output());
	}

	@Test
	public void keysGoToTheEngineButVolumeKeysSetTheMusicVolume() {
		game = new Game(false, false);
		AudioManager audio = (AudioManager) game.activity.getSystemService(Context.AUDIO_SERVICE);
		// The music stream starts at 5, so the volume key's effect can be seen.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		game.output();

		game.view().onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		game.view().onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		game.view().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		game.view().onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// A repeated back press, with repeat count 1, is not passed on.
		KeyEvent repeat = KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1);
		game.view().onKeyDown(KeyEvent.KEYCODE_BACK, repeat);

		// Only the D-pad press and release reach the engine, as codes 2 and 3. The volume key
		// raises the music stream from 5 to 6 instead.
		assertEquals("nativeKeyHandleEvent 2 -1 0\nnativeKeyHandleEvent 3 -1 0\n", game.output());
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
