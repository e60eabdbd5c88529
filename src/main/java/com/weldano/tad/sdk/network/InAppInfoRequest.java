package com.weldano.tad.sdk.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.ServerConfig;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdResponse;
import com.weldano.tad.sdk.net.InAppInfo;
import com.weldano.tad.sdk.net.RequestParamsProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 단말에서 수집한 정보를 서버로 전송.
 */
public class InAppInfoRequest extends Request {
    /**
     * Holds the parsed result; it stays null until parseInfo() succeeds with a non-empty body.
     */
    private AdResponse info;
    private String url;
    /**
     * The field is constant false and nothing in this class reads it.
     */
    private final boolean enabled = false;
    private String body;

    public InAppInfoRequest() {
        super();
    }

    /* Helper method */
    private String readStream(InputStream iStream) throws IOException {

        StringBuilder sb = new StringBuilder();
        // Uses a 512-character buffer. Line breaks are dropped, so the body comes back as a single
        // line.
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
    private HttpURLConnection openConnection(URL url, int timeout) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(timeout);
        urlConnection.setReadTimeout(timeout);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);
        urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
        urlConnection.setRequestMethod("GET");
        return urlConnection;
    }

    /**
     * 해당 안드로이드 앱의 정보를 가공 할수 있도록 변환 해줌.
     */
    @Override
    public Request execute() throws AdException {
        return parseInfo();
    }

    /**
     * 클라이언트 단말에서 필요한 정보를 규칙에 맞게 가공하여 셋팅함.
     *
     * @param app    파라미터 수집에 사용할 Context
     * @param url    안드로이드 서버 서버로 호출보낼 url
     * @param params 안드로이드 APP 정보
     * @return InAppInfoRequest
     */
    @Override
    public Request addRequest(Context app, String url, RequestParamsProvider params) {
        return buildUrl(app, url, params);
    }

    /**
     * HttpURLConnection를 통해 안드로이드 서버로 전송함.
     *
     * @param refresh 실패 시 재시도 여부
     * @return InAppInfoRequest
     */
    @Override
    public Request send(boolean refresh) {
        return fetch(refresh);
    }

    /**
     * 응답 결과를 파싱하여 info 객체에 저장한다.
     *
     * @return InAppInfoRequest
     * @throws AdException
     */
    public InAppInfoRequest parseInfo() throws AdException {
        AdResponse result;
        this.info = null;
        // An empty body means nothing was fetched or it was already used, and info stays null.
        if ( TextUtils.isEmpty(this.body) ) {
            Logger.info("!E0198: the message about the inapp-info is null");
            return this;
        } else {
            result = new InAppInfo();
        }

        try {
            AdResponse.parse(result, this.body);
        } finally {
            // Set even when parsing throws, so info may be partly filled. The body is cleared so
            // each fetch is parsed only once.
            this.info = result;
            this.body = null;
        }
        return this;
    }

    /**
     * base url 에 경로와 파라미터를 붙여 요청 URL을 만든다.
     */
    public InAppInfoRequest buildUrl(Context context, String url, RequestParamsProvider param) {
        // Plain concatenation, so base url + appInfoPath + params must already carry the right
        // separators. A null url throws NullPointerException.
        StringBuffer sb = new StringBuffer(url);
        sb.append(ServerConfig.appInfoPath).append(param.build(context).getUrl());
        this.url = sb.toString();
        return this;
    }

    /**
     * 정해진 URL로 GET 요청을 보내 응답을 받는다.
     *
     * @param refresh 실패 시 재시도 여부
     */
    public InAppInfoRequest fetch(boolean refresh) {
        // cur measures thread CPU time, so only CPU-heavy failures count as slower than the
        // timeout.
        long cur = 0;
        HttpURLConnection urlConnection = null;
        int timeout = 10 * 1000;
        this.body = null;
        try {
            URL url = new URL(this.url);
            // Same retry rule as AdRequest.post(): retry with 60 seconds only after a slow failure
            // while refresh is true. A quick failure throws at once, and a slow one with refresh
            // false ends silently.
            do {
                try {
                    cur = SystemClock.elapsedRealtime();
                    urlConnection = openConnection(url, timeout);
                    int status = urlConnection.getResponseCode();
                    if ( HttpURLConnection.HTTP_OK == status ) {
                        this.body = readStream(urlConnection.getInputStream());
                    } else {
                        throw new IOException("<response code=" + status + ",response msg=" + urlConnection.getResponseMessage());
                    }
                    break;
                } catch ( IOException e ) {
                    if ( (SystemClock.elapsedRealtime() - cur) > timeout ) {
                        timeout = 60 * 1000;
                    } else {
                        throw new IOException("SystemClock.elapsedRealtime()-cur) <= timeout");
                    }
                } finally {
                    if ( null != urlConnection ) {
                        urlConnection.disconnect();
                    }
                }
            } while ( refresh );
        } catch ( MalformedURLException e ) {
            // A malformed URL is rethrown as IOException, even though send() declares no checked
            // exception.
            throw sneakyThrow(new IOException(e.getMessage()));
        } catch ( IOException e ) {
            throw sneakyThrow(e);
        }
        return this;
    }

    /**
     * 파싱된 inapp 정보를 반환한다.
     *
     * @return AdResponse
     */
    public AdResponse getInfo() {
        return this.info;
    }

    /* 검사 예외를 throws 선언 없이 그대로 다시 던진다. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
