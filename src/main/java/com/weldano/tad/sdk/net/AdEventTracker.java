/*
 * Builds the query for an ad event request on top of the common parameters that BaseRequest
 * writes. The BaseRequest constructor calls appendExtra, which adds a Tstore flag and keeps the
 * Context that appendParams later reads for screen size. update must run before build, because it
 * stores the resource id, cookie, carrier, user id and ad type that build and appendParams read.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.weldano.tad.sdk.BannerExpansion;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.TermsStatus;

import java.util.List;

public class AdEventTracker extends BaseRequest
{
    BannerExpansion adInfo;
    
    Context context;

    public AdEventTracker(Context ctx)
    {
        super(ctx);
    }

    public void update(Context context, AdEventSink data)
    {
        setResourceId(data.getAdId());
        setCookie(data.getCookie(context));
        setCarrier(data.getNetworkOperator());
        
        TermsStatus termsStatus = SdkContext.getInstance().getMode();
        
        Logger.info("$Querying mode:" + termsStatus);
  
        // With a null mode the user id is not touched, so it keeps its earlier value, which is
        // null on a fresh tracker.
        if (termsStatus != null)
        {
            switch(termsStatus)
            {
                // Only these two terms states send the phone number as the user id; any other
                // state clears it, so build leaves UserId out.
                case AgreeingOnTerms:
                case InquryToWitdrawTerms:
                {
                    setUserId(data.getPhoneNumber());
                    break;
                }
                
                default:
                {
                    setUserId(null);
                }
            }
        }
        
        this.adInfo = data.getAdType();
    }

    @Override
    protected void appendExtra(Context ctx, StringBuffer buffer)
    {
        PackageManager pm = ctx.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(new Intent(
                Intent.ACTION_VIEW, Uri.parse("tstore://")), 0);

        if (apps != null && apps.size() > 0)
        {
            buffer.append("Tstore").append('=').append("Y");
            buffer.append('&');
        }
        else
        {
            buffer.append("Tstore").append('=').append("N");
            buffer.append('&');
        }
        
        // Runs during the base constructor; the field has no initializer, so the value survives
        // for appendParams.
        this.context = ctx;
    }

    @Override
    protected void appendParams(StringBuffer buffer)
    {
        buffer.append("AdPos").append('=').append(adInfo.name());
        buffer.append('&');
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // h carries the width and v the height; no trailing '&' is added because build appends
        // these parameters last.
        buffer.append("h").append('=').append(metrics.widthPixels);
        buffer.append('&');
        buffer.append("v").append('=').append(metrics.heightPixels);
    }
}
