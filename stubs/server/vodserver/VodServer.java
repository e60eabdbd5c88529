/*
 * Stand-in for the VOD metadata server and the tag server, which cannot be had here: plain HTTP on
 * 127.0.0.1, on a port chosen at start. It answers the metadata request for a video with the
 * video's address, its tag address and two linked ads, and records the tag reports, answering
 * each with 000.
 */
package vodserver;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodServer {
	private static VodServer instance;

	/** http://127.0.0.1:port/ */
	public final String base;

	/** The metadata requests' parameters, in order. */
	public final List<Map<String, String>> metadataRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	/** The tag reports' bodies, in order. */
	public final List<String> tags = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;

	private VodServer() throws IOException {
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
	public static synchronized VodServer start() throws IOException {
		if (instance == null) {
			instance = new VodServer();
		}
		return instance;
	}

	/** The address the metadata of a video names for it. */
	public String videoUrl(String videoId) {
		return base + "video/" + videoId + ".mp4";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int count; (count = in.read(buffer)) > 0;) {
			body.write(buffer, 0, count);
		}
		String answer;
		if (path.startsWith("/vodmeta.do")) {
			Map<String, String> params = new HashMap<String, String>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
			metadataRequests.add(params);
			String videoId = params.get("videoId");
			answer = "VOD|" + base + "tag.do|1|" + videoUrl(videoId) + "|" + params.get("videoName") + "|Linked ad 1^"
					+ videoUrl(videoId + "-ad1") + "|Linked ad 2^" + videoUrl(videoId + "-ad2");
		} else if (path.startsWith("/tag.do")) {
			tags.add(body.toString("UTF-8"));
			answer = "000";
		} else {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		byte[] data = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}
}
