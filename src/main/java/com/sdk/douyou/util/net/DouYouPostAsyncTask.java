/*
 * Runs one form POST off the main thread. doInBackground encodes the fields, sends them and reads
 * the whole body as UTF-8 text; on an IOException it keeps the exception's text in error and
 * returns null. onPostExecute then runs on the main thread and passes the outcome to the listener.
 * AsyncTask runs the two steps in that order, so error is set before it is read.
 */
package com.sdk.douyou.util.net;

import android.os.AsyncTask;

import com.sdk.douyou.Constant;
import com.sdk.douyou.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to the backend and hands its reply to the listener on the main thread. The
 * reply is an envelope {"code":200,"msg":"...","data":...}: on code 200 getData receives data as
 * text (an object or an array), otherwise Fail receives msg.
 */
public class DouYouPostAsyncTask extends AsyncTask<Void, Void, String> {
    private static final int CODE_OK = 200;

    private final String url;
    private final Map<String, String> fields;
    private final HttpGetDataListener listener;
    /**
     * Set only when doInBackground fails with an IOException, and read by onPostExecute when the
     * reply is null.
     */
    private String error;

    public DouYouPostAsyncTask(String url, Map<String, String> fields, HttpGetDataListener listener) {
        this.url = url;
        this.fields = fields;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // Puts '&' only between pairs, so the fields {a=1, b=x y} become a=1&b=x+y.
                if (form.length() > 0) {
                    form.append('&');
                }
                // String.valueOf turns a null value into the text "null", so a missing token is
                // sent as token=null instead of failing the encode.
                form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // CONN_TIMEOUT is in seconds; both connecting and reading give up after it.
            connection.setConnectTimeout(Constant.CONN_TIMEOUT * 1000);
            connection.setReadTimeout(Constant.CONN_TIMEOUT * 1000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws an IOException for an HTTP error status, so such replies reach
            // Fail with the exception text and never go through the envelope.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so
                // the loop ends only at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String reply) {
        LogUtil.debug(url + " -> " + (reply != null ? reply : error));
        if (reply == null) {
            listener.Fail(error);
            return;
        }
        try {
            JSONObject envelope = new JSONObject(reply);
            // optInt gives 0 when code is missing or not a number, so such replies count as
            // failures; a code sent as the string "200" still passes because optInt converts it.
            if (envelope.optInt("code") == CODE_OK) {
                // If data is missing, opt returns null and getData receives the text "null"; an
                // object or array arrives as its JSON text.
                listener.getData(String.valueOf(envelope.opt("data")));
            } else {
                // optString gives an empty string when msg is missing.
                listener.Fail(envelope.optString("msg"));
            }
        } catch (JSONException e) {
            // A body that is not a JSON object, such as an HTML error page, ends up here.
            listener.Fail(e.toString());
        }
    }

    /**
     * Both methods run on the main thread. Fail receives an I/O exception's text, the backend's
     * msg or a parse error.
     */
    public interface HttpGetDataListener {
        void getData(String returnData);

        void Fail(String err);
    }
}
