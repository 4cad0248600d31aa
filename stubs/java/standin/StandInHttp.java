package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in: the HTTP that both network replacements in stubs/ do, over HttpURLConnection. Where the
 * system property "standin.server" holds a scheme and host (http://127.0.0.1:8080), every
 * request's scheme and host are replaced by it, so the fixed addresses in the code reach the
 * stand-in server.
 */
public class StandInHttp {
    public static final String PROPERTY = "standin.server";

    /**
     * The status code (-1 where no answer came) and the body, null where there was none.
     */
    public static class Result {
        public final int code;
        public final String body;

        Result(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isSuccess() {
            return code >= 200 && code < 300;
        }
    }

    public static String redirect(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            String file = new URL(url).getFile();
            return server.replaceAll("/+$", "") + (file.isEmpty() ? "/" : file);
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public static Result request(String method, String url, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(redirect(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return new Result(code, null);
            }
            try (InputStream input = in) {
                return new Result(code, new String(readAll(input), StandardCharsets.UTF_8));
            }
        } catch (IOException exception) {
            return new Result(-1, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
