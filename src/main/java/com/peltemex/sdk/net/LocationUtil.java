package com.peltemex.sdk.net;

import android.content.Context;

import com.peltemex.sdk.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class LocationUtil {

    /**
     * Returns "province_city", or only the province when city is empty. A non-200 status or any
     * exception gives "unknown". Timeouts are 5 s to connect and 10 s to read.
     */
    public static String lookupLocation(Context context) {
        try {
            HttpClient httpClient = NetUtil.createHttpClient(context);

            HttpGet get = new HttpGet("http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json");
            HttpParams param = get.getParams();
            HttpConnectionParams.setConnectionTimeout(param, 5000);
            HttpConnectionParams.setSoTimeout(param, 10000);

            HttpResponse httpResponse = httpClient.execute(get);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                String body = readStream(httpResponse.getEntity().getContent());
                LogUtil.debug("LocationUtil", body);
                JSONObject jsonObj = new JSONObject(body);
                String province = jsonObj.optString("province", "");
                province = decodeUnicode(province);
                String city = jsonObj.optString("city", "");
                city = decodeUnicode(city);
                String loc = null;
                if (city.equals("")) {
                    loc = province;
                } else {
                    loc = province + "_" + city;
                }
                return loc;
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    public static String readStream(InputStream in) throws IOException  {
        byte[] bytes = new byte[1024];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int byteNums = 0;
        // Reads at most 200 bytes per call into the 1024-byte buffer. The body is decoded as UTF-8
        // only at the end, so multi-byte characters split across reads stay whole.
        while( -1 != (byteNums = in.read(bytes,0,200))){
            out.write(bytes, 0, byteNums);
        }
        return out.toString("UTF-8");
    }

    public static String decodeUnicode(String ascii) {
        StringBuilder sb = new StringBuilder();
        int cursorPosition = 0;
        int charIndex = -1;
        while(true){
            charIndex = ascii.indexOf("\\u", cursorPosition);
            if(charIndex == -1){
                sb.append(ascii.substring(cursorPosition));
                break;
            } else {
                sb.append(ascii.substring(cursorPosition, charIndex));
                sb.append(decodeNativeChar(ascii, charIndex, 6).charAt(0));
                cursorPosition = charIndex+6;
            }

        }
        return sb.toString();
    }

    /**
     * decode picked string and convert it to a native unicode char.
     */
    private static String decodeNativeChar(String ascii,int charIndex,int len){
        String str = ascii.substring(charIndex, charIndex+len);
        if(str.length() != 6){
            throw new IllegalArgumentException("Ascii string of a native character must be 6 character.");
        }
        if(!"\\u".equals(str.substring(0, 2))){
            throw new IllegalArgumentException("Ascii string of a native character must start with \"\\u\".");
        }
        return ""+(char)((Integer.parseInt(str.substring(2, 4),16)<<8)+Integer.parseInt(str.substring(4, 6), 16));
    }

    /**
     * Starts a new thread on every call, so the callback runs on that thread, not the UI thread.
     */
    public static void requestLocation(Context context, LocationCallback callback) {
        new Thread(new LocationRunnable(context, callback)).start();
    }
}
