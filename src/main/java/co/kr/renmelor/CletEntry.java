/*
 * Bridges an Android activity and a native engine: an instance renders through GLSurfaceView
 * callbacks and turns key and touch input into engine events, while the public static methods pass
 * engine requests on to singleton managers for media, music, sound, assets, storage, device info,
 * vibration and network. The constructor must run first; it stores the activity, creates every
 * manager into static fields, opens the packaged VFS asset and picks the touch mode. The first
 * onSurfaceCreated hands the collected display settings to nativeInitDisplay and starts the
 * engine, and later calls resume it. onDestroy tears the managers down and nulls those static
 * fields, so the static forwarders work only in between.
 */
package co.kr.renmelor;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import co.kr.renmelor.audio.MidasMediaManager;
import co.kr.renmelor.audio.MidasMusicManager;
import co.kr.renmelor.audio.MidasSoundManager;
import co.kr.renmelor.constant.WIPIConstant;
import co.kr.renmelor.device.MidasDeviceInfo;
import co.kr.renmelor.device.MidasVibrator;
import co.kr.renmelor.network.MidasNetworkManager;
import co.kr.renmelor.resource.MidasAssetManager;
import co.kr.renmelor.resource.MidasStorageManager;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The activity reference and managers live in static fields, so every construction replaces those
 * of any earlier instance and all instances share them.
 */
class CletEntry implements GLSurfaceView.Renderer {

	private final String TAG = "ClentEntry"; 

	private static MidasActivity mActivityRef = null;
	private static MidasMediaManager androidMediaManager = null;
	private static MidasMusicManager androidMusicManager = null;
	private static MidasSoundManager androidSoundManager = null;
	private static MidasAssetManager androidAssetManager = null;
	private static MidasStorageManager androidStorageManager = null;
	private static MidasDeviceInfo androidDeviceInfo = null;
	private static MidasVibrator androidVibrator = null;
	private static MidasNetworkManager androidNetworkManager = null;
	
	/**
	 * Asset listing device model names, one per line, that get multitouch handling.
	 */
	private final String MULTI_TOUCH_DEVICE_CHECK_FILE_NAME = "mtouchdevice.txt";
	/**
	 * bDecidedTouchType stays false until checkTouchType finishes, and until then
	 * onTouchHandleEvent drops every event.
	 */
	private boolean bSupportMultitouch;
	private boolean bDecidedTouchType;
	
	private AudioManager mAudioManager = null;
	
	private int screenWidth, screenHeight;
	/**
	 * Extra vertical offset returned by nativeInitDisplay, subtracted from every touch y along
	 * with targetMarginY.
	 */
	private int autoMarginY;
	
	private int red, green, blue, alpha;
	private int bUseSublayer, sublayerPixelType;
	/**
	 * Screen pixels per engine pixel; touch coordinates are divided by it to map back into the
	 * engine's LCD space.
	 */
	private float targetMagnification;
	private int targetMagFilterType;
	private int targetMarginX, targetMarginY;
	private int targetViewMode;
	private int wipiColorType;
	private int wipiLCDWidth, wipiLCDHeight;

	/**
	 * Per pointer id, the last engine coordinate sent as a pen-motion event, so a move to the same
	 * point is not sent again. Entries start at -9999, which no accepted move coordinate can equal
	 * because those are non-negative, so the first move of each pointer always goes through.
	 */
	private int[] lastActionMoveEvtX = null;
	private int[] lastActionMoveEvtY = null;
	private int[] lastActionUpEvtX = null;
	private int[] lastActionUpEvtY = null;
	
	// for vfs
	private AssetFileDescriptor vfsafd = null;
	/**
	 * Descriptor, start offset and length of the data VFS asset inside the package, handed to
	 * nativeInitVFS on the first surface creation.
	 */
	private FileDescriptor vfsFD = null;
	private long vfsStartOffset, vfsLength;
	
	private final String DATA_VFS_NAME = "data.vfs.mp3";
	
	// for vfs of music and sound
	private AssetFileDescriptor vfsafd_sound = null;
	private FileDescriptor vfsFD_sound = null;
	private long vfsStartOffset_sound, vfsLength_sound;
	
