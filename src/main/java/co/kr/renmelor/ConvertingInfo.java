/*
 * Holds the screen-conversion settings that MidasActivity builds from its launch intent.
 * BannerAd.adjustGameView may rewrite them through the setters, and MidasGLSurfaceView reads them
 * through the getters in its constructor to configure its renderer. Any change therefore has to be
 * made before that view is created. Pixel types, view mode and the sub-layer settings have no
 * setters and stay as constructed.
 */
package co.kr.renmelor;

public class ConvertingInfo {

	private int oriScreenWidth;
	private int oriScreenHeight;
	private int trgMarginX;
	private int trgMarginY;
	private int oriPixelType;
	private float trgMagnification;
	private int trgViewMode;
	private int trgMagFilterType;
    private int bUseSubLayer;
	private int oriSubLayerPixelType;
		
	/**
	 * The magnification filter type comes before the view mode in this parameter list, unlike the
	 * field order, so callers must pass them in this order.
	 */
	public ConvertingInfo(
			int oriScreenWidth, int oriScreenHeight, int trgMarginX, int trgMarginY, 
			int oriPixelType, float trgMagnification, int trgMagFilterType, int trgViewMode,
			int bUseSubLayer, int oriSubLayerPixelType) {
		
		this.oriScreenWidth = oriScreenWidth;
		this.oriScreenHeight = oriScreenHeight;
		this.trgMarginX = trgMarginX;
		this.trgMarginY = trgMarginY;
	    this.oriPixelType = oriPixelType;
	    this.trgMagnification = trgMagnification;
		this.trgViewMode = trgViewMode;
		this.trgMagFilterType = trgMagFilterType;
		this.bUseSubLayer = bUseSubLayer;
		this.oriSubLayerPixelType = oriSubLayerPixelType;
		
	}
	
	public int getHeight() {
		return oriScreenHeight;
	}
	
	public int getMagFilterType() {
		return trgMagFilterType;
	}
	
	public float getMagnification() {
		return trgMagnification;
	}
	
	public int getPixelType() {
		return oriPixelType;
	}
	
	public int getSubLayerPixelType() {
		return oriSubLayerPixelType;
	}
	
	public int getTargetMarginX() {
		return trgMarginX;
	}
	
	public int getTargetMarginY() {
		return trgMarginY;
	}
	
	public int getViewMode() {
		return trgViewMode;
	}
	
	public int getWidth() {
		return oriScreenWidth;
	}
	
	/**
	 * Returns the raw int from the BUSE_SUBLAYER extra, 0 when the extra is absent, rather than a
	 * boolean.
	 */
	public int isSubLayerUsable() {
		return bUseSubLayer;
	}
		
	public void setHeight(int height) {
		this.oriScreenHeight = height;
	}
	
	public void setMagFilterType(int magFilterType) {
		this.trgMagFilterType = magFilterType;
	}
	
	public void setMagnification(float magnification) {
		this.trgMagnification = magnification;
	}

	public void setTargetMarginX(int targetMarginX) {
		this.trgMarginX = targetMarginX;
	}
	
	public void setTargetMarginY(int targetMarginY) {
		this.trgMarginY = targetMarginY;
	}
	
	public void setWidth(int width) {
		this.oriScreenWidth = width;
	}

}
