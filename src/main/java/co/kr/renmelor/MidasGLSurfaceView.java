/*
 * Creates the OpenGL surface for the game. It picks an EGL colour depth from the pixel type in the
 * activity's ConvertingInfo, hands all the display settings to a CletEntry, and installs that
 * CletEntry as the renderer. Key, touch, focus, destroy and surface-destroyed events are then
 * forwarded to the same CletEntry.
 */
package co.kr.renmelor;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import co.kr.renmelor.display.ConfigChooser;

public class MidasGLSurfaceView extends GLSurfaceView {
	
	private MidasActivity mActivityRef;	
	private CletEntry mCletEntry;
		
	public MidasGLSurfaceView(Context context) {
		super(context);
		
		// The context must be a MidasActivity, since both the cast and getConvertingInfo depend on
		// it, and its ConvertingInfo must already be adjusted.
		mActivityRef = (MidasActivity)context;		
		int pixelType =	mActivityRef.getConvertingInfo().getPixelType();
		
		// pixelType 0: r5g6b5, 그 외: r8g8b8a8
		int redSize = 8;
		int greenSize = 8;
		int blueSize = 8;
		int alphaSize = 8;
		
		if(pixelType==0) {			
			
			redSize = 5;
			greenSize = 6;			
			blueSize = 5;
			alphaSize = 0;			
		}
		
		setEGLConfigChooser(new ConfigChooser(
												redSize, 
												greenSize, 
												blueSize, 
												alphaSize,
												0, 
												0
											   )
						   );
		
		// Only the 8/8/8/8 configuration, which has alpha, asks for a translucent surface; the
		// 5/6/5 configuration keeps the holder's default format.
		if(pixelType!=0) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
			
		mCletEntry = new CletEntry(mActivityRef);
		mCletEntry.setDisplayInfo(redSize,greenSize,blueSize,alphaSize);
				
		mCletEntry.setWIPIDisplayInfo(mActivityRef.getConvertingInfo().getWidth(),
									  mActivityRef.getConvertingInfo().getHeight(),
									  mActivityRef.getConvertingInfo().getTargetMarginX(),
									  mActivityRef.getConvertingInfo().getTargetMarginY(),
									  mActivityRef.getConvertingInfo().getPixelType());
		
		mCletEntry.setTargetViewInfo(mActivityRef.getConvertingInfo().getMagnification(),
									 mActivityRef.getConvertingInfo().getMagFilterType(),
									 mActivityRef.getConvertingInfo().getViewMode());
		
		mCletEntry.setSublayerInfo(mActivityRef.getConvertingInfo().isSubLayerUsable(),
			      				   mActivityRef.getConvertingInfo().getSubLayerPixelType());		
				
		// GLSurfaceView needs the config chooser set before setRenderer, and setRenderer starts
		// the render thread, so CletEntry is fully configured first.
		setRenderer(mCletEntry);
	}
	
	/**
	 * 반복되지 않은 Back, 방향키, 볼륨 키만 허용한다.
	 */
	private boolean allowKeyEvent(int keyCode, KeyEvent event) {
		if(event.getRepeatCount() == 0) {
			switch (keyCode) {
				
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
		        case KeyEvent.KEYCODE_VOLUME_UP:
					return true;			
			}
		}
				
		return false;
	}
			
	public void doFocusGained() {
		
        mCletEntry.doFocusGained();
	}

	public void doFocusLost() {
		
        mCletEntry.doFocusLost();
	}
	
	public void onDestroy() {
		
        mCletEntry.onDestroy();        
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Allowed keys are consumed and passed to CletEntry without reaching super.onKeyDown;
		// other keys and repeats fall through to the default handling.
		if(allowKeyEvent(keyCode, event)) {
			mCletEntry.onKeyHandleEvent(keyCode, event);
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(allowKeyEvent(keyCode, event)) {
			mCletEntry.onKeyHandleEvent(keyCode, event);
		
			return true;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is passed to CletEntry and reported as consumed.
		mCletEntry.onTouchHandleEvent(event);
		
		return true;
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The superclass handles the surface teardown first, and only then is CletEntry told that
        // the surface is gone.
        super.surfaceDestroyed(holder);
        mCletEntry.surfaceDestroyed();
    }
}
