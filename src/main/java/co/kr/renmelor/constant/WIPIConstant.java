/*
 * Maps Android key codes to the engine's WIPI key codes. The four D-pad directions, D-pad centre
 * and Back each get a negative code, and any other key gives MH_KEY_NONE.
 */
package co.kr.renmelor.constant;

import android.view.KeyEvent;

/**
 * The engine's WIPI key codes for the Android keys MidasGLSurfaceView lets through.
 */
public class WIPIConstant {
	public static final int MH_KEY_UP = -1;
	public static final int MH_KEY_DOWN = -2;
	public static final int MH_KEY_LEFT = -3;
	public static final int MH_KEY_RIGHT = -4;
	public static final int MH_KEY_SELECT = -5;
	public static final int MH_KEY_CLEAR = -8;
	/** 대응하는 WIPI 키가 없음 */
	public static final int MH_KEY_NONE = 0;

	public static int getWIPIKeyCode(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return MH_KEY_UP;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return MH_KEY_DOWN;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return MH_KEY_LEFT;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return MH_KEY_RIGHT;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			return MH_KEY_SELECT;
		case KeyEvent.KEYCODE_BACK:
			return MH_KEY_CLEAR;
		// Every mapped code is negative, so 0 can never be mistaken for a real WIPI key.
		default:
			return MH_KEY_NONE;
		}
	}
}
