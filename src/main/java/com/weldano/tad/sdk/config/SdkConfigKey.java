package com.weldano.tad.sdk.config;

/**
 * Keys of the downloaded SDK's information.
 */
public enum SdkConfigKey {
	/**
	 * The names are preference keys; renaming one loses the stored value.
	 */
	SdkVersion, SdkApkPath
}
