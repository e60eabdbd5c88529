/*
 * Stand-in for the ad server, which cannot be had here: plain HTTP on 127.0.0.1, on a port chosen
 * at start. It answers the ad request with an ad document built from the request, serves the
 * images and pages the document names, answers the in-app information (appinfo.do) and the terms
 * inquiry (privateinfo.do), records the event posts, answering a click with a new cookie, and
 * offers a newer SDK only when asked to. It also stands in for the VOD metadata server and the tag
 * server: it answers a video's metadata with the video's address, its tag address and two linked
 * ads, and records the tag reports, answering each with 000.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AdServer {

	/** One request as it arrived. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	private static AdServer instance;

	/** http://127.0.0.1:port/ */
	public final String base;

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());

	/** The VOD tag reports' bodies, in order. */
	public final List<String> tags = Collections.synchronizedList(new ArrayList<String>());

	/** Application status answered by appinfo.do: P, R, C or E. */
	public volatile String status = "C";

	/** AdType of each band banner, in order: WEB, POPUP (a WEB popup), CALL, MEDIA, APPDL, PLAYER or IMAGE. */
	public volatile List<String> bandAdTypes = Arrays.asList("WEB", "WEB");

	/** Band banners are shown for this many seconds in all. */
	public volatile int durationSeconds = 4;

	/** When set, the ad request is answered with no ad. */
	public volatile boolean noAd;

	/** When set, the ad request fails with a server error. */
	public volatile boolean failAds;

	/** The policy version the terms inquiry and an agreement report answer with. */
	public volatile String policyVersion = "2.0";

	/** Users (encrypted phone numbers) who withdrew their consent through the service centre. */
	public final Set<String> withdrawnUsers = Collections.synchronizedSet(new HashSet<String>());

	/** When set, the terms inquiry is answered with this text as it is. */
	public volatile String termsReply;

	/** When set, ad documents offer this SDK version from /sdk/T_AD.jar. */
	public volatile String newSdkVersion;

	private final HttpServer server;
	private int cookies;

	private AdServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
	}

	/** The one server of this JVM, started on first use. */
	public static synchronized AdServer start() throws IOException {
		if (instance == null) {
			instance = new AdServer();
		}
		return instance;
	}

	/** The address the metadata of a video names for it. */
	public String videoUrl(String videoId) {
		return base + "video/" + videoId + ".mp4";
	}

	/** The requests whose path starts with the prefix. */
	public List<Request> requestsTo(String prefix) {
		List<Request> found = new ArrayList<Request>();
		synchronized (requests) {
			for (Request request : requests) {
				if (request.path.startsWith(prefix)) {
					found.add(request);
				}
			}
		}
		return found;
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query == null) {
			return params;
		}
		for (String pair : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0;) {
			body.write(buffer, 0, count);
		}
		params.putAll(parse(body.toString("UTF-8")));
		requests.add(new Request(path, params));

		if (path.startsWith("/bin/InappRequest") && failAds) {
			exchange.sendResponseHeaders(500, -1);
		} else if (path.startsWith("/bin/InappRequest")) {
			reply(exchange, "text/xml", noAd ? "" : adDocument(params.get("AdPos")));
		} else if (path.startsWith("/appinfo.do")) {
			reply(exchange, "text/plain", status + ",12,BR" + params.get("appid") + ",FR" + params.get("appid") + ","
					+ resultMessage(params));
		} else if (path.startsWith("/privateinfo.do")) {
			reply(exchange, "text/plain", termsAnswer(params));
		} else if (path.startsWith("/event.do")) {
			reply(exchange, "text/xml", "C".equals(params.get("EventType"))
					? "<Response><Cookie>" + String.format("ck-click-%013d", nextCookie()) + "</Cookie></Response>" : "OK");
		} else if (path.startsWith("/img/")) {
			replyBytes(exchange, "image/png", image(path));
		} else if (path.startsWith("/sdk/")) {
			replyBytes(exchange, "application/java-archive", jar());
		} else if (path.startsWith("/vodmeta.do")) {
			String videoId = params.get("videoId");
			reply(exchange, "text/plain", "VOD|" + base + "tag.do|1|" + videoUrl(videoId) + "|" + params.get("videoName")
					+ "|Linked ad 1^" + videoUrl(videoId + "-ad1") + "|Linked ad 2^" + videoUrl(videoId + "-ad2"));
		} else if (path.startsWith("/tag.do")) {
			tags.add(body.toString("UTF-8"));
			reply(exchange, "text/plain", "000");
		} else if (path.endsWith(".html")) {
			reply(exchange, "text/html", "<html><body>ad page " + path + "</body></html>");
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private synchronized int nextCookie() {
		return ++cookies;
	}

	/**
	 * A consent report carries status and mode: an agreement is answered with the policy version,
	 * a withdrawn user's inquiry with N, anything else with S.
	 */
	private String resultMessage(Map<String, String> params) {
		if ("Y".equals(params.get("status")) && "I".equals(params.get("mode"))) {
			return policyVersion;
		}
		if ("C".equals(params.get("mode")) && withdrawnUsers.contains(params.get("userId"))) {
			return "N";
		}
		return "S";
	}

	/**
	 * "code,version,url": 2 for a user who withdrew through the service centre, 1 with the newer
	 * policy when the user's version is older, 0 otherwise.
	 */
	private String termsAnswer(Map<String, String> params) {
		if (termsReply != null) {
			return termsReply;
		}
		if (withdrawnUsers.contains(params.get("userId"))) {
			return "2,,";
		}
		if (!policyVersion.equals(params.get("policyVer"))) {
			return "1," + policyVersion + "," + base + "policy.html";
		}
		return "0,,";
	}

	private String action(String type, int index) {
		switch (type) {
		case "POPUP":
			return "<WEB Url=\"" + base + "popup.html?ad=" + index + "\" Popup=\"T\" RowSpan=\"200\" ColSpan=\"300\"/>";
		case "CALL":
			return "<CALL CallNum=\"0215550" + index + "\"/>";
		case "MEDIA":
			return "<MEDIA Url=\"" + base + "video/ad" + index + ".mp4\"/>";
		case "APPDL":
			return "<APPDL Url=\"tstore://PRODUCT/000000" + index + "\"/>";
		case "PLAYER":
			return "<PLAYER Url=\"VID000" + index + "\" MediaType=\"video" + index + "\"/>";
		case "IMAGE":
			return "<IMAGE Src=\"" + base + "img/large" + index + ".png\" Url=\"" + base + "landing.html\"/>";
		default:
			return "<WEB Url=\"" + base + "landing.html?ad=" + index + "&amp;from=tad\" Popup=\"F\"/>";
		}
	}

	/**
	 * FULL gets one image banner with its full image; UP and DOWN get the band banners, images at
	 * even places and texts at odd ones, rolling when there is more than one.
	 */
	private String adDocument(String position) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
		xml.append("<Cookie>").append(String.format("ck-ad-%016d", nextCookie())).append("</Cookie>");
		List<String> types = "FULL".equals(position) ? Arrays.asList("WEB") : bandAdTypes;
		xml.append("<Rolling>").append(types.size() > 1 ? "T" : "F").append("</Rolling><Period>1</Period>");
		xml.append("<RollCtrl>0</RollCtrl><DurTime>").append(durationSeconds).append("</DurTime>");
		if (newSdkVersion != null) {
			xml.append("<NewSDKVer>").append(newSdkVersion).append("</NewSDKVer>");
			xml.append("<NewSDKUrl>").append(base).append("sdk/T_AD.jar</NewSDKUrl>");
		}
		for (int i = 0; i < types.size(); i++) {
			String type = types.get(i);
			String adType = "POPUP".equals(type) ? "WEB" : type;
			boolean text = i % 2 == 1;
			xml.append("<Banner BannerType=\"").append(text ? "Text" : "Image").append("\" AdType=\"").append(adType)
					.append("\" idx=\"").append(i).append("\" AdsID=\"AD000").append(i).append("\">");
			if (text) {
				xml.append("<TextInfo Title=\"Ad title ").append(i).append("\" ADText=\"Ad text ").append(i)
						.append(" &amp; more\" ThumbnailImgUrl=\"").append(base).append("img/thumb").append(i)
						.append(".png\" BgColor=\"").append(i % 4).append("\" TitleColor=\"1C1C1C\" AdTextColor=\"0000C0\"/>");
			} else {
				xml.append("<BnrUrl>").append(base).append("img/band").append(i).append(".png</BnrUrl>");
			}
			if ("FULL".equals(position)) {
				xml.append("<LandingIconUrl>").append(base).append("img/full").append(i).append(".png</LandingIconUrl>");
			}
			xml.append("<NotifyUrl>").append(base).append("event.do?slot=").append(i + 1).append("&amp;kind=ad</NotifyUrl>");
			xml.append("<Subset>AD</Subset>").append(action(type, i)).append("</Banner>");
		}
		return xml.append("</Response>").toString();
	}

	/**
	 * A solid placeholder: band images 320x50, full images 480x320, others 40x40, each name its
	 * own colour.
	 */
	private static byte[] image(String path) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		int width = name.startsWith("band") ? 320 : name.startsWith("full") ? 480 : 40;
		int height = name.startsWith("band") ? 50 : name.startsWith("full") ? 320 : 40;
		int hash = name.hashCode();
		byte[] rgb = { (byte) (0x40 | (hash & 0x3F)), (byte) (0x80 | ((hash >> 8) & 0x3F)), (byte) (0x40 | ((hash >> 16) & 0x7F)) };
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream compressed = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			compressed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height,
				8, 2, 0, 0, 0 });
		chunk(png, "IDAT", compressed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		byte[] length = { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length };
		png.write(length);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.write(type.getBytes(StandardCharsets.US_ASCII));
		png.write(data);
		long value = crc.getValue();
		png.write(new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value });
	}

	/** A small jar holding one manifest-like entry. */
	private byte[] jar() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		JarOutputStream jar = new JarOutputStream(bytes);
		jar.putNextEntry(new JarEntry("tad/version.txt"));
		jar.write(String.valueOf(newSdkVersion).getBytes(StandardCharsets.UTF_8));
		jar.closeEntry();
		jar.close();
		return bytes.toByteArray();
	}

	private static void reply(HttpExchange exchange, String type, String text) throws IOException {
		replyBytes(exchange, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void replyBytes(HttpExchange exchange, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}
}
