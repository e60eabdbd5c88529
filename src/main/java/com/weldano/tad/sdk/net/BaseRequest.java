/*
 * Builds the query string for SDK requests in two stages. The constructor reads app id, SDK
 * version and device fields and writes a fixed prefix into queryBuffer, ending with the subclass's
 * appendExtra. build copies that prefix and adds the cached response's mode, carrier, user id,
 * network type, cookie and resource id, then the subclass's appendParams, and stores the result
 * for getUrl. Subclasses set cookie, carrier, user id and resource id before they call build.
 * Parameters are written as name=value and joined with '&'.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdUtilities;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;

/**
 * Base request building the common query parameters.
 * 
 */
public abstract class BaseRequest implements RequestParamsProvider
{
    private String resourceId;
    private String userId;
    /**
     * Holds the prefix built once by the constructor; build only copies it, so repeated builds
     * never make it longer.
     */
    private final StringBuffer queryBuffer = new StringBuffer();
    
    /**
     * Set by build and null until build has run.
     */
    String url;
    String appId;
    String sdkVersion;
    String osVersion;
    String cookie;    
    String model;
    String manufacturer;
    String carrier;

    public BaseRequest(Context ctx)
    {
        SdkContext sctx = SdkContext.getInstance();
        this.appId = sctx.getAppId();
        this.sdkVersion = sctx.getStoredInfo();
        
        // initDevice must run before initParams, which reads model, manufacturer and osVersion.
        initDevice(ctx);
        initParams(ctx);
    }
    
    private void initDevice(Context ctx)
    {
        this.osVersion = Build.VERSION.RELEASE;
        this.model = Build.MODEL;
        this.manufacturer = Build.MANUFACTURER;
    }

    private void initParams(Context ctx)
    {
        // A blank app id, model or manufacturer is left out, but SDK, OsName and OsVer are always
        // written; a null value appears as the text "null".
        if (!AdUtilities.isBlank(appId))
        {
            queryBuffer.append("AppID").append('=').append(appId);        
            queryBuffer.append('&');
        }
        
        queryBuffer.append("SDK").append('=').append(sdkVersion);         
        queryBuffer.append('&');
        
        if (!AdUtilities.isBlank(model))
        {
            queryBuffer.append("DevName").append('=').append(model);            
            queryBuffer.append('&');
        }
        
        if (!AdUtilities.isBlank(manufacturer))
        {
            queryBuffer.append("Vendor").append('=').append(manufacturer);          
            queryBuffer.append('&');
        }
        
        queryBuffer.append("OsName").append('=').append("Android");
        queryBuffer.append('&');
        queryBuffer.append("OsVer").append('=').append(osVersion);
        queryBuffer.append('&');
        
        // This subclass hook runs inside the base constructor, before the subclass's own
        // constructor body and field initializers, so a subclass field with an initializer would
        // overwrite what the hook stores.
        appendExtra(ctx, queryBuffer);
    }

    @Override
    public RequestParamsProvider build(Context ctx)
    {        
        // Works on a copy so that every build starts from the same stored prefix.
        StringBuffer ongoingQueryBuffer = new StringBuffer(queryBuffer.toString());
        
        
        AdResponse lastAdInfo = SdkContext.getInstance().getCachedResponse();
        
        // With no cached response MODE falls back to AdValidator.C and AppCategoryID is left out.
        if (lastAdInfo == null)
        {
            ongoingQueryBuffer.append("MODE").append('=').append(AdValidator.C);
            ongoingQueryBuffer.append('&');
        }
        else
        {
            
            ongoingQueryBuffer.append("MODE").append('=').append(lastAdInfo.getStatus());
            ongoingQueryBuffer.append('&');
            ongoingQueryBuffer.append("AppCategoryID").append('=').append(lastAdInfo.getAppCategoryId());
            ongoingQueryBuffer.append('&');
        }
        
        if (!AdUtilities.isBlank(carrier))
        {
            ongoingQueryBuffer.append("Carrier").append('=').append(carrier);            
            ongoingQueryBuffer.append('&');
        }
        
        if (!AdUtilities.isBlank(userId))
        {
            ongoingQueryBuffer.append("UserId").append('=').append(userId);            
            ongoingQueryBuffer.append('&');
        }

        try
        {
            ConnectivityManager manager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // getActiveNetworkInfo returns null when no network is active; the exception that
            // getTypeName then throws ends up in the catch below.
            NetworkInfo info = manager.getActiveNetworkInfo();
    
            String networkType = info.getTypeName();
            String networkTypeChanged = null;
    
            // An empty type name or MOBILE maps to WCDMA; any other name, such as WIFI or
            // ETHERNET, maps to WIFI.
            if (TextUtils.isEmpty(networkType))
            {
                networkTypeChanged = NetworkType.WCDMA.name();
            }
            else if (networkType.trim().equalsIgnoreCase("MOBILE"))
            {
                networkTypeChanged = NetworkType.WCDMA.name();
            }
            else
            {
                networkTypeChanged = NetworkType.WIFI.name();
            }
            
            ongoingQueryBuffer.append("Network").append('=').append(networkTypeChanged);
            
        }
        catch(Exception e)
        {
            Logger.verbose("!E0064: Missing Permission:" + e.getLocalizedMessage());
            Logger.error("!E0064: Missing Permission:", e);
            // On any failure Network is still sent, with an empty value.
            ongoingQueryBuffer.append("Network").append('=').append("");
        }
       

        // Closes the Network parameter on both the success and the failure path.
        ongoingQueryBuffer.append('&');

        // Cookie and ResourceId are left out when blank.
        if (!AdUtilities.isBlank(getCookie()))
        {
            ongoingQueryBuffer.append("Cookie").append('=').append(getCookie());
            ongoingQueryBuffer.append('&');
        }

        if (!AdUtilities.isBlank(getResourceId()))
        {
            ongoingQueryBuffer.append("ResourceId").append('=').append(getResourceId());
            ongoingQueryBuffer.append('&');
        }
        
        // Subclass parameters come last, so whether the URL ends in '&' depends on the subclass.
        appendParams(ongoingQueryBuffer);
        
        // The result reads like
        // AppID=...&SDK=...&DevName=...&Vendor=...&OsName=Android&OsVer=...&MODE=...&Network=WIFI&...
        // with no leading '?'.
        this.url = ongoingQueryBuffer.toString();
        return this;
    }
    
   
    
    public String getCookie()
    {
        return cookie;
    }

    protected abstract void appendExtra(Context ctx, StringBuffer buffer);

    public void setCookie(String cookie)
    {
        this.cookie = cookie;
    }
    
    protected abstract void appendParams(StringBuffer buffer);

    public String getResourceId()
    {
        return resourceId;
    }

    public void setResourceId(String resourceId)
    {
        this.resourceId = resourceId;
    }
    

    @Override
    public String getUrl()
    {
        return this.url;
    }
    

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    /**
     * @param carrier the carrier to set
     */
    public void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }
}
