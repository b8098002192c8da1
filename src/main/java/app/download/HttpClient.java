package app.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking requests to the content server; callers run it off the UI thread. Each call returns the
 * response body, null on any failure, or "#TIME_OUT#" when the server does not answer in time.
 */
public class HttpClient {
    /**
     * Returned instead of null so callers can tell a time-out from other failures; callers compare
     * against this exact string.
     */
    private static final String TIME_OUT = "#TIME_OUT#";
    // the same time-outs as ThemeRepository.buildHttpClient
    private static final int TIMEOUT_MILLIS = 20000;

    public String getJson(String url) {
        return send(url, null);
    }

    /** Posts the category id as the form field "id" (-1 asks for the category list). */
    public String getCategoryJson(String url, int id) {
        // An int needs no URL encoding, so the form body is built by plain concatenation.
        return send(url, "id=" + id);
    }

    /** Posts the task type and page as the form fields "type" and "page". */
    public String request(String url, int taskType, int page) {
        return send(url, "type=" + taskType + "&page=" + page);
    }

    /** A GET, or a form POST when form is given. */
    private String send(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, including other 2xx codes, returns null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
            }
            // The body is collected whole before decoding, so a multi-byte UTF-8 character split
            // across two reads stays intact.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } catch (SocketTimeoutException e) {
            return TIME_OUT;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every return path, the non-200 one included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
