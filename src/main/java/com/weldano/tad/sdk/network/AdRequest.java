package com.weldano.tad.sdk.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdBundle;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.RequestParamsProvider;
import com.weldano.tad.sdk.net.XmlParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 소재 정보 및 광고 요청 파라미터들 설정하기위한 클래스
 * xml 파일 형식으로 응답을 결과로 받는다.
 * {@code Request} 을 구현하고 있음.
 */
public class AdRequest extends AdRequestBase {
    private String requestBody;
    private String responseBody;
    /**
     * The field is constant false and nothing in this class reads it.
     */
    private final boolean enabled = false;
    private URL url;
    private AdBundle response;

    public AdRequest() {
        super();
        try {
            // On a malformed URL the field stays null, so a later post() fails when the connection
            // is opened.
            url = new URL(ServerConfig.inappRequestUrl);

        } catch ( MalformedURLException e ) {
            Logger.error(getClass().getName(), e);
            url = null;
        }
    }

    /**
     * readLine() strips line breaks, so a multi-line response is joined into a single line.
     */
    private String readStream(InputStream iStream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(iStream));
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
     * The same timeout applies to both connect and read, so one attempt can take up to about twice
     * the value.
     */
    private HttpURLConnection openConnection(URL url, int timeout) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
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
            // No charset is given, so the body is written in the platform default charset.
            writer = new OutputStreamWriter(os);
            writer.write(body);
            writer.flush();
        } finally {
            if ( null != writer ) {
                writer.close();
            }
        }
    }

    /**
     * 응답한 결과를 파싱한함.
     *
     * @return Request result AdRequest 반환 객체
     * @throws AdException
     */
    @Override
    public Request execute() throws AdException {
        return parseResponse();
    }

    /**
     * ad 요청을 위한 파라미터 셋팅
     *
     * @param app    AD 요청을 위한  컨텍스트
     * @param url    사용되지 않는다 (요청 URL은 고정)
     * @param params AD 요청을 파라미터
     * @return AdRequest 반환 객체
     */
    @Override
    public Request addRequest(Context app, String url, RequestParamsProvider params) {
        return setAdParams(app, url, params);
    }

    /**
     * 파라미터 셋팅후 url 요청.
     *
     * @param refresh true 이면 http connection 재요청
     * @return AdRequest 반환 객체
     * @throws IOException
     */
    @Override
    public Request send(boolean refresh) throws IOException {
        return post(refresh);
    }

    /**
     * AD Param 설정
     *
     * @param context          AD 요청을 위한 컨텍스트
     * @param url              사용되지 않는다
     * @param requestXmlParams AD request 설정 파라미터
     * @return this
     */
    public AdRequest setAdParams(Context context, String url, RequestParamsProvider requestXmlParams) {
        // Throws if the provider is null; the url argument is ignored.
        this.requestBody = requestXmlParams.build(context).getUrl();
        return this;
    }

    /**
     * AD url 을 POST 방식으로 요청함.
     *
     * @param refresh AD 다시 요청할지 여부
     */
    public AdRequest post(boolean refresh) throws IOException {
        HttpURLConnection urlConnection = null;
        // The first attempt allows 10 seconds; after a slow failure the next attempt allows 60
        // seconds.
        int timeout = 10 * 1000;

        // Cleared first so a failed post never leaves the previous response for parseResponse().
        this.responseBody = null;
        long cur = 0;
        try {
            do {
                try {
                    // Time since boot, which keeps counting while the thread waits on the network.
                    cur = SystemClock.elapsedRealtime();
                    urlConnection = openConnection(url, timeout);
                    writeBody(urlConnection.getOutputStream(), requestBody);
                    int statusCode = urlConnection.getResponseCode();

                    Logger.debug(">InappAd");
                    if ( HttpURLConnection.HTTP_OK == statusCode ) {
                        this.responseBody = readStream(urlConnection.getInputStream());
                    } else {
                        throw new IOException("<response code=" + statusCode + ",response msg=" + urlConnection.getResponseMessage());
                    }
                    Logger.debug("<InappAd");
                    break;
                } catch ( IOException e ) {
                    // The loop goes on only when the failed attempt took longer than the timeout
                    // and refresh is true. Any quicker failure is thrown at once, and with refresh
                    // false the loop exits after one failed attempt with no exception.
                    if ( (SystemClock.elapsedRealtime() - cur) > timeout ) {
                        timeout = 60 * 1000;
                    } else { //timeout 이내의 예외
                        // The original exception is dropped; only this fixed message reaches the
                        // caller.
                        throw new IOException("SystemClock.elapsedRealtime()-cur) <= timeout");
                    }
                } finally {
                    if ( null != urlConnection ) {
                        // Runs on every pass, including the break after success, so each attempt
                        // closes its own connection.
                        urlConnection.disconnect();
                    }
                }
            } while ( refresh );
        } catch ( IOException e ) {
            Logger.error("!E0087: connection(adRequest): failed to connect to the server", e);
            throw e;
        }
        return this;
    }

    /**
     * 응답객체 반환
     *
     * @return AdBundle
     */
    @Override
    public AdBundle getResponse() {
        return this.response;
    }

    /**
     * xml to java Object (parsing)
     *
     * @throws AdException
     */
    public AdRequest parseResponse() throws AdException {
        response = null;

        AdBundle result = null;
        // An empty body or the literal text "null" in any case counts as no ad, and the response
        // stays null.
        if(TextUtils.isEmpty(this.responseBody) || this.responseBody.toLowerCase().equalsIgnoreCase("null")) {
            response = null;
            return this;
        } else {
            result = new AdBundle();
        }

        try {
            XmlParser.getInstance().parse(this.responseBody, result);
        } finally {
            // The body is used once; a second parseResponse() sees it empty and returns a null
            // response.
            this.responseBody = null;
            // Set even when parsing throws, so callers may receive a partly filled AdBundle.
            response = result;
        }
        return this;
    }
}
