// Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
// a form-encoded HTTP POST through java.net.HttpURLConnection, off the main thread, with the
// reply handed to the listener on the main thread.
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AndroidNetworking {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static Request post(String url) {
        return new Request(url);
    }

    /** A POST request, built and sent by the same object. */
    public static final class Request {

        private final String url;
        private final StringBuilder body = new StringBuilder();

        Request(String url) {
            this.url = url;
        }

        /** Each request runs on its own thread at once, whatever its priority. */
        public Request setPriority(Priority priority) {
            return this;
        }

        public Request addBodyParameter(String key, String value) {
            if (body.length() > 0) body.append('&');
            try {
                body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /**
         * In the library, build returns a separate ANRequest; in this stub the builder itself is
         * the request.
         */
        public Request build() {
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    send(listener);
                }
            });
        }

        private void send(final JSONObjectRequestListener listener) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                String reply = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                if (status >= 400) {
                    // Unlike the library, whose ANError carries the HTTP status as an error code,
                    // this stub keeps the status only as text, and only when the reply body is
                    // empty.
                    fail(listener, reply.isEmpty() ? "HTTP " + status : reply);
                    return;
                }
                final JSONObject response = new JSONObject(reply);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            } catch (IOException | JSONException e) {
                fail(listener, String.valueOf(e));
            }
        }

        private static void fail(final JSONObjectRequestListener listener, final String errorBody) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new ANError(errorBody));
                }
            });
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) return "";
            try (InputStream stream = in) {
                return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
    }
}
