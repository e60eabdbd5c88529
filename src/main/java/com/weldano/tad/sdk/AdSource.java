package com.weldano.tad.sdk;

/**
 * 
 * 광고 상태 
 *
 */
public enum AdSource {
	/**
	 * Where an ad comes from; House is the default banner.
	 */
	House, 	//일반 배너 창 
	Remote,
	Local
}
