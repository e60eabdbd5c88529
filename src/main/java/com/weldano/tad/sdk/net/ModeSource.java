/*
 * Supplies the terms mode, policy version and approval time that PolicyRequest.setInappInfo reads.
 */
package com.weldano.tad.sdk.net;

import com.weldano.tad.sdk.TermsStatus;

public interface ModeSource {
	TermsStatus getMode();
	String getPolicyVersion();
	long getApprovalTime();
}
