/*
 * Hosts the game. It reads display, sub-layer and ad settings from the launch intent into a
 * ConvertingInfo, lets BannerAd adjust that info when a banner is enabled, loads the native
 * library named by the intent, and builds a MidasGLSurfaceView that reads the settings back.
 * Lifecycle callbacks forward pause, resume, focus and destroy to that view, and a screen-bright
 * wake lock is held while the activity is resumed. On destroy it tears down the banner and the
 * view, then calls requestKillProcess.
 */
package co.kr.renmelor;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;

import co.kr.renmelor.ad.BannerAd;
import co.kr.renmelor.mtx.CarrierFuncActivity;

public class MidasActivity extends CarrierFuncActivity {

	private static final String TAG = "### MidasActivity ###";
	
	private GLSurfaceView mMidasGLView;
	private ConvertingInfo convertingInfo;
	private String mlibName;

	private PowerManager.WakeLock wakeLock;

	public boolean bEnablefullscreenAd;

	/**
	 * Below SDK 8 the package is restarted at once. Otherwise a thread polls the running processes
	 * and finds the one named like this app's process. Once that process's importance is
	 * background or weaker, the thread calls restartPackage; until then it yields and polls again.
	 * The outer loop has no exit, so the thread keeps polling for as long as the process lives.
	 */
	private void requestKillProcess(final Context context) {

		if (Integer.parseInt(Build.VERSION.SDK) < 8) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        } else {
        	new Thread(
            		new Runnable() {
						public void run() {
							ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			            	List<ActivityManager.RunningAppProcessInfo> procList = null;
			            	String appPkgname = getApplicationInfo().processName;
			            	int myImportance;

			            	while(true) {
			                    procList = am.getRunningAppProcesses();

			                    for(ActivityManager.RunningAppProcessInfo proc : procList) {
			                        if(proc.processName.equals(appPkgname)) {
			                                myImportance = proc.importance;   
			                            
			                                if(myImportance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
			                                        am.restartPackage(getPackageName());
			                                }
			                                else {
			                                        Thread.yield();
			                                }
			                                break;
			                        }
			                    }
			            	}

						}
            		}
            		, "Process Killer"
            	).start();
        }

	}

	public ConvertingInfo getConvertingInfo() {
		return convertingInfo;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		
		String libname_str = intent.getStringExtra("M_NAME");
		String appid_str = intent.getStringExtra("APPID");
		
		// Missing size, margin, format and mode extras default to 0, and a missing magnification
		// defaults to 0.0.
		int width_int = intent.getIntExtra("WIPI_WIDTH",0);
		int height_int = intent.getIntExtra("WIPI_HEIGHT",0);
		int mx_int = intent.getIntExtra("WIPI_MX",0);
		int my_int = intent.getIntExtra("WIPI_MY",0);
	    int pformat_int = intent.getIntExtra("WIPI_PFORMAT",0);
	    float magnification_float = intent.getFloatExtra("MAGNIFICATION",0);
	    int magFilterType = intent.getIntExtra("MAG_FILTER_TYPE",0);
	    int viewMode = intent.getIntExtra("ORIENTATION",0);
	    int bUseSubLayer = intent.getIntExtra("BUSE_SUBLAYER",0);
	    int subLayerFormat = intent.getIntExtra("SUB_PFORMAT",0);
	    
		//광고 여부 초기화(광고가 없다면 false)
        bEnablefullscreenAd = intent.getBooleanExtra("ENABLE_FULL_SCREEN_AD", false);
		boolean enableBannerAd = intent.getBooleanExtra("ENABLE_BANNER_AD", false);
		int bannerAdAlign = intent.getIntExtra("BANNER_AD_ALIGN", -1);
		
		setVolumeControlStream (AudioManager.STREAM_MUSIC);		
		super.setApplicationID(appid_str);
		
		if(handler == null) { // handler는 부모 클래스 CarrierFuncActivity에 선언되어 있음
			handler = new Handler();
		}
		
		// 라이브러리 명 저장
		mlibName = libname_str;


		// Odd Width를 1씩 줄여주는 작업
		if( (width_int%2!=0) && width_int > 0) {
			// For example, a width of 241 becomes 240; zero and negative widths are left as they
			// are.
			width_int -= 1;
		}
			
		convertingInfo = new ConvertingInfo(width_int, height_int, mx_int, my_int, pformat_int, 
										 	magnification_float, magFilterType, viewMode, 
										 	bUseSubLayer, subLayerFormat);
		
		// Adjusts ConvertingInfo for the banner before the GL view is built, since the view's
		// constructor reads it.
		if (enableBannerAd){
			BannerAd.adjustGameView(this, bannerAdAlign);
		}

		// The library name comes from the M_NAME extra and is also used below as the wake-lock
		// tag.
		System.loadLibrary(mlibName);		
		mMidasGLView = new MidasGLSurfaceView(this);

		Window window = getWindow();
		// requestWindowFeature must run before any content view is set. That is why it comes
		// before the setContentView calls below, including the one made inside
		// BannerAd.initBannerAd.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE; // 기기의 BackLight를 사용하도록.			
		window.setAttributes(params);

		// 노출 광고 여부에 따라 처리
		if (enableBannerAd) {
			// With a banner, initBannerAd wraps the GL view in its own layout and sets that layout
			// as the content view, so setContentView is called here only in the other branch.
			BannerAd.initBannerAd(this, (MidasGLSurfaceView)mMidasGLView, bannerAdAlign);
			BannerAd.show();
		} else {
			setContentView(mMidasGLView);
		}

		mMidasGLView.setFocusableInTouchMode(true);
		mMidasGLView.setFocusable(true);
		mMidasGLView.requestFocus();


		// auto sleep mode ==> not sleep
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, mlibName);
		// The lock is not reference counted, so the acquire in onResume after this one does not
		// stack, and a single release in onPause frees the lock.
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();		
	}

	@Override
	public void onDestroy() {
		
		// auto sleep mode ==> not sleep
		if(wakeLock != null)
		{
			wakeLock.release();
		}

		super.onDestroy();
		// Clearing the banner singleton lets a later initBannerAd build a fresh layout.
		BannerAd.shutdown();

		if(mMidasGLView != null) {

			((MidasGLSurfaceView)mMidasGLView).onDestroy();			
		}
		// The kill request runs last, after the wake lock, the banner and the GL view have been
		// released.
		requestKillProcess(this);

	}

	@Override
    protected void onPause() {		
		// auto sleep mode ==> not sleep
		if(wakeLock != null)
		{
			wakeLock.release();
		}

		super.onPause();
        if(mMidasGLView != null) {        	
        	mMidasGLView.onPause();        	
	    }
    } 

	@Override
	protected void onResume() {		
		// auto sleep mode ==> not sleep
		if(wakeLock != null)
		{
			wakeLock.acquire();
		}

		super.onResume();
		if(mMidasGLView != null) {
	    	mMidasGLView.onResume();
		}
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes are forwarded to the GL view, which passes them on to its CletEntry
		// renderer.
		if(hasFocus) {			
			((MidasGLSurfaceView)mMidasGLView).doFocusGained();
		}
		else {
			((MidasGLSurfaceView)mMidasGLView).doFocusLost();
		}
	}
}
