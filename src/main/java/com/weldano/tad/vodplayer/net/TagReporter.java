/*
 * Turns playback events into tag lines and posts them to a fixed tag URL. Sending runs either on a
 * separate TagSendThread or synchronously through sendWithRetry. Each payload is the request's tag
 * header, a "|" and the event's type-specific tag data, and the event is stamped with the request
 * key first. A send counts as done when the response text contains "200" or "000"; otherwise it is
 * retried up to three times.
 */
package com.weldano.tad.vodplayer.net;

import com.weldano.tad.vodplayer.data.EventData;
import com.weldano.tad.vodplayer.data.RequestData;
import com.weldano.tad.vodplayer.log.Logger;

import java.util.ArrayList;

public class TagReporter {

    RequestData requestData;

    String tagUrl;

    ArrayList pending = new ArrayList<>();

    public TagReporter(RequestData requestData, String tagUrl) {
        this.requestData = requestData;
        this.tagUrl = tagUrl;
    }

    /**
     * Returns at once, handing this reporter and the event to a newly started TagSendThread.
     */
    public void reportAsync(EventData data) {
        TagSendThread task = new TagSendThread(this, data);
        task.start();
    }

    public boolean sendWithRetry(EventData data) {

        // Overwrites any key already on the event, so events sent through one reporter carry this
        // request's key.
        data.requestKey = requestData.requestKey;

        String type = data.type;
        String tagData = "";

        if ("V".equals(type)) {

            String assetId = data.assetId;
            int playtime = data.playtime;

            // View events with a playtime above 3600, or with no asset id, are not sent, yet true
            // is returned so they count as delivered.
            if (playtime > 3600)
                return true;

            // 콘텐츠 정보가 없는 겨우 무시
            if (assetId == null || "".equals(assetId))
                return true;

            tagData = data.getTagDataV();

        } else if ("C".equals(type)) {
            tagData = data.getTagDataC();
        } else if ("P".equals(type)) {
            tagData = data.getTagDataP();
        } else if ("R".equals(type)) {
            tagData = data.getTagDataR();
        } else if ("F".equals(type)) {
            tagData = data.getTagDataF();
        }

        // An unknown type leaves tagData empty, so only the header and "|" are posted.
        // String.valueOf turns a null header into "null".
        String resultData = new StringBuilder(String.valueOf(requestData.getTagHeader())).append("|").append(tagData).toString();

        Logger.log("tagUrl:" + tagUrl);
        Logger.log("resultData:" + resultData);

        try {

            String res = HttpSender.send(tagUrl, "POST", resultData);

            // This is a substring match on HttpSender's text result. A 200 status with an empty
            // body returns "200" and passes, as does any body containing "000"; "error" never
            // matches.
            if (res.contains("200") || res.contains("000")) {
                return true;
            }

            // Three retries follow the first attempt, each after a 20 second sleep. A failing send
            // therefore blocks the calling thread for at least 60 seconds, plus request time,
            // before returning false. An interrupted sleep is logged and the retry still proceeds.
            for (int i = 0; i < 3; i++) {

                Logger.log(String.valueOf(i) + ":retry HttpRequest!!");

                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                res = HttpSender.send(tagUrl, "POST", resultData);

                if (res.contains("200") || res.contains("000")) {
                    return true;
                }
            }
            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
