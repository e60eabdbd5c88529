package co.kr.renmelor.roomofprey4;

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

/**
 * Starts the app the way Android's launcher does, with the manifest's MAIN/LAUNCHER intent, and
 * prints what it did. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's MAIN/LAUNCHER activity, resolved as the launcher would.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);

		// setup() runs create, start and resume, so whatever the launcher does on start has
		// happened.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

		// Null when the launcher started nothing.
		Intent started = shadowOf(app).getNextStartedActivity();
		System.out.println("ran:      " + activity.getClass().getName());
		System.out.println("showed:   " + ShadowToast.getTextOfLatestToast());
		System.out.println("finished: " + activity.isFinishing());
		System.out.println("started:  " + (started == null ? "nothing" : started.getComponent().getClassName()));
	}
}
