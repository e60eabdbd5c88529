/*
 * Keeps the SDK's one shared state for privacy-policy consent and serves it to request builders
 * through the three source interfaces it implements. updateState runs setup: it checks manifest
 * permissions, loads the app id, stored info and phone details, then restores the stored terms and
 * uses the approval and last-popup dates to pick a TermsStatus mode and decide whether the consent
 * popup shows. fetchPolicy and its cached variants send the policy request, handleDecision turns a
 * parsed reply into a mode, and onEnd applies a dialog's outcome. syncStoredTerms writes the
 * fields that fit the current mode back through AdConfigManager, so the order of setMode and
 * syncStoredTerms calls decides what is saved.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.privacy.PrivacyPolicyKey;
import com.weldano.tad.sdk.terms.DialogState;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.network.InAppInfoRequest;
import com.weldano.tad.sdk.network.Request;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.AppInfoSource;
import com.weldano.tad.sdk.net.MessageParser;
import com.weldano.tad.sdk.net.ModeSource;
import com.weldano.tad.sdk.net.PolicyInfoSource;
import com.weldano.tad.sdk.net.PolicyMessage;
import com.weldano.tad.sdk.net.PolicyRequest;
import com.weldano.tad.sdk.net.PolicyStatus;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class SdkContext implements PolicyInfoSource, AppInfoSource, ModeSource {
	/**
	 * Eagerly built singleton; the private constructor means every caller shares these fields,
	 * dates and mode.
	 */
	private final static SdkContext instance = new SdkContext();

	public final static SdkContext getInstance() {
		return instance;
	}

	// ===================================================================================================
	// properties
	private final ConsentState requestHolder = new ConsentState();
	/**
	 * Last policy reply kept by the caching fetch methods; it stays null until a cached fetch
	 * succeeds.
	 */
	private AdResponse cachedResponse;
	/**
	 * Holds the version, URL and result of the current policy; getPolicyVersion reads it and
	 * syncStoredTerms saves from it.
	 */
	private final MessageParser policyInfo = new PolicyMessage();
	private final InAppInfoRequest inAppInfoRequest = new InAppInfoRequest();

	/**
	 * Set once a decision is final, for example test mode, unreadable storage or a blocked popup;
	 * initPolicyData then skips the dialog-triggered modes.
	 */
	private boolean initialized = false;
	private boolean autoPopup = false;
	/**
	 * Raised whenever a path decides the user must see the popup, for example a new version, a
	 * first-time user or an expired block.
	 */
	private boolean popupShowing = false;
	private boolean pending = false;
	/**
	 * True while the stored terms have been read in the current storage-ready stretch, so
	 * loadStoredTerms reads storage only once.
	 */
	private boolean initStorage = false;

	private TermsStatus mode = TermsStatus.None;
	/**
	 * Approval and last-popup dates are kept as millisecond strings; getApprovalTime and
	 * isPopupBlocked parse them with Long.parseLong.
	 */
	private String dateApproval;
	private String dateLastPopup;

	private String appId;
	private String storedInfo;
	private String networkOperator;
	/**
	 * Holds the encrypted value from encrypt, or null when encryption fails or the telephony read
	 * throws.
	 */
	private String phoneNumber;

	private SdkContext() {
	}

	public static final ConsentState getRequestHolder() {
		return instance.requestHolder;
	}

	public AdResponse fetchPolicy(Context context, boolean sync) throws AdException, IOException {
		return requestPolicy(context, sync);
	}

	/**
	 * With cache set, the first successful fetch is stored and later calls return it without a
	 * network call; if the fetch throws, cachedResponse stays null and the next call tries again.
	 * Without cache, every call fetches and the cache is left as it is.
	 */
	public AdResponse fetchPolicyCached(Context context, boolean sync, boolean cache) throws AdException, IOException {
		AdResponse policyInfoResponse = null;
		if (cache) {
			if (cachedResponse == null) {
				cachedResponse = fetchPolicy(context, sync);
			}
			policyInfoResponse = cachedResponse;
		} else {
			policyInfoResponse = fetchPolicy(context, sync);
		}
		return policyInfoResponse;
	}

	/**
	 * cacheUpdate takes priority: it always fetches fresh, ignoring cache, and overwrites
	 * cachedResponse with the result. Otherwise the call behaves like fetchPolicyCached.
	 */
	public AdResponse fetchPolicyWithCache(Context context, boolean sync, boolean cache, boolean cacheUpdate)
			throws AdException, IOException {
		AdResponse policyInfoResponse = null;
		if (cacheUpdate) {
			policyInfoResponse = fetchPolicyCached(context, sync, false);
			cachedResponse = policyInfoResponse;
		} else {
			policyInfoResponse = fetchPolicyCached(context, sync, cache);
		}
		return policyInfoResponse;
	}

	/**
	 * Each stage runs only if the one before succeeded, and its flag is marked so a repeat call
	 * skips a check that already passed. A failed permission or metadata check leaves autoShow
	 * unchanged.
	 */
	public void updateState(Context context, ConsentState consentState, DialogState mode) {
		if (consentState.isPermissionsChecked() || checkPermissions(context)) {
			consentState.markPermissionsChecked();
			if (consentState.propertiesLoaded || initProperties(context)) {
				consentState.markPropertiesLoaded();
				consentState.autoShow = initPolicyData(context, mode);
			}
		}
	}

	/**
	 * A null response means the dialog ended without a server round trip, so only the local branch
	 * runs; a null endMode only logs. Synchronized, so two endings cannot interleave their mode
	 * changes and saves.
	 */
	public synchronized void onEnd(Context context, TermsStatus endMode, AdResponse response) {
		Logger.info("SdkContext.end.TermsQueryMode=" + endMode);
		Logger.info("SdkContext.end.InappInfoResponse=" + response);
		if (endMode != null && response == null) {
			applyLocalMode(context, endMode);
		} else if (endMode != null && response != null) {
			applyRemoteMode(context, endMode, response);
		} else {
			Logger.info("$endError:request=" + endMode + " && response=" + response);
		}
	}

	/**
	 * Writes to preferences before updating the field, so the value getStoredInfo returns has
	 * already been persisted.
	 */
	public void setStoredAppInfo(Context context, String appInfo) {
		AdConfigManager.getInstance().saveStoredInfo(context, appInfo);
		storedInfo = appInfo;
	}

	public void setMode(TermsStatus mode) {
		this.mode = mode;
	}

	public void handleDecision(MessageParser info) {
		// An unreadable reply leaves no result and counts like no reply.
		final PolicyStatus inquiryStatus = (info == null || info.getResult() == null ? PolicyStatus.NoRecentVersion : info.getResult());
		// RecentVersion copies the reply into policyInfo; NoRecentVersion decides by the approval
		// date; any status not listed ends initialization with NoneNoWriting.
		switch (inquiryStatus) {
		case WithdrawerThroughCSCenter:
			Logger.info("[pa-51]:permanentWithdrawer");
			setMode(TermsStatus.NoneUnlimitDateUser);
			break;
		case RecentVersion:
			applyPolicyInfo(info);
			break;
		case NoRecentVersion:
			handleNoRecentVersion();
			break;
		default:
			Logger.info("[pa-100]doDecision exception");
			setMode(TermsStatus.NoneNoWriting);
			initialized = true;
			break;
		}
	}

	public void setApprovalDate(String date) {
		this.dateApproval = date;
	}

	/**
	 * Only ever raises the flag; passing false leaves it unchanged.
	 */
	public void setPending(boolean isPending) {
		if (isPending) {
			pending = isPending;
		}
	}

	public void setLastPopupDate(String date) {
		this.dateLastPopup = date;
	}

	public void setInitialized(boolean isInit) {
		this.initialized = isInit;
	}

	public AdResponse getCachedResponse() {
		return cachedResponse;
	}

	public void setAutoPopup(boolean popup) {
		this.autoPopup = popup;
	}

	public boolean getInitialized() {
		return initialized;
	}

	public boolean isAutoPopup() {
		return autoPopup;
	}

	public boolean isPopupShowing() {
		return popupShowing;
	}

	public String getApprovalDate() {
		return dateApproval;
	}

	public String getLastPopupDate() {
		return dateLastPopup;
	}

	public MessageParser getPolicyInfo() {
		return policyInfo;
	}

	// ===================================================================================================
	@Override
	public String getPolicyVersion() {
		return getPolicyInfo().getVersion();
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getStoredInfo() {
		return storedInfo;
	}

	@Override
	public String getNetworkOperator() {
		return networkOperator;
	}

	@Override
	public String getPhoneNumber() {
		return phoneNumber;
	}

	@Override
	public TermsStatus getMode() {
		return mode;
	}

	@Override
	public long getApprovalTime() {
		// An empty or null date gives 0; any non-digit string makes Long.parseLong throw
		// NumberFormatException.
		final String dateToParse = getApprovalDate();
		return TextUtils.isEmpty(dateToParse) ? 0 : Long.parseLong(dateToParse);
	}
	// ===================================================================================================
	// mode business

	private void restoreState(String approval, String lastPopup, String version, String url) {
		// The version and URL go into policyInfo, the shared object that syncStoredTerms later
		// saves from.
		setApprovalDate(approval);
		setLastPopupDate(lastPopup);
		policyInfo.setVersion(version);
		policyInfo.setPolicyUrl(url);
	}

	private boolean checkPermissions(Context context) {
		Logger.info("@SdkContext:Prerequisite has performed");
		boolean isValid = true;
		// Checks INTERNET, ACCESS_NETWORK_STATE and WRITE_EXTERNAL_STORAGE in that order and
		// returns false at the first one missing, logging only that one. A null context fails at
		// once.
		if (null == context) {
			return false;
		} else {
			Context sdkContext = context.getApplicationContext();
			PackageManager pm = sdkContext.getPackageManager();
			final String packageName = sdkContext.getPackageName();
			Permission requiredPermission = null;
			requiredPermission = Permission.INTERNET;
			if (!AdUtilities.hasPermission(packageName, requiredPermission.getPermissionName(), pm)) {
				Logger.debug("!E0199: Permission Error: add the permission android.permission.INTERNET");
				return false;
			}
			requiredPermission = Permission.ACCESS_NETWORK_STATE;
			if (!AdUtilities.hasPermission(packageName, requiredPermission.getPermissionName(), pm)) {
				Logger.debug("!E0199: Permission Error: add the permission android.permission.ACCESS_NETWORK_STATE");
				return false;
			}
			requiredPermission = Permission.WRITE_EXTERNAL_STORAGE;
			if (!AdUtilities.hasPermission(packageName, requiredPermission.getPermissionName(), pm)) {
				Logger.debug("!E0199: Permission Error: add the permission android.permission.WRITE_EXTERNAL_STORAGE");
				return false;
			}
		}
		return isValid;

	}

	private boolean applyLocalMode(Context context, TermsStatus endMode) {
		boolean shouldSynch = true;
		Logger.info("$endLocal=" + endMode);
		// syncStoredTerms writes by the current mode, not by endMode, so what is saved depends on
		// what setMode last stored.
		switch (endMode) {
		case NoneUnlimitDateUser: {
			// Stores the same far-future sentinel that isPopupBlocked treats as a permanent
			// withdrawal before the save.
			setLastPopupDate("253402272000184");
			syncStoredTerms(context);
			Logger.info("[pa-2]:NoneUnlimitDateUser:PolicyResponseCode.NoneAfter15User");
		}
			break;
		case NoneAfter15User:
			syncStoredTerms(context);
			Logger.info("[pa-2]:NoneAfter15User:PolicyResponseCode.NoneAfter15User");
			break;
		case None: {
			Logger.info("[pa-52]None:");

		}
			break;
		default: {
			Logger.info("[pa-100]:extra-" + endMode);
		}
			break;
		}
		// Returns true on every branch.
		return shouldSynch;
	}

	private boolean initPolicyData(Context context, DialogState mode) {
		Logger.debug("S000.start: Initializing privacy policy data");
		// The two dialog-triggered modes stop once initialized is set; every other DialogState
		// runs the full decision again.
		switch (mode) {
		case DialogAPICalled:
		case AuthenthicationRequested:
			if (this.getInitialized()) {
				Logger.debug("S001.000.end: Already called, exit");
				return false;
			} else {
				Logger.debug("S001.010.end: not called one, proceeds");
			}
			break;
		default:
			Logger.debug("S001.020.end: Already called, but proceeds");
			break;
		}

		boolean autoShow = false;
		// In test mode storage is never read: the mode becomes NoneNoWriting and autoShow stays
		// false.
		if (ServerConfig.testMode) {
			Logger.debug("S002.end: Library is for Content Developer");
			this.setMode(TermsStatus.NoneNoWriting);
			this.setInitialized(true);
			autoShow = false;
		} else {
			Logger.debug("S003.start: load sd-card");
			boolean isStorageAccessible = loadStoredTerms(context);
			if (!isStorageAccessible) {
				Logger.debug("S003.000.fail to read terms data");
				this.setMode(TermsStatus.NoneNoWriting);
				this.setInitialized(true);
				autoShow = false;
			} else {
				Logger.debug("S003.010.initialized complete");
				// decidePopup also sets the mode as a side effect; TIdentityClicked then forces
				// the popup on, whatever the dates say.
				autoShow = decidePopup();
				switch (mode) {
				case TIdentityClicked:
					autoShow = true;
					break;
				default:
					break;
				}
			}
		}
		return autoShow;
	}

	private boolean loadManifestMetadata(Bundle metaData, Context sdkContext) {
		Object appId = null;
		if (null == metaData) {
			return false;
		} else {
			// TAD_APP_ID is tried first and Tad_AD_ID only as a fallback; if both are missing,
			// appId keeps its previous value and false is returned.
			appId = metaData.get("TAD_APP_ID");
			if (AdUtilities.isNull(appId)) {
				appId = metaData.get("Tad_AD_ID");
				if (AdUtilities.isNull(appId)) {
					Logger.verbose("@there is not The Tad_AD_ID in /manifest/application/  at AndroidManifest.xml");
					return false;
				}
			}
		}
		this.appId = appId.toString();

		Object mode = metaData.get("Tad_DEBUG_MODE");
		if (!AdUtilities.isNull(mode)) {
			// Boolean.parseBoolean gives true only for "true" in any case, so any other value
			// turns info logging off.
			Logger.setInfoEnabled(Boolean.parseBoolean(mode.toString()));
		} else {
			// Without a debug flag, logging drops to errors only when the stored owner name equals
			// this fixed value.
			if ("Alex Sample".equals(AdConfigManager.getInstance().getOwnerName(sdkContext))) {
				Logger.setErrorOnly(true);
			}
		}
		return true;
	}


	private AdResponse requestPolicy(Context context, boolean sync) throws AdException, IOException {
		// Throws IOException instead of returning null when no network is connected, so callers
		// must handle the failure.
		if (!Request.isNetworkConnected(context, 0)) {
			Logger.debug("!E0044: connection(info): failed to get the server message for Authorization");
			throw new IOException("all networks closed");
		} else {
			PolicyRequest terms = new PolicyRequest();
			terms.setAdInfo(this);
			// The same singleton is passed as both the ad-info and in-app-info source, so the
			// request reads appId, stored info, phone data, mode and version from this object.
			terms.setInappInfo(getInstance());
			return inAppInfoRequest.buildUrl(context, ServerConfig.serverUrl, terms).fetch(sync)
					.parseInfo().getInfo();
		}

	}

	/**
	 * Copies the reply's URL, result and version into the shared policyInfo and raises both
	 * pending and popupShowing. A user with no approval date also has the last-popup date cleared,
	 * so a block from an earlier refusal no longer applies to the new version.
	 */
	private void applyPolicyInfo(MessageParser info) {
		{
			pending = true;
			policyInfo.setPolicyUrl(info.getPolicyUrl());
			policyInfo.setResult(info.getResult());
			policyInfo.setVersion(info.getVersion());
			popupShowing = true;
			if (TextUtils.isEmpty(getApprovalDate())) {
				Logger.info("[pa-10]:doDecision.version.new.existingDisapprover");
				Logger.info("[pa-10]:doDecision.version.new.newbie");
				setLastPopupDate(null);
			} else {
				Logger.info("[pa-10]:doDecision.version.new.existingApprover");
			}
		}

	}

	/**
	 * Stored info is loaded before the metadata check, so it is set even when initialization then
	 * fails; phone details are read only after the app id is found.
	 */
	private synchronized boolean initProperties(Context context) {
		Logger.info("@SdkContext:Properties has been initailized");
		AdConfigManager appPreferences = AdConfigManager.getInstance();
		storedInfo = appPreferences.loadStoredInfo(context);
		Bundle metaData = AdUtilities.getMetaData(context);
		if (!loadManifestMetadata(metaData, context)) {
			Logger.verbose("@there is not The Tad_AD_ID in /manifest/application/  at AndroidManifest.xml");
			return false;
		} else {
			loadPhoneInfo(context);
			AdUtilities.logVersionAndAdId(storedInfo, appId);
			return true;
		}

	}

	private boolean applyRemoteMode(Context context, TermsStatus endMode, AdResponse response) {
		boolean shouldSynch = true;
		Logger.info("$endRemote=" + endMode);
		String resultMessage = response.getResultMessage();
		// TextUtils.isEmpty is true for null, so this turns a null message into "" and the
		// contains and equals calls below cannot get null.
		if (TextUtils.isEmpty(resultMessage)) {
			resultMessage = "";
		}

		switch (endMode) {
		case AgreeingOnTerms: {
			// A message containing a dot is taken as the newly agreed version and saved under the
			// current mode.
			if (resultMessage.contains(".")) {
				this.getPolicyInfo().setVersion(resultMessage);
				syncStoredTerms(context);
				Logger.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode." + resultMessage);
			} else if (resultMessage.equalsIgnoreCase("S")) {
				// Case-insensitive here; nothing is saved while the version is still the "0"
				// placeholder that isFirstUser sets.
				if (!"0".equals(this.getPolicyInfo().getVersion())) {
					syncStoredTerms(context);
				}
				Logger.info("[pa-1]:DisagreeTerms:PolicyResponseCode." + resultMessage);
				Logger.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
			} else if ("N".equals(resultMessage)) {
				// The mode is briefly set to InquryToWitdrawTerms so syncStoredTerms clears
				// version, URL and approval date, and only then settles on None.
				setMode(TermsStatus.InquryToWitdrawTerms);
				syncStoredTerms(context);
				setMode(TermsStatus.None);
				Logger.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
			} else if ("V".equals(resultMessage)) {
				setMode(TermsStatus.InquryToWitdrawTerms);
				// The sentinel is set before the save, so the permanent block is written with the
				// cleared fields.
				setLastPopupDate("253402272000184");
				syncStoredTerms(context);
				setMode(TermsStatus.NoneUnlimitDateUser);
				Logger.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
			} else {
				Logger.info("[pa-15]:DisagreeTerms:" + resultMessage);
				Logger.info("[pa-14]:AgreeingOnTerms:" + resultMessage);
			}
		}
			break;
		case DisagreeTerms: {
			// Unlike the AgreeingOnTerms branch, "S" is matched case-sensitively and saves without
			// checking the version.
			if ("S".equals(resultMessage)) {
				syncStoredTerms(context);
				Logger.info("[pa-1]:DisagreeTerms:PolicyResponseCode." + resultMessage);
				Logger.info("[pa-13]:AgreeingOnTerms:PolicyResponseCode.S");
			} else if ("N".equals(resultMessage)) {
				setMode(TermsStatus.InquryToWitdrawTerms);
				syncStoredTerms(context);
				setMode(TermsStatus.None);
				Logger.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
			} else if ("V".equals(resultMessage)) {
				setMode(TermsStatus.InquryToWitdrawTerms);
				setLastPopupDate("253402272000184");
				syncStoredTerms(context);
				setMode(TermsStatus.NoneUnlimitDateUser);
				Logger.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
			} else {
				Logger.info("[pa-15]:DisagreeTerms:" + resultMessage);
				Logger.info("[pa-14]:AgreeingOnTerms:" + resultMessage);
			}

		}
			break;
		case InquryToWitdrawTerms: {
			// The mode is already InquryToWitdrawTerms here, so the save clears the terms without
			// a temporary switch.
			if ("N".equals(resultMessage)) {
				syncStoredTerms(context);
				setMode(TermsStatus.None);
				Logger.info("[pa-11]:InquryToWitdrawTerms:PolicyResponseCode.N");
			} else if ("V".equals(resultMessage)) {
				setLastPopupDate("253402272000184");
				syncStoredTerms(context);
				setMode(TermsStatus.NoneUnlimitDateUser);
				Logger.info("[pa-15]:InquryToWitdrawTerms:PolicyResponseCode.V");
			} else {
				Logger.info("[pa-12]:InquryToWitdrawTerms:" + resultMessage);
			}
		}
			break;
		default: {
			Logger.info("[pa-100]:extra-" + endMode);
		}
			break;
		}
		// Returns true on every branch.
		return shouldSynch;
	}

	private String encrypt(String text) {
		String encrypt = null;
		// Empty or null input gives null; any failure while building the key or encrypting is
		// logged and also gives null.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			SecretKey key = createDesKey("CHANGEME");
			encrypt = new CipherHelper(this, key).encrypt(text);
		} catch (Throwable e) {
			Logger.error("E0066: enc", e);
		}

		return encrypt;
	}

	/**
	 * Returns true even on failure; a throw, such as a missing phone-state permission, clears both
	 * fields instead.
	 */
	private boolean loadPhoneInfo(Context context) {
		boolean ret = true;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkOperator = telephonyManager.getNetworkOperator();
			phoneNumber = encrypt(telephonyManager.getLine1Number());
		} catch (Throwable e) {
			Logger.verbose("!E0065: Requires Permission READ_PHONE_STATE:"
					+ " add the permission android.permission.READ_PHONE_STATE in AndroidManifest.xml");
			Logger.error("!E0171: failed to get id", e);
			networkOperator = null;
			phoneNumber = null;
		}
		return ret;
	}

	private SecretKey createDesKey(String key) throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException {
		// DESKeySpec uses the first 8 bytes and throws InvalidKeyException if fewer are given;
		// getBytes uses the platform default charset.
		byte[] byteKey = key.getBytes();
		DESKeySpec desKeySpec = new DESKeySpec(byteKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		return keyFactory.generateSecret(desKeySpec);
	}

	private boolean loadStoredTerms(Context context) {
		// While storage is ready, it reads once and keeps the loaded values; when storage is not
		// ready, the dates and policy fields are cleared and initStorage reset, so the next ready
		// call reads again.
		if (AdConfigManager.getInstance().isStorageReady()) {
			Logger.info("@SdkContext:Storage has been ready to be loaded on");
			if (!initStorage) {
				// The mode is reset to None before restoring, so a reload starts the decision from
				// scratch.
				this.setMode(TermsStatus.None);
				Hashtable storedMap = AdConfigManager.getInstance().loadPolicy(context);
				String privacyPolicyVersion = null;
				String privacyPolicyLastPopupDateShowed = null;
				String privacyPolicyApprovalDate = null;
				String privacyPolicyTermsDetailUrl = null;
				if (null != storedMap) {
					privacyPolicyVersion = (String) storedMap.get(PrivacyPolicyKey.PrivacyPolicyVersion.toString());
					privacyPolicyApprovalDate = (String) storedMap
							.get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString());
					privacyPolicyLastPopupDateShowed = (String) storedMap
							.get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString());
					// A missing stored version becomes "0", which isEmptyOrZero and isFirstUser
					// treat as no policy yet.
					if (null == privacyPolicyVersion) {
						privacyPolicyVersion = "0";
					}
					privacyPolicyTermsDetailUrl = (String) storedMap
							.get(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString());
				} else {
					privacyPolicyVersion = "0";
					privacyPolicyApprovalDate = null;
					privacyPolicyLastPopupDateShowed = null;
					privacyPolicyTermsDetailUrl = null;
				}
				restoreState(privacyPolicyApprovalDate, privacyPolicyLastPopupDateShowed, privacyPolicyVersion,
						privacyPolicyTermsDetailUrl);
				initStorage = true;
			}
		} else {
			Logger.debug("[pa-17] External SD Card unmounted");
			restoreState(null, null, null, null);
			initStorage = false;// storage reset
		}
		// The result is true only when storage was ready and has been loaded.
		return initStorage;

	}

	/**
	 * Builds the record to persist from the current mode and policyInfo. Hashtable throws
	 * NullPointerException on a null value, so a null field here lands in the catch, the error is
	 * logged and nothing is saved.
	 */
	private void syncStoredTerms(Context context) {
		Hashtable hash = new Hashtable();
		TermsStatus currentMode = getMode();
		Logger.info("$endSynchronized:" + currentMode);
		try {
			switch (currentMode) {
			case AgreeingOnTerms:
				// An agreement saves version, URL and approval date and clears the last-popup date
				// both in the record and in memory.
				hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), policyInfo.getVersion());
				hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), policyInfo.getPolicyUrl());
				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), getApprovalDate());
				hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				setLastPopupDate(null);
				break;
			case InquryToWitdrawTerms:
			case DisagreeTerms: {
				// Withdrawal and refusal clear the terms in the record and in memory but keep a
				// non-empty last-popup date, so a block already in place survives.
				hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				policyInfo.setVersion(null);
				policyInfo.setPolicyUrl(null);
				setApprovalDate(null);

				if (TextUtils.isEmpty(getLastPopupDate())) {
					setLastPopupDate(null);
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				} else {
					hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
				}

			}
				break;
			case None:
				// The exception goes to the catch below, so in None mode savePolicy is skipped.
				throw new RuntimeException();
			case NoneUnlimitDateUser:
			case NoneAfter15User:
				// The last-popup date is written as it is; with a null date, Hashtable throws and
				// the save is skipped.
				hash.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyTermsDetailUrl.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				hash.put(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), getLastPopupDate());
				policyInfo.setVersion(null);
				policyInfo.setPolicyUrl(null);
				setApprovalDate(null);
				break;
			// Any other mode saves an empty record.
			default:
				break;
			}
			AdConfigManager.getInstance().savePolicy(context, hash);
		} catch (Throwable e) {
			Logger.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", e);
		}
		Logger.info("end.policy.hash:" + hash);
	}

	// ===================================================================================================
	// modes

	private boolean isEmptyOrZero(String strPolicyVersion) {
		// Both "" and "0" mean no policy version; "0" is the placeholder from loadStoredTerms and
		// isFirstUser.
		return TextUtils.isEmpty(strPolicyVersion) || "0".equalsIgnoreCase(strPolicyVersion);
	}

	/**
	 * The order matters because each check sets the mode as it runs: an approval date wins before
	 * any block, then a block stops the popup, then a first-time user is set up.
	 */
	private boolean decidePopup() {
		boolean autoShow = false;
		if (isApprover()) {
			Logger.debug("S003.010.000.approver");
			autoShow = true;
		} else if (isPopupBlocked()) {
			Logger.debug("S003.010.010. not show popup");
			autoShow = false;
		} else if (isFirstUser()) {
			Logger.debug("S003.010.020.first user");
			autoShow = true;
		} else {
			Logger.debug("S003.010.030.others");
			autoShow = true;
		}
		return autoShow;
	}

	/**
	 * A stored approval date makes the user an approver, and the mode becomes
	 * InquryToWitdrawTerms.
	 */
	private boolean isApprover() {
		boolean finish = false;
		if (!TextUtils.isEmpty(getApprovalDate())) {
			this.setMode(TermsStatus.InquryToWitdrawTerms);
			finish = true;
		}
		return finish;
	}

	private boolean isFirstUser() {
		boolean finish = false;
		String strPolicyVersion = policyInfo.getVersion();
		// True when there is no real version or no approval date; it switches to TheOpening with
		// the "0" version and the configured policy URL, ready to show the popup.
		if (isEmptyOrZero(strPolicyVersion) || TextUtils.isEmpty(getApprovalDate())) {
			this.setMode(TermsStatus.TheOpening);
			policyInfo.setVersion("0");
			policyInfo.setPolicyUrl(ServerConfig.policyUrl);
			popupShowing = true;
			finish = true;
		}
		return finish;
	}

	/**
	 * Returns true when the last-popup date blocks the popup; an empty date does not block.
	 */
	private boolean isPopupBlocked() {
		boolean finish = false;
		String lastPopupMilli = getLastPopupDate();
		if (!TextUtils.isEmpty(lastPopupMilli)) {
			Long lastPopupTime = Long.parseLong(lastPopupMilli);

			// a far-future timestamp marks a permanent withdrawal
			if (lastPopupTime >= 253402272000184L) {
				finish = true;
				Logger.info("[pa-6]:doDecision.version.cur.permanentWithdrawer");
				this.setMode(TermsStatus.NoneUnlimitDateUser);
				initialized = true;

			} else {

				// If the stored time is now or later the block still holds; once it has passed,
				// the popup is allowed and the date cleared. Example: a stored time two days ahead
				// gives diffDay 2.0, so NoneAfter15User applies.
				if (isFutureDate(lastPopupTime)) {
					finish = true;
					Logger.info("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
					this.setMode(TermsStatus.NoneAfter15User);
					initialized = true;
				} else {
					Logger.info("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
					popupShowing = true;
					setLastPopupDate(null);
				}
			}
		}
		return finish;

	}

	/**
	 * Without a new version, an approver keeps InquryToWitdrawTerms with no popup, and anyone else
	 * ends with NoneNoWriting and initialized set.
	 */
	private void handleNoRecentVersion() {
		String dateApproval = getApprovalDate();
		if (!TextUtils.isEmpty(dateApproval)) {
			Logger.info("[pa-4]:doDecision.version.cur.existingApprover");
			setMode(TermsStatus.InquryToWitdrawTerms);
			popupShowing = false;
		} else {
			this.setMode(TermsStatus.NoneNoWriting);
			this.setInitialized(true);
			Logger.info("!E0202.NoRecentVersion, but he is disapprover");
		}
	}

	private boolean isFutureDate(long ms) {
		boolean result = false;
		long dealTime = ms;
		long currentTime = new GregorianCalendar().getTimeInMillis();
		float daySecond = 60 * 60 * 24 * 1000;
		// The difference is divided by 86,400,000 ms in float; one day in the past gives -1.0 and
		// returns false, while the current instant gives 0.0 and returns true.
		float diffDay = (dealTime - currentTime) / daySecond;
		Calendar recentCalendar = Calendar.getInstance();
		recentCalendar.setTimeInMillis(ms);

		result = diffDay >= 0f;
		return result;
	}

	// ===================================================================================================
	// other objects
	@Override
	public String toString() {
		// Debug dump of the mode, the restored dates and policy, and the popup flags, one per line
		// in tag-like groups.
		StringBuffer sb = new StringBuffer();
		sb.append("getMode()=").append(getMode()).append('\n');

		// <init>
		sb.append("<init>").append('\n');
		sb.append("dateApproval=").append(dateApproval).append('\n');
		sb.append("dateLastPopup=").append(dateLastPopup).append('\n');
		sb.append("privateInfo.getPolicyVersion()=").append(policyInfo.getVersion()).append('\n');
		sb.append("privateInfo.getPolicyUrl()=").append(policyInfo.getPolicyUrl()).append('\n');
		sb.append("</init>").append('\n');

		// <popup>
		sb.append("<popup>").append('\n');
		sb.append("isInit=").append(this.initialized).append('\n');
		sb.append("isPopupShowing=").append(popupShowing).append('\n');
		sb.append("</popup>").append('\n');

		return sb.toString();
	}

}
