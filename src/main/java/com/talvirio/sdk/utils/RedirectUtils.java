package com.talvirio.sdk.utils;

import com.talvirio.sdk.common.log.Logger;
import com.talvirio.sdk.core.exception.SdkException;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RedirectUtils {

    /**
     * Null or empty input is returned unchanged, and a limit of 0 or less means no limit. With a
     * limit of 2, the first fetch gives A→B, then B→C is count 1, and C→D is count 2 and throws
     * because the chain is still moving. Had C returned C, the loop would end with C.
     */
    public static String resolveRedirects(String originalUrl, int maxRedirectNum) throws SdkException {
        try {
            String finalUrl = originalUrl;
            if (originalUrl != null && !originalUrl.equals("")) {
                String newUrl = fetchRedirect(originalUrl);
                Logger.logDebug("RedirectUtils","NewUrl=" + newUrl);

                int count = 0;
                // requestLocation returns its own input when there is no Location header, so equal
                // URLs mark the end of the chain.
                while (!originalUrl.equals(newUrl) && newUrl != null && !newUrl.equals("") && !newUrl.startsWith("market://")) {
                    originalUrl = newUrl;
                    newUrl = fetchRedirect(newUrl);

                    Logger.logDebug("RedirectUtils","NewUrl=" + newUrl);

                    count++;
                    if (maxRedirectNum > 0 && count >= maxRedirectNum && !originalUrl.equals(newUrl)) {
                        throw new SdkException("max redirect times exceed");
                    }
                }

                finalUrl = newUrl;
            }
            return finalUrl;
        } catch (Throwable e) {
            throw rethrowUnchecked(e);
        }
    }

    private static String fetchRedirect(final String url) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future future = executor.submit(new Callable() {
            @Override
            public Object call() throws Exception {
                return doRequest();
            }

            public String doRequest() throws Exception {
                return requestLocation(url);
            }
        });
        executor.shutdown();

        // Blocks until the hop finishes; a failure inside the task arrives here wrapped in an
        // ExecutionException.
        String newUrl = (String) future.get();

        return newUrl;
    }

    private static String requestLocation(String url) throws Exception {
        HttpURLConnection hc;
        URL urlObject;

        String newUrl;
        urlObject = new URL(url);
        hc = (HttpURLConnection) urlObject.openConnection();
        hc.setInstanceFollowRedirects(false);
        // The connection opens and the request is sent by getHeaderField below; connecting is
        // bounded at 1000 ms.
        hc.setConnectTimeout(1000);
        newUrl = hc.getHeaderField("Location");
        hc.disconnect();

        newUrl = newUrl != null && !newUrl.equals("") ? newUrl : url;

        // a relative Location is resolved against the requested URL's host
        if (!newUrl.startsWith("market://") && newUrl.startsWith("/")) {
            URL tmp = new URL(url);
            String protocol = tmp.getProtocol();
            int port = tmp.getPort();
            String host = tmp.getHost();
            String location = protocol + "://" + host;
            if (port > 0 && port != 80) {
                location = location + ":" + port;
            }

            newUrl = location + newUrl;
        }

        return newUrl;
    }

    // passes any exception on unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased and never checked at run time, and the caller's T is inferred as
        // an unchecked type, so even a checked exception leaves without wrapping.
        throw (T) thrown;
    }
}
