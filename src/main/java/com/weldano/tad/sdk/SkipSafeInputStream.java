/*
 * Input stream wrapper whose skip keeps going until the requested count is reached, reading single
 * bytes when the wrapped skip makes no progress.
 */
package com.weldano.tad.sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class SkipSafeInputStream extends FilterInputStream{

    public SkipSafeInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(final long n) throws IOException {
        long skipped = 0L;
        long step=0L;
        while(skipped < n){
            step = in.skip(n - skipped);
            // When the wrapped skip returns 0, one byte is read instead; end of stream returns the
            // count so far.
            if (step == 0L) {
                int x = read();
                if (x < 0) {
                    return skipped;
                }
                step=1L;
            }
            skipped = skipped + step;
        }
        return skipped;
    }
}
