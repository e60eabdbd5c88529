/*
 * A BannerItem in the Web category that describes a web page ad: its URL, whether it opens as a
 * popup, and separate heights for landscape and portrait.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.action.BannerCategory;

public class WebBanner extends BannerItem {
	/**
	 * Package-private fields, so code in this package can read them directly as well as through
	 * the getters.
	 */
	String url;
	boolean popup;  // 팝업 여부
	/**
	 * Both heights default to 0 until set, and no unit is fixed here.
	 */
	int landscapeHeight; // 가로 모드 높이
	int portraitHeight;  // 세로 모드 높이

	public WebBanner()
	{
		super(BannerCategory.Web);
	}


	public String getUrl()
	{
		return url;
	}
	
	public void setLandscapeHeight(int landscapeHeight)
    {
        this.landscapeHeight = landscapeHeight;
    }

	
    public void setUrl(String url)
    {
    	this.url = url;
    }
    
    
    
    public void setPopup(boolean popup)
    {
        this.popup = popup;
    }

    
    
    public void setPortraitHeight(int portraitHeight)
    {
        this.portraitHeight = portraitHeight;
    }

    public boolean isPopup()
    {
        return popup;
    }
     public int getLandscapeHeight()
    {
        return landscapeHeight;
    }
    public int getPortraitHeight()
    {
        return portraitHeight;
    }
	

    /**
     * Debug dump between <WebBanner> tags, with one labeled line per field and the category taken
     * from getCategory.
     */
    @Override
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<WebBanner>").append('\n');
        buffer.append("getAdType:").append(getCategory()).append('\n');
        buffer.append("url:").append(url).append('\n');
        buffer.append("isPopup:").append(popup).append('\n');
        buffer.append("heighOfLandscape:").append(landscapeHeight).append('\n');
        buffer.append("heighOfPortait:").append(portraitHeight).append('\n');
        buffer.append("</WebBanner>").append('\n');
        return buffer.toString();
    }
}
