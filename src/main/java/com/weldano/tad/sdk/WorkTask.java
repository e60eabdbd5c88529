package com.weldano.tad.sdk;

/**
 * 비동기 스레드의 작업 큐에 넣는 작업 종류 
 * 
 */
public enum WorkTask {
	
	//광고 다운로드 
	DownloadAd, 	
	//배너 가져오기 
	FetchBanner,
	//종료 
	Exit,
	//정보 다운로드 
	DownloadInfo,
	//라이브 업데이트 확인 
	CheckLiveUpdate, 
	//배너 컨텍스트 속성 초기화 
	InitializeBannerContextProperties,
	
	//배너 숨기기 
	HideBanner,
	
	//하우스 배너 표시 
	ShowHouaseBanner,
	//SDK 컨텍스트 속성 초기화 
	InitializeSdkContextProperties,
	//SDK 컨텍스트 속성 정리 
	FinalizeSdkContextProperties,
	//광고 창 닫기 
	CloseAdView,
	//이벤트 알림 
	EventNotice,
	
}
