/*
 * A RelativeLayout that hosts an ad and forwards its view callbacks (focus, keys, size, touch,
 * window focus, visibility and detach) to its own AdController, then runs the normal
 * RelativeLayout handling. Each constructor rejects a null context, sets padding, focus and click
 * behaviour, and builds the controller, which starts its LayoutLoadThread for this view. The
 * controller's return values are dropped, so key and touch results always come from the
 * superclass.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.view.AdPreviewHelper;

import junit.framework.Assert;

public class AdView extends RelativeLayout
{
	private AdController controller;

	public AdView(Context context)
	{
		super(context);
		checkContext(context);
		initView(context, null);
	}

	public AdView(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
		checkContext(context);
		initView(context, attributeSet);
	}

	public AdView(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		checkContext(context);
		initView(context, attributeSet);
	}

	private void checkContext(Context context)
	{
		if(context == null) {
			throw new RuntimeException("!E0200:Context is NULL");
		}
	}

	private void initView(Context context, AttributeSet attributeSet)
	{
		// Focusable and clickable so key and touch events reach this view; child views get focus
		// before it.
		setPadding(0, 0, 0, 0);
		setFocusable(true);
		setClickable(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

		Assert.assertEquals(false, isInEditMode());
		// Outside edit mode the controller is built with this view; in edit mode a preview helper
		// is attached and initialized instead.
		if(!isInEditMode()) {
			controller = new AdController(this);
			Assert.assertNotNull(controller);
		} else {
			AdPreviewHelper adPreviewHelper = AdPreviewHelper.getInstance();
			adPreviewHelper.attach(this);
			adPreviewHelper.initialize(getContext());
		}
	}

	public static final AdView createAdView(Context context)
	{
		// This no-argument controller exists only to call createAdView; the returned view creates
		// its own controller.
		AdController controller = new AdController();
		return controller.createAdView(context);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// controller is null in edit mode, hence the null check in each callback.
		if(controller != null) {
			// Releases the renderer and, for a loaded SDK, its APK reference before the view
			// leaves the window.
			controller.onDetach();
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		if(controller != null) {
			controller.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if(controller != null) {
			// The controller's result is ignored; the return value is the superclass's.
			controller.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(controller != null) {
			controller.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		if(controller != null) {
			controller.onSizeChanged(width, height, oldWidth, oldHeight);
		}
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if(controller != null) {
			controller.onTouchEvent();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		if(controller != null) {
			controller.onWindowFocusChanged(hasWindowFocus);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		if(controller != null) {
			controller.onWindowVisibilityChanged(visibility);
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * 광고 이벤트를 수신하는 리스너를 등록합니다.
	 * @param adListener
	 */
	public void setAdListener(AdListener adListener)
	{
		// The controller keeps the listener and applies it once a renderer is active.
		controller.setAdListener(adListener);
	}

	@Override
	public void setVisibility(int visibility)
	{
		// The superclass runs first here, the reverse of the other callbacks, so the view's own
		// visibility changes before the ad renderer is told.
		super.setVisibility(visibility);

		if(controller != null) {
			controller.setVisibility(visibility);
		}
	}
}
