/*
 * Parses the ad server's XML response with SAX, acting as its own content handler and writing
 * results into an AdBundle. startElement looks up a handler by local name in a map built by the
 * constructor. Methods such as readDurTime only set elementState, which characters() then uses to
 * send the element's gathered text to a listener or banner setter. Banner, TextInfo and the
 * ad-type methods instead read attributes directly. The current banner and ad item live in fields
 * until the Banner end handler runs. Because the one shared instance holds all per-parse state in
 * fields, calls to parse must not overlap.
 */
package com.weldano.tad.sdk.net;

import android.graphics.Color;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdBundle;
import com.weldano.tad.sdk.AdUtilities;
import com.weldano.tad.sdk.AppDownloadAdItem;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.BannerItem;
import com.weldano.tad.sdk.BannerKind;
import com.weldano.tad.sdk.CallAdItem;
import com.weldano.tad.sdk.ImageAdItem;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.MediaAdItem;
import com.weldano.tad.sdk.PlayerAdItem;
import com.weldano.tad.sdk.TextBanner;
import com.weldano.tad.sdk.WebBanner;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.view.AnimationType;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 광고 관리 시스템의 응답으로 오는 정보를 받는 handler
 */
public class XmlParser extends DefaultHandler{

	/**
	 * Eager singleton, so the handler maps are built once.
	 */
	private static final XmlParser instance = new XmlParser();

	public static XmlParser getInstance() {
		return instance;
	}

	/**
	 * Raw maps from element local name to ElementHandler. Start handlers get the element's
	 * attributes; end handlers get null.
	 */
	private Map elementHandlers = new HashMap();
	private Map endHandlers = new HashMap();

	/**
	 * Target of the current parse; characters() and finishBanner write into it.
	 */
	private AdBundle listener;
	/**
	 * The banner and ad item under construction between a Banner start tag and its end.
	 */
	private Banner banner;
	private BannerItem adType;
	/**
	 * Chooses where characters() sends text. 0 drops it; the begin and read methods set other
	 * values, and every end tag resets it to 0.
	 */
	private int elementState = 0;
	/**
	 * Text of the current element; SAX may deliver it in several chunks, split at entities.
	 */
	private final StringBuffer text = new StringBuffer();
	
	/**
	 * Only Banner has an end handler; every other element needs nothing at its close beyond the
	 * reset in endElement.
	 */
	private XmlParser(){
		elementHandlers.put("Cookie", new CookieHandler(this));
		elementHandlers.put("Rolling", new RollingHandler(this));
		elementHandlers.put("Period", new PeriodHandler(this));
		elementHandlers.put("RollCtrl", new RollCtrlHandler(this));
		elementHandlers.put("DurTime", new DurTimeHandler(this));
		elementHandlers.put("BnrUrl", new BnrUrlHandler(this));
		elementHandlers.put("Subset", new SubsetHandler(this));
		elementHandlers.put("NotifyUrl", new NotifyUrlHandler(this));
		elementHandlers.put("NewSDKVer", new NewSdkVerHandler(this));
		
		elementHandlers.put("NewSDKUrl", new NewSdkUrlHandler(this));
		elementHandlers.put("TextInfo", new TextInfoHandler(this));
		elementHandlers.put("Banner", new BannerStartHandler(this));
		elementHandlers.put("LandingIconUrl", new LandingIconUrlHandler(this));
		elementHandlers.put("CALL", new CallHandler(this));
		elementHandlers.put("WEB", new WebHandler(this));
		elementHandlers.put("MEDIA", new MediaHandler(this));
		elementHandlers.put("IMAGE", new ImageHandler(this));
		elementHandlers.put("APPDL", new AppDlHandler(this));
		elementHandlers.put("PLAYER", new PlayerHandler(this));
		
		endHandlers.put("Banner", new BannerEndHandler(this));
		
	}

	/**
	 * State 1 makes characters() store the text as the listener's cookie.
	 */
	final void beginCookie(Attributes attributes) {
		elementState = 1;
	}

	/**
	 * State 14 makes characters() put the text into the current banner's label.
	 */
	final void beginBannerText(Attributes attributes) {
		elementState = 14;
	}

