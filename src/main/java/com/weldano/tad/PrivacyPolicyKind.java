package com.weldano.tad;

/**
 * 개인정보수집 개시 사용자 동의 팝업의 종류 열거체<br>
 * Type of privacy policy
 */
public enum PrivacyPolicyKind {
    /**
     * 개인정보 정책 - Privacy Policy
     */
    PrivacyPolicy
}
