/*
 * Runs TagReporter.sendWithRetry once for a single EventData on its own thread, and only after the
 * caller calls start().
 */
package com.weldano.tad.vodplayer.net;

import com.weldano.tad.vodplayer.data.EventData;

/**
 * Sends one tag report off the UI thread.
 */
class TagSendThread extends Thread {
    final TagReporter reporter;
    private final EventData data;

    TagSendThread(TagReporter reporter, EventData data) {
        this.reporter = reporter;
        this.data = data;
    }

    @Override
    public void run() {
        reporter.sendWithRetry(data);
    }
}
