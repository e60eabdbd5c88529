package com.weldano.tad.sdk.net;

import android.content.Context;

/**
 * Builds the parameters of a request; getUrl returns what build made.
 */
public interface RequestParamsProvider {
	/**
	 * It returns a provider, so build(context).getUrl() can be chained.
	 */
	public RequestParamsProvider build(Context context);

	public String getUrl();
}
