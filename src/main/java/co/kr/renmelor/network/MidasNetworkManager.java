/*
 * Holds one process-wide instance that wraps the platform connectivity and telephony services. It
 * answers whether Wi-Fi or mobile data is usable, whether airplane mode is on and whether the
 * device is roaming. createNetworkManager must run before any static query, because each query
 * reaches the context or ConnectivityManager through getInstance(). isNetworkAvailable checks
 * Wi-Fi first and falls back to mobile data. destroyNetworkManager clears the socket pool and
 * drops the instance, so a later createNetworkManager builds a fresh one.
 */
package co.kr.renmelor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;

public class MidasNetworkManager
{
	private final static String TAG = "NetworkManager";

	private static MidasNetworkManager instance = null;

	private Context conContext;
	private ConnectivityManager conManager;

	/**
	 * WIFI, 3G 등 연결 소켓들
	 */
	private HashMap<Integer, SocketManager> socketManagerPool;
	/**
	 * Return codes of isNetworkAvailable: 1 for Wi-Fi, 2 for mobile data, 0 when neither is both
	 * available and connected.
	 */
	private final static int NETWORK_AVAILABLE_WIFI = 1;
	private final static int NETWORK_AVAILABLE_3G = 2;
	private final static int NETWORK_UNAVAILABLE = 0;

	/**
	 * Return codes of isAirplaneModeOn, mapped from the boolean setting.
	 */
	private static final int AIRPLANE_MODE_ON = 1;
	private static final int AIRPLANE_MODE_OFF = 0;

	/**
	 * Return codes of isNetworkRoaming.
	 */
	private static final int ROAMING_MODE_ON = 1;
	private static final int ROAMING_MODE_OFF = 0;

	/**
	 * Caches the context and its ConnectivityManager. Because this constructor is public, an
	 * instance built here is separate from the one getInstance returns.
	 */
	public MidasNetworkManager(Context _context) {
		conContext = _context;
		conManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		socketManagerPool = new HashMap<Integer, SocketManager>();
	}

	/**
	 * 생성자
	 * 
	 * @param _context
	 */
	public static void createNetworkManager(Context _context) {
		// Only the first call, while instance is null, creates the manager; later calls ignore
		// their context until destroyNetworkManager resets it.
		if (instance == null) {
			instance = new MidasNetworkManager(_context);
		}
	}

	/**
	 * 소멸자
	 * 
	 */
	private void destroy() {
		// The pool is nulled after clearing, so this instance is not meant to be used again;
		// destroyNetworkManager discards it right after.
		if (socketManagerPool != null) {
			socketManagerPool.clear();
			socketManagerPool = null;
		}
	}
	
	/**
	 * 소멸자
	 * 
	 */
	public static void destroyNetworkManager() {
		if (instance != null) {
			instance.destroy();
		}
		// Runs even when instance was already null, so calling destroy twice is harmless.
		instance = null;
	}

	/**
	 * 인스턴스 반환
	 * 
	 * @return MidasNetworkManager 인스턴스
	 */
	public static MidasNetworkManager getInstance() {
		return instance;
	}

