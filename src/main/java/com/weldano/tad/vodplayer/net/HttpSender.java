/*
 * Performs one blocking HTTP request and returns a string instead of throwing. The string is the
 * response body, the status code as text when the body is empty, or "error" when anything fails.
 * TagReporter decides success by matching on this string.
 */
package com.weldano.tad.vodplayer.net;

import com.weldano.tad.vodplayer.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {

    public static String send(String url, String method, String sendData) {

        StringBuilder responseBuilder = null;
        BufferedReader br = null;

        try {
            URL reqUrl = new URL(url);
            Logger.log("<sendHttp>");
            Logger.log("reqUrl" + url);

            HttpURLConnection con = (HttpURLConnection) reqUrl
                    .openConnection();
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod(method);
            con.setConnectTimeout(10000); // 10초

            // The body is written only for non-null, non-empty data, so for those requests the
            // output stream is never opened.
            if (sendData != null && !sendData.equals("")) {

                OutputStreamWriter ow = new OutputStreamWriter(
                        con.getOutputStream());

                ow.write(sendData);
                ow.flush();
                ow.close();
            }

            int resCode = con.getResponseCode();

            Logger.log("sendHttp resCode:" + resCode);

            // Any status other than 200 reads the error stream, so a failure body is returned just
            // like a success body. getErrorStream can return null when there is no body, and the
            // exception that follows ends in "error".
            InputStream is = (resCode == HttpURLConnection.HTTP_OK) ? con
                    .getInputStream() : con.getErrorStream();
            br = new BufferedReader(new InputStreamReader(is));

            responseBuilder = new StringBuilder();
            String src = "";
            // readLine drops line terminators, so a multi-line body comes back joined into a
            // single line.
            while ((src = br.readLine()) != null) {
                responseBuilder.append(src);
            }

            String result = "";

            if (responseBuilder != null && responseBuilder.length() > 0) {
                result = responseBuilder.toString();
            } else {
                // An empty body yields the status code instead, so 204 with no content returns
                // "204".
                result = String.valueOf(resCode);
            }

            Logger.log("sendHttp-result:" + result);

            return result;

        } catch (Exception e) {
            e.printStackTrace();
            // Malformed URLs, connect timeouts past the 10 second limit and read failures all
            // return this same literal.
            return "error";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
