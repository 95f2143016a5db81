/*
 * Sends SDK requests to one server endpoint and returns the decoded reply as a string. Each public
 * request method builds a query string with buildUrl, puts its payload into a JSONObject and hands
 * it to postRequest. postRequest adds the current auth block, encrypts the JSON with CryptoUtil,
 * gzips it and posts it. A status 200 reply stream is then gunzipped and decrypted by
 * decryptString. Every failure path ends in null, so callers must treat null as no usable reply.
 */
package com.peltemex.sdk.net;

import android.content.Context;

import com.peltemex.crypto.CryptoUtil;
import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.GameEvent;
import com.peltemex.sdk.model.PayInfo;
import com.peltemex.sdk.util.AuthManager;
import com.peltemex.sdk.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpApi {



    /**
     * Returns the raw response stream only on status 200. Any other status consumes the entity and
     * returns null, and every exception is logged and also yields null. The caller owns the
     * returned stream, and gunzip closes it.
     */
    private static InputStream postRequest(Context context, String url, JSONObject json) {

        InputStream in = null;

        HttpClient httpClient = NetUtil.createHttpClient(context);

        try {
            // A null client or a null payload skips the request entirely, so the method returns
            // null without any network call.
            if (httpClient != null && json != null) {
                HttpPost post = new HttpPost(url);
                HttpResponse httpResponse;

                post.setHeader("content-type","text/html");
                
                // Auth is refreshed before it is read so each request carries the current auth
                // state. It is written into the caller's JSONObject, so the object passed in is
                // changed.
                AuthManager.getInstance().refreshAuth();

                json.put(AuthManager.getInstance().auth.getKey(), AuthManager.getInstance().auth.toJson());

                String body = json.toString();

                String jsonStr = null;
                try {
                    jsonStr = CryptoUtil.encrypt(body, "3");
                    post.setEntity(new ByteArrayEntity(gzip(jsonStr)));
                } catch (Exception e) {

                    // When encryption or compression throws, no entity is set but the request is
                    // still sent. Its "exception" header carries the message, the plain body
                    // length and the encrypted length, which is 0 when encryption itself failed.
                    post.setHeader("exception", e.getMessage() + ";" + body.length() + ";" + (jsonStr != null ? jsonStr.length() : 0));

                    LogUtil.debug(HttpApi.class, e.getMessage());
                }

                httpResponse = httpClient.execute(post);
                int code = httpResponse.getStatusLine().getStatusCode();

                LogUtil.debug(HttpApi.class, "status: " + code);

                if (code == 200) {
                    // 成功接收
                    in = httpResponse.getEntity().getContent();

                } else {
                    // Consuming the entity of a non-200 reply frees the connection for the client
                    // to reuse.
                    EntityUtils.consume(httpResponse.getEntity());
                }
            }
        } catch (Exception e) {
            LogUtil.debug(HttpApi.class, e.getMessage());
        }
        return in;
    }


    /**
     * Only the auth block is added to the empty payload before it is posted with requestId 35;
     * returns the decrypted reply or null.
     */
    public static String fetchConfig(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("requestId", String.valueOf(35));


        String url = buildUrl("https://sdk.paygate.example/game/sdkInterface", map);

        JSONObject json = new JSONObject();

        try {
            InputStream inputStream = postRequest(context, url, json);

            if (inputStream != null) {

                byte[] byteData = gunzip(inputStream);

                return decryptString(byteData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 上报订单信息
     */
    public static String reportOrder(Context context, PayInfo payInfo ) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("requestId", String.valueOf(36));


        String url = buildUrl("https://sdk.paygate.example/game/sdkInterface", map);

        JSONObject json = new JSONObject();

        try {
            // The payload is keyed by payInfo.getKey(). A null payInfo throws NullPointerException
            // here, which the catch turns into a null result.
            json.put(payInfo.getKey(), payInfo.toJson());

            InputStream inputStream = postRequest(context, url, json);

            if (inputStream != null) {

                byte[] byteData = gunzip(inputStream);

                return decryptString(byteData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上报游戏事件
     */
    public static String reportEvent(Context context, GameEvent event) {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("requestId", String.valueOf(49));


        String url = buildUrl("https://sdk.paygate.example/game/sdkInterface", map);

        JSONObject json = new JSONObject();

        try {
            // The event is stored under its own key and posted with requestId 49; failures give
            // null just as in the other request methods.
            json.put(event.getKey(), event.toJson());

            InputStream inputStream = postRequest(context, url, json);

            if (inputStream != null) {

                byte[] byteData = gunzip(inputStream);

                return decryptString(byteData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 上报渠道信息
     */
    public static String reportChannels( Context context, Channel[] channels ) {

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("requestId", String.valueOf(37));


        String url = buildUrl("https://sdk.paygate.example/game/sdkInterface", map);
        // The first channel's category selects the request id, switching from 37 to 50 when it is
        // 1. This check runs outside the try, so an empty or null array throws to the caller.
        if (channels[0].category == 1) {
            // put replaces requestId in the same map, and buildUrl is applied again to the base
            // string, so the URL is rebuilt rather than appended to.
            map.put("requestId", String.valueOf(50));
            url = buildUrl("https://sdk.paygate.example/game/sdkInterface", map);
        }
        JSONObject json = new JSONObject();

        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < channels.length; ++i) {
                array.put(channels[i].toJson());
            }

            // All channels go in one array under the key "o", in the order they were passed.
            json.put("o", array);

            InputStream inputStream = postRequest(context, url, json);
            if (inputStream != null) {

                byte[] byteData = gunzip(inputStream);

                return decryptString(byteData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Adds fixed parameters a=3 and b=1 to params, which changes the caller's map. It then appends
     * every entry as ?k=v&k=v in HashMap iteration order, which is unspecified, and keys and
     * values are not URL-encoded. Example: {requestId=35, a=3, b=1} gives the base URL plus "?"
     * and three pairs in some order.
     */
    private static String buildUrl(String url, HashMap<String, String> params) {

        params.put("a", "3");
        params.put("b", "1");
        if (params != null) {
            StringBuffer sb = null;
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (sb == null) {
                    sb = new StringBuffer();
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                sb.append(key).append("=").append(value);
            }
            url += sb.toString();
        }

        return url;
    }

    /**
     * Turns the bytes into text in the platform default charset, then decrypts them with
     * CryptoUtil. Null or empty input, or a decryption failure, gives null.
     */
    private static String decryptString(byte[] byteString) {
        String result = null;
        if (byteString != null && byteString.length > 0) {

            try {
                result = CryptoUtil.decrypt(new String(byteString), "3");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Decompresses the whole stream into memory. The finally always closes the given stream, even
     * when the data is not valid gzip and the IOException propagates.
     */
    public static byte[] gunzip(InputStream in) throws IOException {
        try {
            GZIPInputStream gunzip = new GZIPInputStream(in);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int num;

            byte[] buf = new byte[1024];

            // read returns -1 at end of data, and the > 0 test also stops on a zero-length read.
            while ((num = gunzip.read(buf)) > 0) {

                out.write(buf, 0, num);

            }

            gunzip.close();

            out.close();

            return out.toByteArray();
        } finally {
            in.close();
        }
    }



    /**
     * Compresses the string's bytes, encoded in the default charset.
     */
    public static byte[] gzip(String primStr) throws IOException {

        ByteArrayInputStream inputStream = new ByteArrayInputStream(primStr.getBytes());


        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GZIPOutputStream gzipOut = new GZIPOutputStream(out);



        byte[] buf = new byte[1024];

        int num;

        while ((num = inputStream.read(buf, 0, buf.length)) != -1) {

            gzipOut.write(buf, 0, num);

        }

        // finish writes the gzip trailer before the buffer is read, so the bytes taken from out
        // form a complete gzip stream.
        gzipOut.finish();

        gzipOut.close();

        byte[] ret = out.toByteArray();

        out.flush();

        out.close();

        inputStream.close();

        return ret;

    }

    public static String fetchInitData(Context context) {
        HashMap<String, String> map = new HashMap<String, String>();

        // Same flow as fetchConfig but with requestId 25 and an empty payload apart from auth.
        map.put("requestId", String.valueOf(25));


        String url = buildUrl("https://sdk.paygate.example/game/sdkInterface", map);

        JSONObject json = new JSONObject();

        try {
            InputStream inputStream = postRequest(context, url, json);

            if (inputStream != null) {

                byte[] byteData = gunzip(inputStream);

                return decryptString(byteData);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




}
