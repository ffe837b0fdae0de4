package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form to the cross-promotion server and hands the answer to a callback, on the caller's
 * thread. The server address is the system property "promo.server.url", by default this machine.
 */
public class ApiClient {
    public static final String SERVER_URL_PROPERTY = "promo.server.url";

    public interface ResponseCallback {
        void onSuccess(int status, String body);

        void onError(int status, String body);
    }

    /**
     * url is the address to post to; empty means the configured server. params is the form body,
     * already encoded ("a=1&b=2"). flag is passed as false by every caller and changes nothing.
     * A 2xx status goes to onSuccess; any other status, or an I/O failure (status 0), to onError.
     */
    public static void request(String url, String params, boolean flag, ResponseCallback callback) {
        if (url == null || url.isEmpty()) {
            url = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8765/");
        }
        int status = 0;
        String body;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            body = in == null ? "" : readAll(in);
            connection.disconnect();
        } catch (IOException e) {
            callback.onError(status, String.valueOf(e.getMessage()));
            return;
        }
        if (status >= 200 && status < 300) {
            callback.onSuccess(status, body);
        } else {
            callback.onError(status, body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
