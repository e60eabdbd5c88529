package com.weldano.tad.sdk.network;

/**
 * Told by EventRequest when an event was queued, so the events get sent.
 */
public interface AdRequestInfo {
    /**
     * No event is passed, so the implementation must send whatever is queued.
     */
    public void requestEventNotice();
}