	/**
	 * 기기의 3G 가능 여부 확인
	 * 
	 * @return 3G 연결이 유효한 경우 true 를 반환
	 */
	private boolean is3GAvailable() {
		NetworkInfo info;

		boolean result = false;

		// getNetworkInfo gives null on a device without this network type, which is treated as
		// unavailable.
		info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 3G 지원 할 수 없는 단말
		if (info == null) {
			result = false;
		}

		// 3G 지원 가능
		else {
			boolean isAvailable;
			boolean isConnected;

			isAvailable = info.isAvailable();
			isConnected = info.isConnected();

			if (isAvailable) {
				Log.v(TAG, "### 3G is available. ###");
			} else {
				Log.v(TAG, "### 3G is not available. ###");
			}

			if (isConnected) {
				Log.v(TAG, "### 3G is connected. ###");
			} else {
				Log.v(TAG, "### 3G is not connected. ###");
			}

			// Both flags are required: available means the network could be used, connected means
			// a link is up now.
			if (isAvailable && isConnected) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 비행기 모드
	 * @return {@link MidasNetworkManager#AIRPLANE_MODE_ON}, {@link MidasNetworkManager#AIRPLANE_MODE_OFF}
	 */
	public static int isAirplaneModeOn()
	{
		// Reads the global airplane setting with a default of 0 (off) when it is absent; any
		// non-zero value counts as on.
		boolean airplaneModeOn = android.provider.Settings.System.getInt(
			getInstance().conContext.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		
		return airplaneModeOn ? AIRPLANE_MODE_ON : AIRPLANE_MODE_OFF;
	}
	
	/**
	 * 네트워크 연결 가능 타입
	 * 
	 * @return {@link MidasNetworkManager#NETWORK_AVAILABLE_WIFI}, {@link MidasNetworkManager#NETWORK_AVAILABLE_3G}, {@link MidasNetworkManager#NETWORK_UNAVAILABLE}
	 */
	public static int isNetworkAvailable()
	{
		Log.e(TAG, "isNetworkAvailable()");
		MidasNetworkManager manager = MidasNetworkManager.getInstance();

		// 기기의 네트워크 가능 유무 조사
		if (manager.conManager == null) {
			// Without a ConnectivityManager the result is "no network" rather than an exception.
			return NETWORK_UNAVAILABLE;
		} else {
			// 기기가 WIFI 지원가능인 경우
			if (manager.isWIFIAvailable()) {
				return NETWORK_AVAILABLE_WIFI;
			} else {
				if (manager.is3GAvailable()) {
					return NETWORK_AVAILABLE_3G;
				} else {
					return NETWORK_UNAVAILABLE;
				}
			}
		}
	}

	/**
	 * 로밍 모드
	 * @return {@link MidasNetworkManager#ROAMING_MODE_ON}, {@link MidasNetworkManager#ROAMING_MODE_OFF}
	 */
	public static int isNetworkRoaming()
	{
		// Roaming is read from the telephony service on each call; nothing is cached.
		TelephonyManager tm = (TelephonyManager) getInstance().conContext.getSystemService(Context.TELEPHONY_SERVICE);

		if (tm.isNetworkRoaming()) {
			return ROAMING_MODE_ON;
		}

		return ROAMING_MODE_OFF;
	}

	/**
	 * WIFI 사용 가능 여부
	 * 
	 * @return true 인 경우 사용 가능 상태
	 */
	private boolean isWIFIAvailable() {
		NetworkInfo info;

		boolean result = false;

		// Same decision as is3GAvailable, applied to the Wi-Fi network type.
		info = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// WIFI 지원 할 수 없는 단말
		if (info == null) {
			result = false;
		}

		// WIFI  지원 가능
		else {
			boolean isAvailable;
			boolean isConnected;

			isAvailable = info.isAvailable();
			isConnected = info.isConnected();

			if (isAvailable) {
				Log.v(TAG, "### WIFI is available. ###");
			} else {
				Log.v(TAG, "### WIFI is not available. ###");
			}

			if (isConnected) {
				Log.v(TAG, "### WIFI is connected. ###");
			} else {
				Log.v(TAG, "### WIFI is not connected. ###");
			}

			if (isAvailable && isConnected) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
	
	
	
	/**
	 * Blocks the calling thread for about ten seconds in all. It waits 5 s, opens a SocketManager
	 * to a fixed host and port, waits another 5 s and then closes the socket. An interrupt during
	 * either wait is only printed, and the sequence continues.
	 */
	public void testSocket()
	{
		try
		{
			Thread.sleep(5*1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		
		SocketManager socketManager = new SocketManager(1);
		socketManager.connect("10.88.146.144", 9999);
		
		
		try
		{
			Thread.sleep(5*1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		socketManager.close();
	}
}
