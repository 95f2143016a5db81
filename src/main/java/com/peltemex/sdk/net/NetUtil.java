/*
 * Builds the Apache HttpClient used for requests, with timeouts, the system proxy and HTTPS on
 * 443, and tells whether any network is connected.
 */
package com.peltemex.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetUtil {

    /**
     * 创建 HttpClient, 设置了代理时经由代理
     */
    public static HttpClient createHttpClient(Context context) {
        HttpParams params = new BasicHttpParams();
        // Allows 10 s to connect, then at most 20 s without data between reads, before a timeout
        // exception ends the request.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        String host = Proxy.getDefaultHost();
        // getDefaultHost gives null when no proxy is set, and the client then connects directly.
        if (host != null) {
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, Proxy.getDefaultPort()));
        }
        DefaultHttpClient client = new DefaultHttpClient(params);
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return client;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, so the answer is false rather than an exception.
        return info != null && info.isConnected();
    }
}
