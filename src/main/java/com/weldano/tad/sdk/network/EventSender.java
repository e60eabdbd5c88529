/*
 * Sends one queued event to the server as an HTTP POST and, for one event type, keeps a value
 * parsed from the reply. The sender is built with its target URL, a prepared body and the event
 * type. run() opens the connection, writes the body and checks for status 200. Only for
 * EventType.C does it then read the response and parse it into result. Failures are logged rather
 * than thrown, so callers learn of them only through a null result.
 */
package com.weldano.tad.sdk.network;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.TextValue;
import com.weldano.tad.sdk.action.EventType;
import com.weldano.tad.sdk.net.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * events(ArrayList) 객체(이벤트)들을 발송하기 위한 class
 * Runnable 의 구현 클래스로 {@link EventRequest#flush(android.content.Context)}에서 run()을 직접 호출한다.
 * 응답 결과는 EventRequest에서 쿠키 설정에 사용된다.
 */
class EventSender implements Runnable {
    /**
     * Null until a C event gets a 200 reply; EventRequest.flush keeps the last sender's value, so
     * a non-C event queued last yields a null cookie.
     */
    private String result;
    private String url;
    private String body;
    private EventType eventType;
    final EventRequest owner;

    public EventSender(EventRequest parent, String url, String body, EventType eventType) {
        super();
        this.owner = parent;
        this.url = url;
        this.body = body;
        this.eventType = eventType;
    }

    private String readStream(InputStream iStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Lines are concatenated without separators, so a multi-line reply becomes one string;
        // closing the reader also closes the connection's input stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(iStream), 512);
        try {
            String line = null;
            while ( null != (line = reader.readLine()) ) {
                sb.append(line);
            }
        } finally {
            if ( null != reader ) {
                reader.close();
            }
        }
        return sb.toString();
    }

    private HttpURLConnection openConnection(URL url, int timeout) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        // Output must be enabled before getOutputStream() so the POST body can be written.
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
        return urlConnection;
    }

    private void writeBody(OutputStream os, String body) throws IOException {
        OutputStreamWriter writer = null;
        try {
            // Uses the platform default charset; closing the writer also closes the connection's
            // output stream.
            writer = new OutputStreamWriter(os);
            writer.write(body);
            writer.flush();
        } finally {
            if ( null != writer ) {
                writer.close();
            }
        }
    }

    private void parseResult(String resultString) {
        TextValue result = new TextValue();
        ResponseParser.getInstance().parse(resultString, result);
        this.result = result.getValue();
    }

    String getResult() {
        return this.result;
    }


    /**
     * 이벤트 발송.
     */
    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        int timeout = 10 * 1000; //1회만 서버와 통신 시도함.

        // A malformed URL is an IOException too, so it is logged below like a network failure and
        // result stays unchanged.
        try {
            URL url = new URL(this.url);
            urlConnection = openConnection(url, timeout);

            writeBody(urlConnection.getOutputStream(), this.body);
            int statusCode = urlConnection.getResponseCode();
            if ( HttpURLConnection.HTTP_OK == statusCode ) {
                // Other event types are sent without reading the reply, leaving result null.
                if ( EventType.C.equals(this.eventType) ) {
                    String resultString = readStream(urlConnection.getInputStream());
                    parseResult(resultString);
                }
            } else {
                throw new IOException("<response code=" + statusCode + ",response msg=" + urlConnection.getResponseMessage());
            }
        } catch ( IOException e ) {
            Logger.error("!E0086: connection(event): failed to connect to the server", e);
        } finally {
            if ( null != urlConnection ) {
                urlConnection.disconnect();
            }
        }
    }
}
