package com.weldano.tad.sdk;

/**
 * Message codes for the UI handler; fromCode maps the ints back.
 */
public enum UiEvent {

	NULL,

	BandBanner, //밴드 배너 
	BannerShow, //배너 표시
	BannerNotShow, //배너 미표시 

	
	Draw, 	//그리기 

	HouaseBannerInit, // 일반 배너 초기화 
	HouseBanner,   //일반 배너 표시 

	BannerDownloadCompleted, //배너 다운로드 완료 
	BandBannerInit, //배너 초기화  


	FullBanner,	//풀배너	 
	
	InitializeProperties, //환경설정 변수 초기화 
	
	RefreshTimerOnView, //배너 새로고침 
	ShowPrivacyDialog,	//개인정보 대화상자 표시
	Close,			
	
	HideBannerToCloseBanner,
	DownloadInfo,
	
	
	FullPageInit, 	//전체화면 창 초기화 
	
	SendToDevOnRecieve, //개발자에게 직접 결과값 전송
	SendToDevOnFail,	//개발자에게 직접 실패사유 전달 
	
	
	;
	/**
	 * Codes must match declaration order, since senders pass ordinal(); reordering constants
	 * breaks this mapping.
	 */
	public static UiEvent fromCode(int i) {
		UiEvent result = UiEvent.NULL;

		switch (i) {
		case 0:
			result = NULL;
			break;
		case 1:
			result = BandBanner;
			break;
		case 2:
			result = BannerShow;
			break;
		case 3:
			result = BannerNotShow;
			break;
		case 4:
			result = Draw;
			break;
		case 5:
			result = HouaseBannerInit;
			break;
		case 6:
			result = HouseBanner;
			break;
		case 7:
			result = BannerDownloadCompleted;
			break;
		case 8:
			result = BandBannerInit;
			break;
		case 9:
			result = FullBanner;
			break;
		case 10:
			result = InitializeProperties;
			break;	
		case 11:
			result = RefreshTimerOnView;
			break;	
		case 12:
			result = ShowPrivacyDialog;
			break;
		case 13:
			result = Close;
			break;
		case 14:
			result = HideBannerToCloseBanner;
			break;
		case 15:
			result = DownloadInfo;
			break;
		case 16:
			result = FullPageInit;
			break;
		case 17:
			result = SendToDevOnRecieve;
			break;
		case 18:
			result = SendToDevOnFail;
			break;
		default:
			// Any code other than 0 to 18 throws rather than falling back to NULL.
			throw new RuntimeException("unknown value");
		}
		return result;
	}
}