	/**
	 * Same asset name as DATA_VFS_NAME, so the asset is opened twice and the audio path gets its
	 * own AssetFileDescriptor, which closeVFS_sound closes separately.
	 */
	private final String SOUND_VFS_NAME = "data.vfs.mp3";
	
	// to slow touch processing...
	private long mLastTouchTime = 0;
	
	/**
	 * True until the first onSurfaceCreated, which uses it to choose a full engine start over a
	 * resume; doFocusGained also does nothing while it is still true.
	 */
	private boolean mStarted = true;
	/**
	 * Set once onDestroy has run, so a repeated onDestroy or a later surfaceDestroyed does not
	 * reach the native engine again.
	 */
	private boolean mDestroyed = false;
	/**
	 * Static so exitApp can raise it without an instance; onDrawFrame clears it after acting on
	 * it.
	 */
	private static boolean needFinish;

	private native void nativeStartApp();
	private native void nativeResumeApp();	
	private native int nativeInitDisplay(int screenWidth, int screenHeight, int red, int green, int blue, int alpha, int wipiWidth, int wipiHeight, int marginX, int marginY, int wipiColorType, float targetMagnification, int targetMagFilterType, int targetViewMode, int bUseSublayer, int sublayerPixelType);
	private native void nativePauseApp();	
	private native void nativeFocusGained();
	private native void nativeFocusLost();
	private native void nativeDestroyApp();
	private native void nativeDestroyTexture();
	private native void nativeLoop();	
	private native void nativeInitFileStorage(String internalPath, String externalPath);
	private native void nativeInitKernel();
	private native void nativeInitVFS(FileDescriptor vfsFD, long vfsStartOffset, long vfsLength);
	private native void nativeInitAudioConfiguration(long wipiSampleRate);

	private native void nativeTouchHandleEvent(int wipi_event_type, int x, int y, int idx);
	private native void nativeKeyHandleEvent(int wipi_event_type, int wipi_key_code, int repeat_count);

	/**
	 * Like every static forwarder below, this dereferences a static manager set by the constructor
	 * and nulled by onDestroy, so it throws NullPointerException outside that window.
	 */
	public static int vibration(final int duration, final int strength)
	{
		return androidVibrator.vibration(duration, strength);
	}
	
	public static long getAvailableInternalMemorySize()
	{
		return androidStorageManager.getAvailableInternalMemorySize();
	}
	
	public static long getTotalInternalMemorySize()
	{
		return androidStorageManager.getTotalInternalMemorySize();
	}
	
	public static long getAvailableExternalMemorySize()
	{
		return androidStorageManager.getAvailableExternalMemorySize();
	}
	
	public static long getTotalExternalMemorySize()
	{
		return androidStorageManager.getTotalExternalMemorySize();
	}
	
	public static String getMin() {
		return androidDeviceInfo.getMin();
	}	
	public static String getModel() {
		return androidDeviceInfo.getModel();
	}
	public static int getOSVersion() {
		return androidDeviceInfo.getOSVersion();
	}
	public static String getManufacturer() {
		return androidDeviceInfo.getManufacturer(); 
	}	
	public static String getIMSI() {
		return androidDeviceInfo.getIMSI(); 
	}	
	public static String getIMEI() {
		return androidDeviceInfo.getIMEI(); 
	}	
	public static String getOpenGLESVersion() {
		return androidDeviceInfo.getOpenGLESVersion(); 
	}
	public static int isFBOSupported() {
		return androidDeviceInfo.isFBOSupported(); 
	}
	public static int isNetworkAvailable() {
		return androidNetworkManager.isNetworkAvailable(); 
	}
	public static int isNetworkRoaming() {
		return androidNetworkManager.isNetworkRoaming(); 
	}
	public static int isAirplaneModeOn() {
		return androidNetworkManager.isAirplaneModeOn(); 
	}
	
