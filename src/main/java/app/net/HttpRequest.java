/*
 * Builds and sends an HTTPS GET request. The constructor fixes the base URL and the query
 * parameters, and the public headers map may be filled before the call. execute joins the
 * parameters onto the URL with buildQueryUrl, opens the connection and reads the whole body as
 * UTF-8 text. It returns the body with the status code as an HttpResponse, and releases the stream
 * and connection before it returns or throws.
 */
package app.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import app.strings.TripleConcat;
import app.text.PairConcat;

public final class HttpRequest {
    public final String url;
    public final Map<String, String> params;
    /**
     * Starts empty; execute sends every entry it holds at call time as a request header, casting
     * keys and values to String.
     */
    public final HashMap headers;

    public HttpRequest(String url, HashMap params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Keys are appended as they are, values are URL-encoded as UTF-8 (a space becomes '+'), and a
     * null value leaves an empty value; pairs follow the map's iteration order. For {a="x y",
     * b=null} the pairs are "a=x+y" and "b=", joined by '&' in whichever order the map yields
     * them. An empty map returns baseUrl itself.
     */
    public static String buildQueryUrl(String baseUrl, Map queryParams) throws UnsupportedEncodingException {
        String query;
        StringBuilder queryBuilder = new StringBuilder();
        Iterator entryIterator = queryParams.entrySet().iterator();

        Map.Entry nextEntry;
        if (entryIterator.hasNext()) {
            nextEntry = (Map.Entry) entryIterator.next();
            queryBuilder.append((String) nextEntry.getKey());
            queryBuilder.append("=");
            queryBuilder.append(nextEntry.getValue() != null ? URLEncoder.encode((String) nextEntry.getValue(), "UTF-8") : "");
        }
        while (entryIterator.hasNext()) {
            nextEntry = (Map.Entry) entryIterator.next();
            queryBuilder.append("&");
            queryBuilder.append((String) nextEntry.getKey());
            queryBuilder.append("=");
            queryBuilder.append(nextEntry.getValue() != null ? URLEncoder.encode((String) nextEntry.getValue(), "UTF-8") : "");
        }
        query = queryBuilder.toString();
        if (query.isEmpty()) {
            return baseUrl;
        }
        // A base that already holds '?' gets the query after '&', unless the base already ends
        // with '&', so no second '?' is added.
        if (baseUrl.contains("?")) {
            return PairConcat.concat(baseUrl, !baseUrl.endsWith("&") ? "&".concat(query) : query);
        }
        return TripleConcat.concat(baseUrl, "?", query);
    }

    public final HttpResponse execute() throws IOException {
        InputStream inputStream = null;
        HttpsURLConnection urlConnection = null;
        try {
            String fullurl = buildQueryUrl(url, params);
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "GET Request URL: " + fullurl, null);
            }
            // The cast to HttpsURLConnection requires an https URL; connect and read timeouts are
            // 10000 ms each.
            urlConnection = (HttpsURLConnection) new URL(fullurl).openConnection();
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
                urlConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            urlConnection.connect();
            int statusCode = urlConnection.getResponseCode();
            // For status codes of 400 and above getInputStream throws IOException, so such replies
            // reach the caller as an exception rather than an HttpResponse.
            inputStream = urlConnection.getInputStream();
            String responseBody = null;
            if (inputStream != null) {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                char[] buffer = new char[8192];
                StringBuilder bodyBuilder = new StringBuilder();
                int read;
                while ((read = reader.read(buffer)) != -1) {
                    bodyBuilder.append(buffer, 0, read);
                }
                responseBody = bodyBuilder.toString();
            }
            return new HttpResponse(statusCode, responseBody);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

}
