/*
 * Holds one Vibrator for the process; getInstance returns null until createVibrator has run.
 * destroyVibrator cancels any vibration still running before it drops the instance.
 */
package co.kr.renmelor.device;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Vibration for the engine; the strength runs from 0 to 100.
 */
public class MidasVibrator {
	private static MidasVibrator instance = null;

	private final Vibrator vibrator;

	private MidasVibrator(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static void createVibrator(Context context) {
		if (instance == null) {
			instance = new MidasVibrator(context);
		}
	}

	public static MidasVibrator getInstance() {
		return instance;
	}

	public static void destroyVibrator() {
		if (instance != null && instance.vibrator != null) {
			instance.vibrator.cancel();
		}
		instance = null;
	}

	/**
	 * A duration of 0 stops the vibration. Returns 0, or -1 on a device that cannot vibrate.
	 */
	public int vibration(int duration, int strength) {
		// The service may be absent or have no hardware; both cases answer -1 without a call to
		// vibrate.
		if (vibrator == null || !vibrator.hasVibrator()) {
			return -1;
		}
		if (duration <= 0) {
			vibrator.cancel();
			return 0;
		}
		// Without amplitude control, the device's default strength is used and strength is
		// ignored.
		int amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
		if (vibrator.hasAmplitudeControl()) {
			// Strength 0–100 scales to 1–255, so 50 gives 50*255/100 = 127. A result of 0 is
			// raised to 1, since createOneShot rejects amplitude 0, and values above 100 are
			// capped at 255.
			amplitude = Math.max(1, Math.min(255, strength * 255 / 100));
		}
		vibrator.vibrate(VibrationEffect.createOneShot(duration, amplitude));
		return 0;
	}
}
