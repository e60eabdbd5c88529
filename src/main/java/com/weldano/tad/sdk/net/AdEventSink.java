/*
 * Supplies AdEventTracker.update with the ad id, ad type, cookie, network operator and phone
 * number for one ad request.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;

import com.weldano.tad.sdk.BannerExpansion;

public interface AdEventSink
{
    public String getCookie(Context ctx);
    
    public BannerExpansion getAdType();
    
    public String getAdId();
    
    public String getNetworkOperator();
    
    public String getPhoneNumber();
}
