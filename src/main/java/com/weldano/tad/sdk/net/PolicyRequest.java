/*
 * Builds a policy request query string from fields that setAdInfo and setInappInfo fill in. getUrl
 * returns that string. Both setters must run before build, because build only reads the fields.
 * The personal-information parameters appear only once setInappInfo has produced an inapp status.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.AdUtilities;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.TermsStatus;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PolicyRequest implements RequestParamsProvider {
	
	String appId;
	private String sdkVersion;
	private String carrier;
	
	private String userId;
	private String policyVersion;
	private String procTime;
	private String inappStatus;
	
	String query;
	
	@Override
	public RequestParamsProvider build(Context context) {
		StringBuffer sb =new StringBuffer();
		sb.append('?');
		
		sb.append("appid").append('=').append(appId);
		sb.append('&');

		// Without a context, the h and v display parameters are left out and the query goes
		// straight to sdk_ver.
		if(context != null){
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			
			//phone display metrics
			sb.append("h").append('=').append(metrics.widthPixels).append('&');
			sb.append("v").append('=').append(metrics.heightPixels).append('&');

			AdUtilities.logDisplaySize(metrics.widthPixels, metrics.heightPixels);
		}
		
		sb.append("sdk_ver").append('=').append(sdkVersion);
		
		//for personal information
		if(!TextUtils.isEmpty(this.inappStatus)){
			// Carrier is appended only if it is not blank.
			sb.append('&');
			
			if(!AdUtilities.isBlank(carrier))
				sb.append("carrier").append('=').append(carrier).append('&');
			
			// policyVer, procTime and the status pair are appended only with a non-blank user ID;
			// without one, the query ends with '&'.
			if(!AdUtilities.isBlank(this.userId)){
				String userId ="";
				sb.append("userId").append('=');
				try {
					// If encoding fails, the userId parameter is sent empty.
					userId = URLEncoder.encode(this.userId, "utf-8");
				} catch (Throwable e) {
				}
				sb.append(userId).append('&');
				sb.append("policyVer").append('=').append(this.policyVersion).append('&');
				sb.append("procTime").append('=').append(this.procTime).append('&');
				sb.append(inappStatus);
			}
		}
		
		this.query = sb.toString();
		return this;
	}
	
	public void setAdInfo(AppInfoSource req){
		if(req != null){
			this.appId = req.getAppId();
			this.sdkVersion = req.getStoredInfo();
			this.carrier = req.getNetworkOperator();
			this.userId = req.getPhoneNumber();
		}
	}
	
	public void setInappInfo(ModeSource req){
		if(req != null && req.getMode() != null){
			
			// Stays at the current time unless one of the three modes below replaces it with the
			// approval time, so DisagreeTerms is stamped with the current time.
			Calendar cal = Calendar.getInstance();
			TermsStatus mode = req.getMode();
			Logger.info("[pa-25]SdkContext.InappInfoStmt.mode:" + mode);

			switch(mode){
			// These modes return before any field changes, keeping earlier values.
			case None:
			case NoneNoWriting:
				Logger.info("[pa-24]SdkContext.InappInfoStmt.mode:" + mode);
				return;
			case TheOpening:
			case AgreeingOnTerms:
			case InquryToWitdrawTerms:
				cal.setTimeInMillis(req.getApprovalTime());
				break;
			}
			this.procTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(cal.getTime());
			this.policyVersion = req.getPolicyVersion();
			
			// TheOpening sets procTime and policyVersion but leaves inappStatus as before.
			switch(mode){
				case AgreeingOnTerms:
					this.inappStatus = "status=Y&mode=I";
					break;
				case DisagreeTerms:
					inappStatus = "status=N&mode=I";
					break;
				case InquryToWitdrawTerms:
					inappStatus = "status=Y&mode=C";
					break;
			}
		}
	}

	@Override
	public String getUrl() {
		return this.query;
	}
}
