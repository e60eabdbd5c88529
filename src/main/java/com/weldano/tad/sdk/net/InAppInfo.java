/*
 * Parses a comma-separated server message into AdResponse fields. The fields are read by position:
 * status, app category ID, banner resource ID, full resource ID, then private flag. A missing or
 * blank status becomes P, and any other missing or blank field becomes an empty string, each with
 * an info log. Values that are present are trimmed.
 */
package com.weldano.tad.sdk.net;

import com.weldano.tad.sdk.AdUtilities;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.exception.AdException;

public class InAppInfo extends AdResponse{
	
	@Override
	public void parse(String message) throws AdException {
		// String.split drops trailing empty fields, so "C,12,," yields two entries and the last
		// three fields take their missing-length branches.
		String[] datas = message.split(",");
		
		// Throwable is caught here, so any error from the setters also surfaces as AdException.
		try{
			{
				if(datas.length > 0){
					String status = datas[0];
					if(AdUtilities.isBlank(status))
						setStatus(AdValidator.P);
					else{
						status = status.trim();
						try {
							// valueOf needs an exact constant name, so "c" or "X" falls back to P.
							setStatus(AdValidator.valueOf(status));
						} catch (Throwable e) {
							Logger.error("!E0192:status code(P)", e);
							setStatus(AdValidator.P);
							Logger.info("!E0088: there is no any application status response code in message:" + status);
						}
					}
				}
				else{
					// Reached when the message is only commas, such as ",,", which splits to an
					// empty array.
					setStatus(AdValidator.P);
					Logger.info("!E0088: there is no any application status response code in message(P):" + message);
				}
			}

			if(datas.length > 1){
				String pno = datas[1];
				if(AdUtilities.isBlank(pno)){
					setAppCategoryId("");
					//missing pno value
					Logger.info("!E0089: there is no app category id:" + pno);
				}
				else{
					setAppCategoryId(pno.trim());
				}
			}
			else{
				Logger.info("!E0089: there is no app category id:" + message);
				setAppCategoryId("");
			}

			if(datas.length > 2){
				String bannerId = datas[2];
				if(!AdUtilities.isBlank(bannerId)){
					setBannerResourceId(bannerId.trim());
				}
				else{
					Logger.info("!E0090: there is no banner resource id:" + bannerId);
					setBannerResourceId("");
				}
			}
			else{
				Logger.info("!E0090: there is no banner resource id");
				setBannerResourceId("");
			}

			if(datas.length > 3){
				String resourceId = datas[3];
				if(AdUtilities.isBlank(resourceId)){
					Logger.info("!E0091: there is no full resource id:" + resourceId);
					setFullResourceId("");
				}
				else{
					setFullResourceId(resourceId.trim());
				}
			}
			else{
				Logger.info("!E0091: there is no full resource id");
				setFullResourceId("");
			}
			
			if(datas.length > 4){
				String private_ = datas[4];
				if(AdUtilities.isBlank(private_)){
					Logger.info("!E0144: there is the IsPrivate:" + private_);
					setPrivateFlag("");
				}
				else{
					setPrivateFlag(private_.trim());
				}
			}
			else{
				Logger.info("!E0144: there is the IsPrivate.");
				setPrivateFlag("");
			}

		}catch(Throwable cause){
			throw new AdException("!E0092: invalid response message", cause);
		}
	}
}
