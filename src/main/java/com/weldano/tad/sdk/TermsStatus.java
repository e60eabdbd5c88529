package com.weldano.tad.sdk;

/**
 * The comments give each constant's meaning; this enum has no code mapping.
 */
public enum TermsStatus {

	//이용동의 
	AgreeingOnTerms,			
	//이용거부 
	DisagreeTerms,	
	//이용동의철회 문의 
	InquryToWitdrawTerms,
	//개봉 
	TheOpening,	
	//미동의 
	None,		
	//미동의 미열람 
	NoneNoWriting, 
	//미동의 무제한 열람자
	NoneUnlimitDateUser,
	//미동의 15일 이후 열람자
	NoneAfter15User,	
	
}
