package com.weldano.tad.vodplayer.activity.vod_video.core;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.weldano.tad.vodplayer.log.Logger;

/**
 * Shows video on a SurfaceView that logs its measured and changed sizes. Its drawing buffer
 * follows the layout size for taller views and is half the view size for short ones. Attaching a
 * MediaPlayer turns a black or transparent background fully transparent. Each constructor calls
 * setWillNotDraw(false), so the view still draws its background colour.
 */
public class TadSurfaceView extends SurfaceView {
	
    // MediaPlayer
	public MediaPlayer mediaPlayer = null;
	/**
	 * Starts white; setMediaPlayer changes it only when it is already black or transparent.
	 */
	public int backgroundColor = Color.WHITE;
	
	public TadSurfaceView(Context context) {
		super(context);
		setWillNotCacheDrawing(true);
		setWillNotDraw(false);
	}
	
	public TadSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotCacheDrawing(true);
		setWillNotDraw(false);
	}
	
	public TadSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotCacheDrawing(true);
		setWillNotDraw(false);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// During measuring, getWidth and getHeight still give the previous layout size.
		Logger.log("getWidth() : " + getWidth());
		Logger.log("getHeight() : " + getHeight());
		Logger.log("widthMeasureSpec : " + widthMeasureSpec);
		Logger.log("heightMeasureSpec : " + heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		Logger.log("w : " + w);
		Logger.log("h : " + h);
		Logger.log("oldw : " + oldw);
		Logger.log("oldh : " + oldh);
		
		SurfaceHolder holder = getHolder();
		// Small views get a surface at half the view's size
		if (h > 160)
		{
			holder.setSizeFromLayout();
		}
		else
		{
			// A 320x160 view, not above the threshold, gets a 160x80 buffer that is scaled up to
			// fill the view.
			holder.setFixedSize(w/2, h/2);
		}
	}
	
	public void setMediaPlayer(MediaPlayer mediaPlayer)
	{
		Logger.log("setMediaPlayer");
		
		// setBackgroundColor
		if (backgroundColor == Color.TRANSPARENT || backgroundColor == Color.BLACK) {
			// Black becomes transparent, and invalidate redraws the view with the new colour.
			backgroundColor = Color.TRANSPARENT;			
			setBackgroundColor(backgroundColor);
			invalidate();
		}
		
		// The player is only stored here; this class never hands it to the holder.
		this.mediaPlayer = mediaPlayer;
	}
}
