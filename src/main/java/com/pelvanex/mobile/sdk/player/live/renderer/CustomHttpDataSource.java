/*
 * Extends the default HTTP data source so that every open first asks the subclass for a signed
 * cookie and, if it is non-empty, sets it as the Cookie request property before the normal open
 * runs. The cookie is fetched again on each open, so a subclass that returns a changing value
 * makes later requests carry the newest one.
 */
package com.pelvanex.mobile.sdk.player.live.renderer;

import android.text.TextUtils;

import com.google.android.afexoplayer.upstream.DataSpec;
import com.google.android.afexoplayer.upstream.DefaultHttpDataSource;
import com.google.android.afexoplayer.upstream.HttpDataSource;
import com.google.android.afexoplayer.upstream.TransferListener;

import com.google.android.afexoplayer.upstream.Predicate;

/**
 * HTTP data source that attaches the signed cookie, when present, to every request it opens.
 */
public abstract class CustomHttpDataSource extends DefaultHttpDataSource {

    public CustomHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
        super(userAgent, contentTypePredicate);
    }

    public CustomHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
                                TransferListener listener) {
        super(userAgent, contentTypePredicate, listener);
    }

    public CustomHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
                                TransferListener listener, int connectTimeoutMillis,
                                int readTimeoutMillis) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis);
    }

    public CustomHttpDataSource(String userAgent, Predicate<String> contentTypePredicate,
                                TransferListener listener, int connectTimeoutMillis,
                                int readTimeoutMillis,
                                boolean allowCrossProtocolRedirects) {
        super(userAgent, contentTypePredicate, listener, connectTimeoutMillis, readTimeoutMillis,
                allowCrossProtocolRedirects);
    }

    /**
     * The header is set before super.open so the connection this call creates includes it. An
     * empty cookie leaves any Cookie property set earlier in place rather than removing it.
     */
    @Override
    public long open(final DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
        String signedCookie = getSignedCookie();
        if (!TextUtils.isEmpty(signedCookie)) {
            setRequestProperty("Cookie", signedCookie);
        }
        return super.open(dataSpec);
    }

    /**
     * Read on every open; a null or empty result adds no Cookie header for that request.
     */
    public abstract String getSignedCookie();
}
