package com.talvirio.sdk.utils;

import com.talvirio.sdk.common.LogUtils;
import com.talvirio.sdk.open.exception.AdLinkException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follows an ad's click link through its HTTP redirects to the final URL.
 */
public class RedirectUtils {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Follows 3xx Location headers at most maxRedirects times and returns the first URL that does
     * not redirect. A non-http(s) URL, e.g. market://, is returned without a request.
     */
    public static String resolveRedirects(String url, int maxRedirects) throws AdLinkException {
        if (url == null) {
            throw new AdLinkException("url is null");
        }
        String current = url;
        try {
            // A maxRedirects of 0 or less returns url without a request. After maxRedirects hops
            // the last Location is returned unchecked: with 2 and A->B->C, C is returned without
            // being requested.
            for (int redirects = 0; redirects < maxRedirects; redirects++) {
                if (!current.startsWith("http://") && !current.startsWith("https://")) {
                    return current;
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(current).openConnection();
                // Followed by hand, so each hop is counted and logged.
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                // Only the code and the Location header are needed, so the connection is closed
                // before deciding.
                conn.disconnect();
                if (code < 300 || code >= 400 || location == null) {
                    return current;
                }
                LogUtils.logErrorChunked("RedirectUtils", code + " -> " + location);
                // A relative Location is resolved against the URL that sent it.
                current = location.contains("://") ? location : new URL(new URL(current), location).toString();
            }
            return current;
        } catch (IOException e) {
            throw new AdLinkException(e);
        }
    }
}
