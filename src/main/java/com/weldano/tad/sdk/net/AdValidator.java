/*
 * Maps a server status code to whether the app ID may serve ads. Only the first non-null response
 * it sees is logged.
 */
package com.weldano.tad.sdk.net;

import com.weldano.tad.sdk.Logger;

public enum AdValidator {
	P, R, C, E;
	
	/**
	 * Cleared after the first message is logged, so later calls return a result without logging.
	 */
	static boolean firstLog = true;
	
	public static boolean logStatus(AdResponse resp){
		boolean isOk;
		String msg;
		// A null response gives false and does not use up the one-time log.
		if(resp == null){
			isOk = false;

		}
		else{
			AdValidator status = resp.getStatus();
			switch(status){
			case R:
				msg = "!Info(R): Your App ID is waiting for approval";
				isOk = true;
				break;
			case C:
				msg = "!Info(C): Your App ID has approved";
				isOk = true;
				break;
			case E:
				msg = "!Info(E:" + resp.getErrorCode() + "): An error occurred";
				isOk = false;
				break;
			case P:
			default:
				msg =  "!Info(P): Your App ID is being processed ";
				isOk = false;
				break;
			}
			if(firstLog){
				Logger.verbose(msg);
				firstLog = false;
			}
		}
		return isOk;
	}
}
