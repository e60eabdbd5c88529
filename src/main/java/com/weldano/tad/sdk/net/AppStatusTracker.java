/*
 * Builds the query for an event request: update copies the delegate key, context value, token and
 * delegate value from an AppStatusSink into the common BaseRequest fields and keeps the category
 * and event type. When build runs, appendParams adds those two after the common parameters.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;

import com.weldano.tad.sdk.action.BannerCategory;
import com.weldano.tad.sdk.action.EventType;

/**
 * Request carrying the event type and landing type.
 *
 */
public class AppStatusTracker extends BaseRequest
{
    private BannerCategory landType;

    private EventType eventType;

    public AppStatusTracker(Context ctx)
    {
        super(ctx);
    }

    public void update(Context context, AppStatusSink data)
    {
        setResourceId(data.getDelegateKey());
        setCookie(data.getDelegateContextValue());
        setUserId(data.getToken());
        setCarrier(data.getDelegateValue());
        landType = data.getCategory();
        eventType = data.getEventType();
    }    

    /**
     * Adds nothing to the prefix that the base constructor builds.
     */
    @Override
    protected void appendExtra(Context ctx, StringBuffer buffer)
    {        

    }    
    
    @Override
    protected void appendParams(StringBuffer buffer)
    {
        // Both values come from update, so update must run before build.
        buffer.append("EventType").append('=').append(eventType.name());
        buffer.append('&');
        buffer.append("LandType").append('=').append(landType.name());
        // This leaves the finished query ending in '&'.
        buffer.append('&');
    }
    
    public EventType getEventType()
    {
        return eventType;
    }
}
