package com.weldano.tad.sdk.network;

import android.content.Context;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.net.MessageParser;
import com.weldano.tad.sdk.net.PolicyMessage;
import com.weldano.tad.sdk.net.RequestParamsProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Server에서 메세지를 내려 받기 위한 통신
 */
public class MessageRequest extends Request {
    private MessageParser message;
    private String url;
    private String body;

    /* Helper method */
    private String readStream(InputStream iStream) throws IOException {
        StringBuilder sb = new StringBuilder();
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

    /**
     * HttpURLConnection 생성
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are fixed at 10 seconds, and there is no retry.
        urlConnection.setConnectTimeout(10 * 1000);
        urlConnection.setReadTimeout(10 * 1000);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        urlConnection.setRequestProperty("Accept-Charset", "utf-8");
        urlConnection.setRequestMethod("GET");
        return urlConnection;
    }
    
    /**
     * {@code parseMessage} 함수를 호출하여 응답 데이터를 파싱한다.
     */
    @Override
    public Request execute() {
        return parseMessage();
    }

    /**
     * 클라아언트 단말에서 필요한 정보를 규칙에 맞게 가공하여 셋팅함.
     *
     * @param app    파라미터 수집에 사용할 Context
     * @param url    안드로이드 서버 서버로 호출보낼 url
     * @param params 안드로이드 APP 정보
     * @return MessageRequest
     */
    @Override
    public Request addRequest(Context app, String url, RequestParamsProvider params) {
        return buildUrl(app, url, params);
    }

    /**
     * HttpURLConnection를 통해 안드로잇 서버로 전송함.
     *
     * @param refresh 사용되지 않는다
     * @return MessageRequest
     */
    @Override
    public Request send(boolean refresh) throws IOException {
        return fetch(refresh);
    }

    /**
     * Server 를 통해 내려 받은 message 를 {@code PolicyMessage} 클래스를 통해 셋팅함.
     *
     * @return MessageRequest
     */
    public MessageRequest parseMessage() {
        this.message = null;
        // A fresh PolicyMessage is always created, so getMessage() returns non-null after execute(),
        // even when parsing fails.
        this.message = new PolicyMessage();
        try {
            MessageParser.parse(this.message, this.body); /*java로 변환*/
        } catch ( Exception e ) {
            // Parse errors are logged with the raw body and swallowed, leaving a partly filled or
            // empty message.
            Logger.error("!E0161: parseMessage" + this.body, e);
        }
        return this;
    }

    /**
     * base url 에 경로와 파라미터를 붙여 요청 URL을 만든다.
     *
     * @return MessageRequest
     */
    public MessageRequest buildUrl(Context app, String url, RequestParamsProvider params) {
        StringBuffer sb = new StringBuffer(url);
        // Plain concatenation of url, privateInfoPath and params, so each part must carry its own
        // separators.
        sb.append(ServerConfig.privateInfoPath).append(params.build(app).getUrl());
        this.url = sb.toString();
        return this;
    }

    /**
     * 정해진 URL로 GET 요청을 보내 응답을 받는다.
     *
     * @param refresh 사용되지 않는다
     * @return MessageRequest
     * @throws IOException
     */
    public MessageRequest fetch(boolean refresh) throws IOException {
        HttpURLConnection urlConnection = null;
        // Cleared first so a failed fetch never leaves an older body to be parsed.
        this.body = null;

        try {
            urlConnection = openConnection(url);
            int status = urlConnection.getResponseCode();

            if ( HttpURLConnection.HTTP_OK == status ) {
                this.body = readStream(urlConnection.getInputStream());
            } else {
                throw new IOException("<response code=" + status + ",response msg=" + urlConnection.getResponseMessage());
            }

        } catch ( IOException e ) {
            // Rethrown unchanged; the finally block still disconnects.
            throw e;
        } finally {
            if ( null != urlConnection ) {
                urlConnection.disconnect();
            }
        }
        return this;
    }

    /**
     * Message를 반환함.
     *
     * @return MessageParser
     */
    public MessageParser getMessage() {
        return this.message;
    }

    /**
     * Returns this object typed as the base Request.
     */
    public Request toRequest() {
        return this;
    }
}
