/*
 * Supplies the policy version that TermsPreparer sends as policyVer.
 */
package com.weldano.tad.sdk.net;

public interface PolicyInfoSource
{
    public String getPolicyVersion();
}
