/*
 * Base for parsers of policy messages: the static parse rejects a missing parser or an empty body
 * and hands the body to the subclass's parseBody. parseBody fills the version, result and policy
 * URL through the setters. setResultCode turns a numeric code into a PolicyStatus, and toString
 * prints all three fields.
 */
package com.weldano.tad.sdk.net;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdUtilities;
import com.weldano.tad.sdk.exception.TadException;

public abstract class MessageParser
{
    String version;

    PolicyStatus result;

    String policyUrl;

    public static final void parse(MessageParser parser, String body)
            throws TadException
    {
        // A null parser, or a null or empty body, throws TadException instead of reaching
        // parseBody.
        if (parser == null || TextUtils.isEmpty(body))
        {
            throw new TadException("!E0145: not required message");
        }
        
        parser.parseBody(body);
    }

    public PolicyStatus getResult()
    {
        return this.result;
    }

    public void setResult(PolicyStatus result)
    {
        this.result = result;
    }
    
    public void setResultCode(String code)
    {
        // A blank code maps to NoRecentVersion; any other code must be a decimal integer, for
        // example "3" reaches fromCode as 3, while "x3" makes parseInt throw
        // NumberFormatException.
        if (AdUtilities.isBlank(code))
        {
            this.result = PolicyStatus.NoRecentVersion;
        }
        else
        {
            int i = Integer.parseInt(code);
            this.result = PolicyStatus.fromCode(i);
        }
    }

    public String getVersion()
    {
        return this.version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getPolicyUrl()
    {
        return this.policyUrl;
    }

    public void setPolicyUrl(String policyUrl)
    {
        this.policyUrl = policyUrl;
    }
    
    abstract void parseBody(String body) throws TadException;

    @Override
    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        // Unset fields print as null, for example result=null&version=null&policyUrl=null&.
        buff.append("result=").append(getResult()).append("&");
        buff.append("version=").append(getVersion()).append("&");
        buff.append("policyUrl=").append(getPolicyUrl()).append("&");
        return buff.toString();
    }
}
