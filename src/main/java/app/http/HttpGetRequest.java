/*
 * Performs a blocking HTTPS GET and returns its status code and body as a Crashlytics
 * HttpResponse. The constructor stores the base URL and the query parameters, and creates an
 * empty, mutable header map that callers can fill before calling execute. execute builds the final
 * URL with buildQueryString, adds the headers, connects, and reads the whole body as UTF-8 text.
 * The stream and the connection are released on both the success path and the failure path.
 */
package app.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.google.firebase.crashlytics.internal.network.HttpResponse;

public class HttpGetRequest {
    /**
     * Headers start empty and are applied in execute's loop, so entries must be added before
     * execute runs.
     */
    public final String url;
    public final Map<String, String> headers;
    public final Map<String, String> params;

    public final String buildQueryString(String str, Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        if (it.hasNext()) {
            Map.Entry<String, String> next = it.next();
            StringBuilder a2 = new StringBuilder();
            a2.append(next.getKey());
            a2.append("=");
            a2.append(next.getValue() == null ? "" : next.getValue());
            sb.append(a2.toString());
            while (it.hasNext()) {
                Map.Entry<String, String> next2 = it.next();
                StringBuilder a3 = new StringBuilder("&");
                a3.append(next2.getKey());
                a3.append("=");
                a3.append(next2.getValue() == null ? "" : next2.getValue());
                sb.append(a3.toString());
            }
        }
        String sb2 = sb.toString();
        // An empty map yields an empty string, so the base URL comes back unchanged, with no
        // dangling ?.
        if (sb2.isEmpty()) {
            return str;
        }
        // A base that already has a query gets an & joiner, unless it already ends with one, so no
        // empty pair appears.
        if (str.contains("?")) {
            if (!str.endsWith("&")) {
                sb2 = "&" + sb2;
            }
            return str + sb2;
        }
        return str + "?" + sb2;
    }

    public HttpResponse execute() throws IOException {
        InputStream inputStream = null;
        String sb = null;
        HttpsURLConnection httpsURLConnection =
                null;
        int responseCode;
        try {
            String buildQueryString = buildQueryString(this.url, this.params);
            String message = "GET Request URL: " + buildQueryString;
            // Level 2 is Log.VERBOSE, so the full URL is logged only when verbose logging is
            // enabled for this tag.
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", message, null);
            }
            // The cast requires an https URL. Any failure from here on lands in the catch below,
            // which releases whatever was opened.
            httpsURLConnection =
                    (HttpsURLConnection) new URL(buildQueryString).openConnection();
            // Both timeouts are in milliseconds: ten seconds to connect and ten seconds for each
            // read.
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                httpsURLConnection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            httpsURLConnection.connect();
            // The status code is read before the body. HttpURLConnection's getInputStream throws
            // for error statuses, so those responses leave through the catch and are not returned.
            responseCode = httpsURLConnection.getResponseCode();
            inputStream = httpsURLConnection.getInputStream();
            if (inputStream != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // Reads in 8192-char chunks until end of stream, appending only the count that
                // each read returned.
                char[] cArr = new char[8192];
                StringBuilder sb3 = new StringBuilder();
                while (true) {
                    int read = bufferedReader.read(cArr);
                    if (read == -1) {
                        break;
                    }
                    sb3.append(cArr, 0, read);
                }
                sb = sb3.toString();
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            // Rethrown unchanged after cleanup, so callers see the original exception.
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        httpsURLConnection.disconnect();
        return new HttpResponse(responseCode, sb);
    }

    public HttpGetRequest(String str, Map<String, String> map) {
        this.url = str;
        this.params = map;
        this.headers = new HashMap<>();
    }
}
