/*
 * Builds the query for a terms request: setPolicy captures the policy version and a URL-encoded
 * phone number, and build turns them into a string such as ?policyVer=...&userId=..., which getUrl
 * returns. setPolicy must run before build, and build before getUrl.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;

import com.weldano.tad.sdk.AdUtilities;
import com.weldano.tad.sdk.Logger;

import java.net.URLEncoder;

/**
 * Request params on Terms.
 * 
 */
public class TermsPreparer implements RequestParamsProvider
{
    private String policyVersion;
    private String userId;
    private String url;

    public TermsPreparer setPolicy(PolicyInfoSource policySource,
            AppInfoSource userSource)
    {
        // A null source leaves the earlier value in place.
        if (policySource != null)
        {
            this.policyVersion = policySource.getPolicyVersion();
        }
        
        if (userSource != null)
        {
            try
            {
                // Encoded as UTF-8; if encoding throws, for example on a null phone number, userId
                // becomes null and build leaves it out.
                this.userId = URLEncoder.encode(userSource.getPhoneNumber(), "utf-8");
            }
            catch (Throwable t)
            {
                Logger.error("!E0191:enc", t);
                this.userId = null;
            }
        }
        
        return this;
    }

    @Override
    public RequestParamsProvider build(Context ctx)
    {
        StringBuffer buff = new StringBuffer().append('?');
        
        // policyVer is always written, as "null" when no version was set.
        buff.append("policyVer").append('=').append(this.policyVersion);
        
        if (!AdUtilities.isBlank(this.userId))
        {
            buff.append('&');
            buff.append("userId").append('=').append(this.userId);
        }

        this.url = buff.toString();
        return this;
    }

    @Override
    public String getUrl()
    {
        return this.url;
    }
}