	/**
	 * Parse the server response contents.
	 * 
	 * @param body	server response body text
	 * @param listener	Response Listener
	 * @exception	AdException	if server response isn't valid as TAD protocol
	 */
	public void parse(String body, AdBundle listener) throws AdException{
		// Set before parsing because the callbacks write into this listener.
		this.listener = listener;
		
		Reader in = null;
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// the handlers are keyed by local name, which a parser fills in only when namespace aware
		factory.setNamespaceAware(true);
		try{
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// If the parser does not support these features, the exception is ignored and parsing
			// goes on.
			try {
				// the server response must not resolve external entities
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			reader.setContentHandler(this);
			in = new StringReader(body);
			InputSource source = new InputSource(in);
			// Calls startElement, characters and endElement on this thread before returning.
			reader.parse(source);
		}catch(Exception e){
			Logger.error("!E0070: wrong server data tracked ", e);
			throw new AdException("!E0070: the wrong data.");
		}finally{
			// Stays null only if setup failed before the reader was created.
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * An empty or missing BannerType means Image; any value other than Image or Text aborts the
	 * parse. An unknown AdType sets adType to null, while a missing AdType leaves adType
	 * unchanged.
	 */
	protected void readBannerHeader(Attributes attributes) {
		String typeStr = attributes.getValue("BannerType");
		if(TextUtils.isEmpty(typeStr) || typeStr.equals("Image"))
			this.banner = new ImageBanner();
		else if(typeStr.equals("Text"))
			this.banner = new TextBanner();
		else throw new IllegalStateException("!E0189: wrong value for BannerType:" + typeStr);

		String mediaType = attributes.getValue("AdType");
		if(!TextUtils.isEmpty(mediaType)){
			if(mediaType.equals("WEB")){
				this.adType = new WebBanner();
			}else if(mediaType.equals("MEDIA")){
				this.adType = new MediaAdItem();
			}else if(mediaType.equals("CALL")){
				this.adType = new CallAdItem();
			}else if(mediaType.equals("IMAGE")){
				this.adType = new ImageAdItem();
			}else if(mediaType.equals("APPDL")){
				this.adType = new AppDownloadAdItem();
			}else  if(mediaType.equals("PLAYER")){
				this.adType = new PlayerAdItem();
			}else{
				this.adType = null;
			}
		}

		// idx is required: a missing or non-numeric value makes parseInt throw
		// NumberFormatException, failing the parse.
		String order = attributes.getValue("idx");
		this.banner.setOrder(Integer.parseInt(order));
		String title = attributes.getValue("AdsID");
		this.banner.setTitle(title);
	}

	/**
	 * When the state of XmlParser can change before to finish Banner element so must check the Banner object.
	 */
	protected void finishBanner(){
		if(this.banner == null)
			return;

		// adType is added even when null. Duration, animation and cookie come from whatever the
		// listener holds at this point, so those elements must come before the Banner end tag to
		// apply.
		this.banner.addItem(this.adType);
		this.adType = null;
		this.banner.setDuration(this.listener.getDurationTime());
		this.banner.setEnterAnimation(this.listener.getAnimationType());
		this.banner.setDescription(this.listener.getCookie());
		this.listener.addBanner(this.banner);
		this.adType = null;
	}

	protected void readTextInfo(Attributes attributes) {
		if(this.banner == null)
			return;

		// Only a TextBanner is filled; for an image banner, the element is logged and skipped.
		if(this.banner != null && this.banner.getType().equals(BannerKind.Image)){
			Logger.info("!E0071: invalid protocol: there is a TextInfo element in image banner");
			return;
		}
		if(!(this.banner instanceof TextBanner))
			return;

		TextBanner textBanner = (TextBanner) banner;

		// Title, ADText and ThumbnailImgUrl are required; a blank value throws and fails the whole
		// parse.
		String textTitle = attributes.getValue("Title");
		textBanner.setTextTitle(textTitle);
		if(AdUtilities.isBlank(textTitle)){
			throw new IllegalStateException("!E0206: : Title is Null=\"" + textTitle + "\"");
		}

		String adText = attributes.getValue("ADText");
		textBanner.setAdText(adText);
		if(AdUtilities.isBlank(adText))
			throw new IllegalStateException("!E0207: ADText is Null=\"" + adText + "\"");

		// The BgColor value is parsed as an integer, the number of the background image. An empty
		// value gives 0, and non-numeric text throws.
		String bgColorStr = attributes.getValue("BgColor");
		if(TextUtils.isEmpty(bgColorStr)){
			textBanner.setBgColor(0);
		}
		else
			textBanner.setBgColor(Integer.parseInt(bgColorStr));

		//RGBColor(FFFFFF)
		String titleColorStr = attributes.getValue("TitleColor");
		// Expects six hex digits RRGGBB, for example "FF8000" -> argb(255, 255, 128, 0). Fewer
		// than four characters throws.
		if(TextUtils.isEmpty(titleColorStr))
			textBanner.setTitleColor(Color.argb(0xFF, 28, 28, 28));//RGB(1C, 1C, 1C)
		else
			textBanner.setTitleColor(Color.argb(0xFF, //opaque
					Integer.valueOf(titleColorStr.substring(0, 2), 16),
					Integer.valueOf(titleColorStr.substring(2, 4), 16),
					Integer.valueOf(titleColorStr.substring(4), 16)
			));

		//RGBColor(FFFFFF)
		String adTextColorStr = attributes.getValue("AdTextColor");
		// Same RRGGBB rule as TitleColor. The default of 50 per channel is 0x32.
		if(TextUtils.isEmpty(adTextColorStr))
			textBanner.setAdTextColor(Color.argb(0xFF, 50, 50, 50));//RGB(32, 32, 32)
		else 
			textBanner.setAdTextColor(Color.argb(0xFF, //opaque
					Integer.valueOf(adTextColorStr.substring(0, 2), 16), 
					Integer.valueOf(adTextColorStr.substring(2, 4), 16),
					Integer.valueOf(adTextColorStr.substring(4), 16)
			));

		String thumbnail = attributes.getValue("ThumbnailImgUrl");
		textBanner.setThumbnailUrl(thumbnail);
		if(AdUtilities.isBlank(thumbnail))
			throw new IllegalStateException("!E0208: ThumbnailImgUrl is Null=\"" + thumbnail + "\"");
	}

	protected void readCall(Attributes attributes) {
		// Each ad-type element must match the AdType named in the Banner header, or the parse
		// fails.
		if(this.adType == null || !(this.adType instanceof CallAdItem)){
			throw new IllegalArgumentException("[invalid document]the adType is not call, but there exists call element");
		}
		((CallAdItem)this.adType).setCallNumber(attributes.getValue("CallNum"));
	}

	@Override
	public void characters(char[] chars, int startIndex, int endIndex) {
		// The third argument is a count. SAX may split one element's text across several calls, so
		// each call appends its chunk and handles the text gathered so far.
		this.text.append(chars, startIndex, endIndex);
		String text = this.text.toString();

		// Because the whole text gathered so far is handled on every chunk, a setter may run
		// several times with growing values, and the last call holds the full text. For example,
		// "1" then "2" sets 1, then 12.
		switch(elementState){
		case 1:
			this.listener.setCookie(text);
			break;
		case 2:
			// Only exactly "T" enables rolling; "t" or padded text disables it.
			boolean enabled = text.equals("T");
			this.listener.setRollingBanner(enabled);
			break;
		case 3:
			// Non-numeric or whitespace-padded text throws NumberFormatException and fails the
			// parse.
			int index = Integer.parseInt(text);
			this.listener.setDisplayIndex(index);
			break;
		case 4:
			int duration = Integer.parseInt(text);
			this.listener.setDurationTime(duration);
			break;
		case 5:
			int typeValue = Integer.parseInt(text);
			// Values outside 0 to 9 are logged and become 0; for example, 12 maps through
			// fromValue(0).
			if(typeValue < 0 || typeValue > 9){
				Logger.warn("!E0176: the value of the <RollCtrl/> is out of bound:" + typeValue);
				typeValue = 0;
			}
			AnimationType type = AnimationType.fromValue(typeValue);

			this.listener.setAnimationType(type);
			break;
		case 6:
			if(this.banner != null && this.banner instanceof ImageBanner)
				((ImageBanner)this.banner).setThumbnailUrl(text);
			break;
		case 7:
			// Unlike states 6 and 8, there is no null check here, so text in this state before any
			// Banner start throws and fails the parse.
			this.banner.setTargetUrl(text);
			break;
		case 8:
			if(this.banner != null && this.banner instanceof ImageBanner)
				((ImageBanner)this.banner).setFullImageUrl(text);
			break;
		// State 12, set by readNotifyUrl, goes to setSdkVersion; state 13, set by readSubsetUrl,
		// goes to setSdkUrl.
		case 12:
			this.listener.setSdkVersion(text);
			break;
		case 13:
			this.listener.setSdkUrl(text);
			break;
		case 14:
			if(this.banner != null){
				this.banner.setLabel(text);
			}
			break;
		}
	}

	protected void readImage(Attributes attributes) {
		if(this.adType == null || !(this.adType instanceof ImageAdItem)){
			throw new IllegalArgumentException("[invalid document]the adType is not image, but there exists image element:" + this.adType);
		}
		ImageAdItem image = (ImageAdItem)this.adType;
		image.setSrc(attributes.getValue("Src"));
		image.setUrl(attributes.getValue("Url"));
		// A missing RowSpan or ColSpan means 0; a non-numeric value throws.
		String sizeRowSpan = attributes.getValue("RowSpan");
		image.setRowSpan(TextUtils.isEmpty(sizeRowSpan) ? 0 : Integer.parseInt(sizeRowSpan));
		String sizeColSpan = attributes.getValue("ColSpan");
		image.setColSpan(TextUtils.isEmpty(sizeColSpan) ? 0 : Integer.parseInt(sizeColSpan));
	}

	protected void readMedia(Attributes attributes) {
		if(this.adType == null || !(this.adType instanceof MediaAdItem)){
			throw new IllegalArgumentException("[invalid document]the adType is not media, but there exists media element");
		}
		((MediaAdItem)this.adType).setUrl(attributes.getValue("Url"));
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		// After any end handler runs, state and text are cleared, so text after a close, such as
		// whitespace between tags, is dropped.
		ElementHandler h = (ElementHandler) endHandlers.get(localName);
		if(h != null)
			h.handle(null);
		elementState = 0;
		text.setLength(0);
	}

	protected void readWeb(Attributes attributes) {
		if(this.adType == null || !(this.adType instanceof WebBanner)){
			throw new IllegalArgumentException("[invalid document]the adType is not media, but there exists media element");
		}
		WebBanner web = (WebBanner)this.adType;
		web.setUrl(attributes.getValue("Url"));
		String sizePopup = attributes.getValue("Popup");
		// Popup is true unless it is missing, empty or exactly "F".
		web.setPopup(!(TextUtils.isEmpty(sizePopup) || sizePopup.equals("F")));

		String sizeRowSpan = attributes.getValue("RowSpan");
		// RowSpan sets the landscape height and ColSpan the portrait height; missing values mean
		// 0.
		web.setLandscapeHeight(TextUtils.isEmpty(sizeRowSpan) ? 0 : Integer.parseInt(sizeRowSpan));
		String sizeColSpan = attributes.getValue("ColSpan");
		web.setPortraitHeight(TextUtils.isEmpty(sizeColSpan) ? 0 : Integer.parseInt(sizeColSpan));
	}

	protected void readAppDl(Attributes attributes) {
		if(this.adType == null || !(this.adType instanceof AppDownloadAdItem)){
			throw new IllegalArgumentException("!E0175:[invalid document]the adType is not appDl, but there exist others");
		}
		((AppDownloadAdItem)this.adType).setUrl(attributes.getValue("Url"));
	}

	protected void readPlayer(Attributes attributes) {
		if(this.adType == null || !(this.adType instanceof PlayerAdItem)){
			throw new IllegalArgumentException("!E0175:[invalid document]the adType is not vod, but there exist others");
		}
		((PlayerAdItem)this.adType).setMedia(attributes.getValue("Url"), attributes.getValue("MediaType"));
	}

	/**
	 * A text banner only logs the mismatch. State 6 is still set, but characters() drops the text
	 * because the banner is not an ImageBanner.
	 */
	protected void readBannerUrl(Attributes attributes) {
		if(this.banner != null && this.banner.getType().equals(BannerKind.Text)){
			Logger.info("!E0072: invalid protocol: there is a banner url element in text banner");
		}
		elementState = 6;
	}

	/**
	 * As with readBannerUrl, state 8 stores the full image URL only on an ImageBanner.
	 */
	protected void readIconUrl(Attributes attributes) {
		if(this.banner != null && this.banner.getType().equals(BannerKind.Text))
			Logger.info("!E0073: invalid protocol: there is a banner url element in text banner");
		elementState = 8;
	}

	protected void readSubsetUrl(Attributes attributes) {
		elementState = 13;
	}

	protected void readNotifyUrl(Attributes attributes) {
		elementState = 12;
	}

	/**
	 * State 7 sends the text to the current banner's target URL.
	 */
	protected void readBannerImage(Attributes attributes) {
		elementState = 7;
	}

	/**
	 * State 5 turns the text into an animation type, 4 into the duration, 2 into the rolling flag
	 * and 3 into the display index.
	 */
	protected void readRollCtrl(Attributes attributes) {
		elementState = 5;
	}

	protected void readDurTime(Attributes attributes) {
		elementState = 4;
	}

	protected void readCookieFlag(Attributes attributes) {
		elementState = 2;
	}

	protected void readRollingPeriod(Attributes attributes) {
		elementState = 3;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Discards text gathered since the last end tag, so each element's chunks start fresh.
		text.setLength(0);
		ElementHandler h = (ElementHandler) elementHandlers.get(localName);
		// An unregistered element keeps the current elementState, so text directly inside it still
		// reaches the enclosing element's target.
		if(h != null)
			h.handle(attributes);
	}
}
