/*
 * Measures how long a banner view stays visible. Once a set duration is reached, it posts a copy
 * of the stored message to that message's target handler. View-visibility and window-visibility
 * callbacks each update their field and then start or stop counting; focus changes also send show
 * and not-show events to the same handler. Counted time is kept across hides: each stop adds the
 * elapsed time and cancels the pending message, and each start schedules it for the remaining
 * time. setExposureView must be called before visibility callbacks arrive, since they read the
 * view.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.AdSource;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.UiEvent;

public class ExposureTimer implements ViewEventDelegate {
	private int duration; // in mili-second

	private int windowVisibility;
	private int visibility;

	/**
	 * Monotonic start of the current visible stretch in milliseconds; also set at construction.
	 */
	private long shownAtMillis = 0L;
	/**
	 * Visible time counted over earlier stretches; only refreshTimer resets it.
	 */
	private long accumulatedMillis = 0L;

	/**
	 * True while a show message is pending, so it is never scheduled twice.
	 */
	private volatile boolean exposed;
	View view;
	private View rollingView;
	/**
	 * Set when the view leaves its window; the next start then sends the message at once instead
	 * of waiting.
	 */
	boolean detached = false;
	private Message message;
	private boolean useParentCheck;

	public ExposureTimer(Message message) {
		super();

		this.message = message;
		recordStartTime();
	}

	/**
	 * @param useParentCheck
	 *            count exposure only while the view's parent is the current
	 *            rolling view
	 */
	public ExposureTimer(Message message, boolean useParentCheck) {
		this(message);
		this.useParentCheck = useParentCheck;
	}

	/**
	 * Copies the outer message, keeping its target, with the view's parent
	 * as payload.
	 */
	private Message createShowMessage(View view, Message outterMessage) {
		Message msg = Message.obtain(outterMessage);
		msg.setTarget(outterMessage.getTarget());
		// The parent is the key that stopExposure uses to cancel this message.
		msg.obj = view.getParent();
		return msg;
	}

	private void updateExposure() {
		if (this.visibility != View.VISIBLE
				|| this.windowVisibility != View.VISIBLE) {
			stopExposure();

		} else {
			startExposure();
		}
	}

	/**
	 * Schedules the show message for the remaining exposure time.
	 */
	private void startExposure() {
		// With useParentCheck, time counts only while the view sits in the current rolling view.
		if (!useParentCheck || rollingView == view.getParent()) {
			if (this.message == null) {
				return;
			}

			Handler handler = this.message.getTarget();
			if (handler == null) {
				return;
			}
			if (exposed) {
				return;
			}
			// The test is strictly greater, so a total exactly equal to the duration still
			// schedules, with zero delay.
			if (accumulatedMillis > duration) {
				return;
			}
			if (view.getVisibility() == View.VISIBLE) {
				exposed = true;

				Message m = createShowMessage(view, this.message);
				recordStartTime();
				if (detached) {
					m.sendToTarget();
					detached = false;
				} else {
					// E.g. a duration of 10000 with 4000 already counted schedules the message
					// 6000 ms out.
					handler.sendMessageDelayed(m, duration - accumulatedMillis);
				}

				Logger.debug("@onShowing()");
			}

		}
	}

	/**
	 * Adds the elapsed time to the total and cancels the pending show
	 * message while time remains.
	 */
	private void stopExposure() {
		if (this.message == null) {
			return;
		}

		Handler handler = this.message.getTarget();
		if (handler == null) {
			return;
		}
		if (!exposed) {
			return;
		}

		exposed = false;
		// nanoTime divided by one million gives monotonic milliseconds, matching recordStartTime.
		accumulatedMillis += System.nanoTime() / 1000000 - shownAtMillis;

		// Once the total reaches the duration, the message is left queued, since its delay has
		// already run out.
		if (accumulatedMillis < duration) {
			handler.removeMessages(this.message.what, view.getParent());
			Logger.debug("@hidden()");
		}
	}

	private void recordStartTime() {
		this.shownAtMillis = System.nanoTime() / 1000000;
	}

	private void sendShowEvent() {
		if (this.message == null) {
			return;
		}

		Handler handler = this.message.getTarget();
		if (handler == null) {
			return;
		}

		// The event's ordinal is the message code, with no payload.
		handler.sendEmptyMessage(UiEvent.BannerShow.ordinal());
	}

	private void sendNotShowEvent() {
		if (this.message == null) {
			return;
		}

		Handler handler = this.message.getTarget();
		if (handler == null) {
			return;
		}

		handler.sendEmptyMessage(UiEvent.BannerNotShow.ordinal());
	}

	@Override
	public void setDurationOfExposure(int duration) {
		this.duration = duration;
	}

	@Override
	public void setExposureView(View exposureView) {
		this.view = exposureView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			sendShowEvent();
			// Only the view-visibility field is checked here, not window visibility.
			if (this.visibility == View.VISIBLE) {
				startExposure();
			}
		} else {
			sendNotShowEvent();
			stopExposure();
		}
	}

	@Override
	public BannerKind type() {
		return null;
	}

	@Override
	public AdSource resourceType() {
		return null;
	}

	@Override
	public void onRollingViewVisibilityChanged(View rollingView, int visibility) {
		// The rolling view is stored first because onVisibilityChanged compares it with the view's
		// parent.
		this.rollingView = rollingView;
		onVisibilityChanged(rollingView, 0);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		// With useParentCheck the incoming value is ignored. Visibility is then derived from
		// whether the view's parent is the stored rolling view.
		if (useParentCheck) {
			if (rollingView != null && rollingView == view.getParent()) {
				this.visibility = View.VISIBLE;
			} else {
				this.visibility = View.INVISIBLE;
			}
		} else {
			this.visibility = visibility;
		}

		updateExposure();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		this.windowVisibility = visibility;
		updateExposure();
	}

	@Override
	public void refreshTimer() {
		Logger.info("@Banner.refresh");
		// Resets the counted time so a full duration is measured again. With useParentCheck it
		// restarts only when rollingView is the view's parent.
		accumulatedMillis = 0;
		exposed = false;

		if (useParentCheck) {
			if (rollingView == view.getParent()) {
				startExposure();
			}
		} else {
			startExposure();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// Read and cleared by the next startExposure.
		detached = true;
	}
}
