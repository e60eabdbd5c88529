package co.kr.renmelor.ad;

public interface Bannered {
	/**
	 * 배너 광고를 보여준다.
	 */
	public void showAd();

	/**
	 * 배너 광고를 숨긴다.
	 */
	public void hideAd();

	/**
	 * 배너 광고가 보여지는지 여부를 반환한다.
	 */
	public boolean isShownAd();

	public void shutdownAd();

	/**
	 * Any value other than TOP is laid out at the bottom.
	 */
	public static final int BANNER_AD_ALIGN_TOP = 1;
	public static final int BANNER_AD_ALIGN_BOTTOM = 2;
}
