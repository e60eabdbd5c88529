/*
 * Starts the app from the launch intent that the package manager resolves for this package and
 * checks that its launcher activity does not go on: it shows one fixed message, finishes, and
 * starts no other activity.
 */
package co.kr.renmelor.roomofprey4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void theLicenceIsRefusedSoTheLauncherFinishesWithoutTheGame() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent must name roomofprey4, so the activity built below is the one a user's
		// tap on the app icon would start.
		assertEquals(roomofprey4.class.getName(), intent.getComponent().getClassName());

		Activity launcher = Robolectric.buildActivity(roomofprey4.class, intent).setup().get();

		assertTrue(ShadowToast.showedToast("\ub77c\uc774\uc120\uc2a4\ub97c \ud655\uc778\ud560 \uc218 \uc5c6\uc5b4 \uac8c\uc784\uc744 \uc2dc\uc791\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4."));
		assertTrue(launcher.isFinishing());
		// Null means nothing was queued, so no further activity, such as the game's own, was ever
		// started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
