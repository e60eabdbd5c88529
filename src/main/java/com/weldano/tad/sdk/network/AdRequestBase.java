package com.weldano.tad.sdk.network;

import com.weldano.tad.sdk.AdBundle;

/**
 * A request whose answer is an ad.
 */
public abstract class AdRequestBase extends Request {

    /**
     * The ad parsed by execute(), or null when there was none.
     */
    public abstract AdBundle getResponse();
}