	public static int loadAsset(int resKey, byte nameBuf[], int offset) {
		return androidAssetManager.loadAsset(resKey, nameBuf, offset);
	}
	public static void attachBufferIDtoResourceID(long bufferId, int resourceId) {
		androidAssetManager.attachBufferIDtoResourceID(bufferId, resourceId);
	}
	public static void detachBufferIDfromResourceID(long bufferId) {
		androidAssetManager.detachBufferIDfromResourceID(bufferId);
	}
	public static int loadWebpage(byte nameBuf[]) {
		String str = new String(nameBuf);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + str));
			mActivityRef.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}	
	public static int phnCallPlace(byte nameBuf[]) {
		String str = new String(nameBuf);
		try {
			// ACTION_CALL places the call directly instead of opening the dialer; any exception
			// from startActivity, such as a SecurityException without the call permission, yields
			// -1.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + str));
			mActivityRef.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	public static int putClip(long clipId, int format, int isRepeat, byte[] data,
			int len, int w, int h, int bpp, int freq) {
		return androidMediaManager.putClip(clipId, format, isRepeat, data, len, w, h, bpp, freq);			
	}
	public static int clipStop(long clipId) {
		return androidMediaManager.clipStop(clipId);
	}
	public static int clipFree(long clipId) {
		return androidMediaManager.clipFree(clipId);
	}
	public static int clipPause(long clipId) {
		return androidMediaManager.clipPause(clipId);
	}
	public static int clipPlay(long clipId, boolean bForceStart) {
		return androidMediaManager.clipPlay(clipId, bForceStart);
	}
	public static int clipResume(long clipId) {
		return androidMediaManager.clipResume(clipId);
	}
	public static int getClipStatus(long clipId) {
		return androidMediaManager.getClipStatus(clipId);
	}
	
	public static int putMusicClip(long clipId, long startOffsetInThisFileDescirptor, long lengthOfThisFileDescirptor) {
		return androidMusicManager.putClip(clipId, startOffsetInThisFileDescirptor, lengthOfThisFileDescirptor);			
	}
	public static int clipStopMusic(long clipId) {
		return androidMusicManager.clipStop(clipId);
	}
	public static int clipFreeMusic(long clipId) {
		return androidMusicManager.clipFree(clipId);
	}
	public static int clipPauseMusic(long clipId) {
		return androidMusicManager.clipPause(clipId);
	}
	public static int clipPlayMusic(long clipId, boolean bForceStart) {
		return androidMusicManager.clipPlay(clipId, bForceStart);
	}
	public static int clipResumeMusic(long clipId) {
		return androidMusicManager.clipResume(clipId);
	}
	public static void setMusicVolume(int volume) {
		androidMusicManager.setVolume(volume);
	}
	public static int getMusicVolume() {
		return androidMusicManager.getVolume();
	}
	
	public static int putSoundClip(long clipId, long startOffsetInThisFileDescirptor, long lengthOfThisFileDescirptor, int isRepeat) {
		return androidSoundManager.putClip(clipId, startOffsetInThisFileDescirptor, lengthOfThisFileDescirptor, isRepeat);			
	}
	public static int clipStopSound(long clipId) {
		return androidSoundManager.clipStop(clipId);
	}
	public static int clipFreeSound(long clipId) {
		return androidSoundManager.clipFree(clipId);
	}
	public static int clipPauseSound(long clipId) {
		return androidSoundManager.clipPause(clipId);
	}
	public static int clipPlaySound(long clipId, boolean bForceStart) {
		return androidSoundManager.clipPlay(clipId, bForceStart);
	}
	public static int clipResumeSound(long clipId) {
		return androidSoundManager.clipResume(clipId);
	}
	public static void setSoundVolume(int volume) {
		androidSoundManager.setVolume(volume);
	}	
	public static int getSoundVolume() {
		return androidSoundManager.getVolume();
	}
	
	public static void setVolume(int volume) {
		androidMediaManager.setVolume(volume);
	}
	public static int getVolume() {
		return androidMediaManager.getVolume();
	}
	
	/**
	 * Opens the data VFS asset and records where it sits inside the package file. On IOException
	 * it clears the descriptor fields and returns null, leaving offset and length at their earlier
	 * values, which are zero on first use.
	 */
	private FileDescriptor openVFS() {
		
		try { vfsafd = mActivityRef.getAssets().openFd(DATA_VFS_NAME); }
		catch (IOException e) { e.printStackTrace(); vfsafd = null; vfsFD = null; return null; }
		
		vfsFD = vfsafd.getFileDescriptor();
		vfsStartOffset = vfsafd.getStartOffset();
		vfsLength = vfsafd.getLength();
		
		return vfsFD;
	}
	
	/**
	 * Closing the AssetFileDescriptor also invalidates vfsFD; this runs only from
	 * finalizeEnvironmentValues, after nativeDestroyApp.
	 */
	private void closeVFS() {
		if (vfsafd != null) {
			try { vfsafd.close(); }
			catch (IOException e) { e.printStackTrace(); } 
		}
	}
	
	/**
	 * Same steps as openVFS, but for the descriptor that the constructor hands to the music and
	 * sound managers; on failure those managers receive null.
	 */
	private FileDescriptor openVFS_sound() {
		
		try { vfsafd_sound = mActivityRef.getAssets().openFd(SOUND_VFS_NAME); }
		catch (IOException e) { e.printStackTrace(); vfsafd_sound = null; vfsFD_sound = null; return null; }
		
		vfsFD_sound = vfsafd_sound.getFileDescriptor();
		vfsStartOffset_sound = vfsafd_sound.getStartOffset();
		vfsLength_sound = vfsafd_sound.getLength();
		
		return vfsFD_sound;
	}
	
	private void closeVFS_sound() {
		if (vfsafd_sound != null) {
			try { vfsafd_sound.close(); }
			catch (IOException e) { e.printStackTrace(); } 
		}
	}
	
	/**
	 * Must run after mActivityRef is set, since it uses the activity for the audio service and
	 * assets; the constructor then passes the audio manager and sound descriptor opened here into
	 * the media, music and sound managers. The ten slots per array bound the pointer ids that are
	 * tracked.
	 */
	private void initEnvironmentValues(MidasActivity activity) {
		
		mAudioManager = (AudioManager) mActivityRef.getSystemService(Context.AUDIO_SERVICE);
		
		lastActionMoveEvtX = new int[10];
		lastActionMoveEvtY = new int[10];
		lastActionUpEvtX = new int[10];
		lastActionUpEvtY = new int[10];
		for (int i = 0; i < 10; i++) {
			lastActionMoveEvtX[i] = -9999;
			lastActionMoveEvtY[i] = -9999;
			lastActionUpEvtX[i] = -9999;
			lastActionUpEvtY[i] = -9999;
		}
		
		// data vfs file
		vfsFD = openVFS();
		
		// vfs file for music and sound
		vfsFD_sound = openVFS_sound();
		
		// Clears any exit request left from an earlier instance, because the flag is static.
		needFinish = false;
	}
	
	/**
	 * Runs as the last step of onDestroy, after nativeDestroyApp and the manager teardown.
	 */
	private void finalizeEnvironmentValues() {
		lastActionMoveEvtX = null;
		lastActionMoveEvtY = null;
		lastActionUpEvtX = null;
		lastActionUpEvtY = null;
		
		// close vfs file
		closeVFS();
		
		// close vfs file
		closeVFS_sound();
	}
	
	/**
	 * Multitouch is enabled only when the device model string exactly equals a whole line of the
	 * mtouchdevice.txt asset; a null model, a missing asset or no matching line all leave
	 * single-touch mode. Either way bDecidedTouchType ends true, so touches start being processed.
	 */
	private void checkTouchType() {
		
		bDecidedTouchType = false;
		String model_name = MidasDeviceInfo.getModel();
		if (model_name == null) {
			bDecidedTouchType = true;
			bSupportMultitouch = false;
			return;
		}
		
		bSupportMultitouch = false;
		
		AssetManager.AssetInputStream asis = null;
		BufferedReader reader = null;
		try {
			AssetManager am = mActivityRef.getAssets();
			asis = null; reader = null;
			asis = (AssetManager.AssetInputStream)am.open(MULTI_TOUCH_DEVICE_CHECK_FILE_NAME);
			reader = new BufferedReader(new InputStreamReader(asis));

			if (reader != null) {
				String str = null;
				while ((str = reader.readLine()) != null) {
					if (model_name.compareTo(str) == 0) {
						bSupportMultitouch = true;
						break;
					}				
				}
			}
		} catch (IOException e) {}
		
		// Runs on both the success path and the swallowed IOException path above, so the stream
		// and reader are released either way.
		try {
			if (asis != null) asis.close();
			if (reader != null) reader.close();
		} catch (IOException e) { e.printStackTrace(); } 
		
		bDecidedTouchType = true;
	}
	
	public static int initMTX(String className, int encodingMode)
	{
		return mActivityRef.initMTX(className, encodingMode);
	}	
	public static int requestMTX(String url, String data, String encoding)
	{
		return mActivityRef.startMTX(url, data, encoding);
	}
	/**
	 * Called on the GL thread; the next frame releases the textures and finishes the activity.
	 */
	public static void exitApp()
	{
		needFinish = true;
	}	
	
	public static int totalMemory() {
		// Reports maxMemory, the heap limit the VM may grow to, not the current heap size.
		return (int)(Runtime.getRuntime().maxMemory());
	}	
	public static int freeMemory() {
		return (int)(Runtime.getRuntime().freeMemory());
	}
	
	public static int getUniqueNumberFromStrings(String resourceIDString) {
		return androidAssetManager.getUniqueNumberFromStrings(resourceIDString);
	}	
	public static String getUniqueAssetNameFromID(int key) {
		return androidAssetManager.getUniqueAssetNameFromID(key);
	}
	public static int getAssetSize(String assetName) {
		return androidAssetManager.getAssetSize(assetName);
	}
	
	public static int startFullScreenAd() {
		Log.d("TAG", "## addbg step2 : startFullScreenAd() ==> in");
		
		int result = mActivityRef.startFullScreenAdShow();
		
		Log.d("TAG", "## addbg step2 : startFullScreenAd() ==> out");
		
		return result;
	}
	/**
	 * Order matters: device info is created first because setMIN, setModelName and checkTouchType
	 * read the model, and initEnvironmentValues comes before the manager factories because it
	 * creates mAudioManager and vfsafd_sound, which they take. nativeInitKernel runs last, once
	 * all managers exist.
	 */
	public CletEntry(MidasActivity activity) {
		
		mActivityRef = activity;
		MidasDeviceInfo.createDeviceInfo(mActivityRef);
		androidDeviceInfo = MidasDeviceInfo.getInstance();
		
		initEnvironmentValues(activity);
		MidasAssetManager.createAssetManager(activity.getAssets());
		androidAssetManager = MidasAssetManager.getInstance();
		MidasStorageManager.createStorageManager(activity);
		androidStorageManager = MidasStorageManager.getInstance();
		
		MidasMediaManager.createMediaManager(mAudioManager);
		androidMediaManager = MidasMediaManager.getInstance();
		MidasVibrator.createVibrator(activity);
		androidVibrator = MidasVibrator.getInstance();
		MidasNetworkManager.createNetworkManager(activity);
		androidNetworkManager = MidasNetworkManager.getInstance();

		MidasMusicManager.createMusicManager(activity, vfsafd_sound, vfsStartOffset);
		androidMusicManager = MidasMusicManager.getInstance();
		MidasSoundManager.createSoundManager(activity, vfsafd_sound, vfsStartOffset);
		androidSoundManager = MidasSoundManager.getInstance();
		
		mActivityRef.setMIN(MidasDeviceInfo.getMin());
		mActivityRef.setModelName(MidasDeviceInfo.getModel());
		
		checkTouchType();
		nativeInitKernel();
	}

	/**
	 * This and the other setters only store values; they take effect when the first
	 * onSurfaceCreated passes them to nativeInitDisplay, so they must be called before the surface
	 * is created.
	 */
	public void setTargetViewInfo(float magnification, int magFilterType, int viewMode) {
		targetMagnification = magnification;
		targetMagFilterType = magFilterType;
		targetViewMode = viewMode;
	}
	public void setDisplayInfo(int red, int green, int blue, int alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}
	public void setSublayerInfo(int useSublayer, int pixelType) {
		bUseSublayer = useSublayer;
		sublayerPixelType = pixelType;
	}
	/**
	 * A zero width or height makes adjustAutoScreen replace these values with its own fit.
	 */
	public void setWIPIDisplayInfo(int width, int height, int marginX, int marginY, int wipiColorType) {
		wipiLCDWidth = width;
		wipiLCDHeight = height;
		targetMarginX = marginX;
		targetMarginY = marginY;
		this.wipiColorType = wipiColorType;
	}
	
	/**
	 * When no LCD size was given, fits a 400 by 240 engine screen into the display with one
	 * uniform scale and centers it. For an 854 by 480 screen: mag1 = 854/400 = 2.135 and mag2 =
	 * 480/240 = 2.0, so mag = 2.0, the scaled area is 800 by 480, and the margins become
	 * (854-800)/2 = 27 and 0.
	 */
	public void adjustAutoScreen() {

		if (wipiLCDWidth == 0 || wipiLCDHeight == 0) {

			// The longer side is treated as the width whatever the current orientation.
			int sWidth = (screenWidth > screenHeight)?screenWidth:screenHeight;
			int sHeight = (screenWidth > screenHeight)?screenHeight:screenWidth;

			wipiLCDWidth = 400;
			wipiLCDHeight = 240;
			float mag1 = ((float)sWidth)/((float)wipiLCDWidth);
			float mag2 = ((float)sHeight)/((float)wipiLCDHeight);
			float mag = (mag1 < mag2)?mag1:mag2;
			targetMagnification = mag;
			int haiscoreWidth = (int)(wipiLCDWidth * mag);
			int haiscoreHeight = (int)(wipiLCDHeight * mag);
			targetMarginX = (sWidth - haiscoreWidth)/2;
			targetMarginY = (sHeight - haiscoreHeight)/2;
		}
	}

	/**
	 * Pauses the engine only while it has not been destroyed; the engine resumes through the
	 * later-call branch of onSurfaceCreated.
	 */
	public void surfaceDestroyed() {
		if (!mDestroyed) nativePauseApp();
	}

	/**
	 * Managers are destroyed before finalizeEnvironmentValues closes the VFS descriptors that the
	 * music and sound managers were given.
	 */
	public void onDestroy() {
		if (!mDestroyed) {
			nativeDestroyApp();

			MidasAssetManager.destroyAssetManager();
			androidAssetManager = null;
			MidasStorageManager.destroyStorageManager();
			androidStorageManager = null;
			MidasMediaManager.destroyMediaManager();
			androidMediaManager = null;
			MidasVibrator.destroyVibrator();
			androidVibrator = null;
			MidasMusicManager.destroyMusicManager();
			androidMusicManager = null;
			MidasSoundManager.destroySoundManager();
			androidSoundManager = null;
			MidasDeviceInfo.destroyDeviceInfo();
			androidDeviceInfo = null;
			MidasNetworkManager.destroyNetworkManager();
			androidNetworkManager = null;

			mAudioManager = null;

			mActivityRef.handler = null;
			
			mDestroyed = true;
			
			finalizeEnvironmentValues();
		}
	}
	
	public void doFocusGained() {
		// mStarted is still true before the first surface creation, so focus gained is not
		// forwarded until the engine has started.
		if (!mStarted) nativeFocusGained();
	}

	public void doFocusLost() {
		nativeFocusLost();
	}
	
    /**
     * Runs on the GL thread. The first call reads the GL version and extension strings into device
     * info, sizes the display, and initializes the engine in a fixed order of display, file
     * storage, VFS and audio configuration before nativeStartApp; every later call, such as after
     * the surface is recreated, only resumes.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (mStarted) {
			mStarted = false;
			androidDeviceInfo.setOpenGLESMaxSupportedVersion(gl.glGetString(GL10.GL_VERSION));
			androidDeviceInfo.setOpenGLESExt(gl.glGetString(GL10.GL_EXTENSIONS));
			
			// config display
			screenWidth = mActivityRef.getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = mActivityRef.getWindowManager().getDefaultDisplay().getHeight();
			
			// auto screen
			adjustAutoScreen();
			
			// native display initializing...
			autoMarginY = nativeInitDisplay(
					screenWidth, screenHeight, 
					red, green, blue, alpha,
					wipiLCDWidth, wipiLCDHeight,
					targetMarginX, targetMarginY,
					wipiColorType,
					targetMagnification,
					targetMagFilterType,
					targetViewMode,
					bUseSublayer,
					sublayerPixelType
			);
			
			nativeInitFileStorage(androidStorageManager.getInternalStorageLocation(), androidStorageManager.getExternalStorageLocation());
			nativeInitVFS(vfsFD, vfsStartOffset, vfsLength);
			nativeInitAudioConfiguration(202400L);
			
			// the engine started
			nativeStartApp();
	    } else {
			// the engine resumed
	    	nativeResumeApp();
	    }
    }    	
    
    @Override
    public void onDrawFrame(GL10 gl) {
    	// the main loop of the engine
    	nativeLoop();
    	// Yields so other threads get scheduled between frames.
    	Thread.yield();
    	
    	if (needFinish) {
			// Textures are freed here because this runs on the GL thread that owns the context;
			// the flag is cleared before finish, so the exit runs once.
			nativeDestroyTexture();
    		
    		needFinish = false;
			mActivityRef.finish();
		}
    }

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// nothing...
	}
	
	/**
	 * Volume keys adjust the music stream with the system volume UI and never reach the engine, on
	 * press or release. Other presses become event type 2 and releases type 3, with the key
	 * translated by WIPIConstant; any other action, such as ACTION_MULTIPLE, is dropped, and the
	 * repeat count sent is always 0.
	 */
	public void onKeyHandleEvent(int keyCode, KeyEvent event) {
		int wipi_event_type;
		int wipi_key_code, wipi_key_repeat_count;
		
		int action = event.getAction();
		
		if (action == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (mAudioManager != null)
					mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				if (mAudioManager != null)
					mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return;
			}
			wipi_event_type = 2;	// key press
		} else if (action == KeyEvent.ACTION_UP && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
			wipi_event_type = 3;	// key release
		} else {
			return;
		}

		// notify key event to the engine 
		wipi_key_code = WIPIConstant.getWIPIKeyCode(keyCode);			
		wipi_key_repeat_count = 0;
		nativeKeyHandleEvent(wipi_event_type, wipi_key_code, wipi_key_repeat_count);
	}	
	
	/**
	 * Maps screen coordinates to the engine LCD by removing the margins, including autoMarginY,
	 * and dividing by the magnification. With marginX 27 and magnification 2.0, a touch at x = 427
	 * gives (427-27)/2 = 200.
	 */
	public void onTouchHandleEvent(MotionEvent event) {
		int wipi_event_type;
		int wipi_x;
		int wipi_y;
		
		int action = event.getAction();
		int cnt, idx, p_idx, x, y;
		
		if (!bDecidedTouchType) return;
		
		if (bSupportMultitouch) {
			
			switch (action & MotionEvent.ACTION_MASK) {
			// only 2 touch points are handled, others are ignored
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A down or up while more than two pointers are on the screen is ignored entirely.
				if (event.getPointerCount() > 2) break; 
				
				wipi_event_type = 19;	// pen down
				// The masked bits give the pointer index inside this event; getPointerId turns it
				// into the stable id used by the engine and by the move arrays.
				idx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				p_idx = event.getPointerId(idx);
				x = (int)((event.getX(idx) - targetMarginX) / targetMagnification);
				y = (int)((event.getY(idx) - targetMarginY - autoMarginY) / targetMagnification);
				
				// Down and up coordinates are clamped into the LCD, so an edge press still
				// registers: a touch at raw x 10 with margin 27 and magnification 2.0 gives
				// (10-27)/2 = -8, which is sent as 0.
				if (x < 0) x = 0;
				if (y < 0) y = 0;
				wipi_x = (x < wipiLCDWidth)?x:(wipiLCDWidth-1);
				wipi_y = (y < wipiLCDHeight)?y:(wipiLCDHeight-1);
				nativeTouchHandleEvent(wipi_event_type, wipi_x, wipi_y, p_idx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				if (event.getPointerCount() > 2) break; 
				
				wipi_event_type = 20;	// pen up
				idx = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				p_idx = event.getPointerId(idx);
				x = (int)((event.getX(idx) - targetMarginX) / targetMagnification);
				y = (int)((event.getY(idx) - targetMarginY - autoMarginY) / targetMagnification);
				if (x < 0) x = 0;
				if (y < 0) y = 0;
				wipi_x = (x < wipiLCDWidth)?x:(wipiLCDWidth-1);
				wipi_y = (y < wipiLCDHeight)?y:(wipiLCDHeight-1);
				nativeTouchHandleEvent(wipi_event_type, wipi_x, wipi_y, p_idx);
				break;
	
			case MotionEvent.ACTION_MOVE:
				cnt = event.getPointerCount();
				// Only the first two pointer indices are reported for moves.
				cnt = (cnt < 2)?cnt:2;
				for (int i = 0; i < cnt; i++) {
					wipi_event_type = 21;	// pen motion
					p_idx = event.getPointerId(i);
					x = (int)((event.getX(i) - targetMarginX) / targetMagnification);
					y = (int)((event.getY(i) - targetMarginY - autoMarginY) / targetMagnification);					
					// Unlike down and up, moves outside the LCD are dropped instead of clamped,
					// and a repeat of the last point sent for this id is skipped.
					if (x >= 0 && y >= 0 && x < wipiLCDWidth && y < wipiLCDHeight) {
						if (lastActionMoveEvtX[p_idx] == x && lastActionMoveEvtY[p_idx] == y) continue;
						nativeTouchHandleEvent(wipi_event_type, x, y, p_idx);
						lastActionMoveEvtX[p_idx] = x;
						lastActionMoveEvtY[p_idx] = y;
					}
				}
				
				// Throttles move handling: if the previous move came less than 32 ms ago, the
				// calling thread sleeps 32 ms. The timestamp is taken before sleeping, so with
				// moves at 1000 and 1010 ms the second one sleeps and 1010 is recorded.
				long currentTime = System.currentTimeMillis();
				if ((currentTime - mLastTouchTime) < 32L)
					try { Thread.sleep(32L); } catch (InterruptedException e) { }
				mLastTouchTime = currentTime;
				
				break;
			}
		}
		else {
			// NOTE : single or none touch type device(ex. G1..)
			x = (int)((event.getX() - targetMarginX) / targetMagnification);
			y = (int)((event.getY() - targetMarginY - autoMarginY) / targetMagnification);
			if (x < 0) x = 0;
			if (y < 0) y = 0;
			if (x >= wipiLCDWidth) x = wipiLCDWidth - 1;
			if (y >= wipiLCDHeight) y = wipiLCDHeight - 1;
			
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				wipi_event_type = 19;	// pen down
				nativeTouchHandleEvent(wipi_event_type, x, y, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				wipi_event_type = 20;	// pen up
				nativeTouchHandleEvent(wipi_event_type, x, y, 0);
				break;

			case MotionEvent.ACTION_MOVE:
				wipi_event_type = 21;	// pen motion
				// After clamping, this range check holds whenever the LCD size is positive, so in
				// practice only repeats of the last point are filtered.
				if (x >= 0 && y >= 0 && x < wipiLCDWidth && y < wipiLCDHeight) {
					if (lastActionMoveEvtX[0] != x || lastActionMoveEvtY[0] != y) {
						nativeTouchHandleEvent(wipi_event_type, x, y, 0);
						lastActionMoveEvtX[0] = x;
						lastActionMoveEvtY[0] = y;
					}
				}
				
				// Same 32 ms throttle as the multitouch path, sharing mLastTouchTime.
				long currentTime = System.currentTimeMillis();
				if ((currentTime - mLastTouchTime) < 32L)
					try { Thread.sleep(32L); } catch (InterruptedException e) { }
				mLastTouchTime = currentTime;
				
				break;
			}
		}
	}
}
