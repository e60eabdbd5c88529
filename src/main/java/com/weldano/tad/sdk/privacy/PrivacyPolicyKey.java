/*
 * Keys for privacy policy values: version, terms detail URL, approval date and last popup date.
 */
package com.weldano.tad.sdk.privacy;

/**
 * Key for privacy policy.
 * 
 */
public enum PrivacyPolicyKey
{
    PrivacyPolicyVersion,
    PrivacyPolicyTermsDetailUrl,
    PrivacyPolicyApprovalDate,    
    PrivacyPolicyLastPopupDateShowed
}
