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
        long m = 0L;
        long l=0L;
        while(m < n){
            l = in.skip(n - m);
            if (l == 0L) {
                int x = read();
                if (x < 0) {
                    return m;
                }
                l=1L;
            }
            m = m + l;
        }
        return m;
    }
}
