/*
 * Serves /iplookup on port 80 and /game/sdkInterface over TLS on 443 from one handler.
 * sdkInterface bodies are gunzipped and decrypted with the "a" query parameter as key, answered by
 * requestId, then encrypted and gzipped back. handle is synchronized, so the recorded lists and
 * maps change one request at a time, and any exception gives 400 with no body. stop must run
 * before another instance can bind the same ports.
 */
package com.peltemex.standin;

import com.peltemex.crypto.CryptoUtil;
import com.peltemex.sdk.model.Channel;
import com.peltemex.sdk.model.GameEvent;
import com.peltemex.sdk.model.ReturnData;
import com.peltemex.sdk.net.HttpApi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's payment back end (/game/sdkInterface, over TLS only, port 443) and the IP
 * lookup service (/iplookup/iplookup.php, port 80), which can't be had here. The test run's hosts
 * file and key store (pom.xml) give it both host names on 127.0.0.1, so the URLs in the code stay.
 * It keeps what it is sent and answers from that and from what it is given.
 */
public class StandInServer implements HttpHandler {

    /** requestId of every request that decrypted, in order */
    public final List<String> requestIds = new ArrayList<String>();

    /** channels reported by requestId 37 and 50, by channelId */
    public final Map<String, JSONObject> channels = new LinkedHashMap<String, JSONObject>();

    /** events reported by requestId 49 */
    public final JSONArray events = new JSONArray();

    private final Map<String, JSONObject> locations = new HashMap<String, JSONObject>();

    private final String initData;

    private final String config;

    private final HttpServer server;

    private final HttpsServer secureServer;

    /** initData and config: the JSON texts that requestId 25 and 35 answer */
    public StandInServer(String initData, String config) throws Exception {
        this.initData = initData;
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/iplookup/iplookup.php", this);
        server.start();
        secureServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secureServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        secureServer.createContext("/game/sdkInterface", this);
        secureServer.start();
    }

    /** what the IP lookup answers for a caller at this address; an empty city is left out */
    public void putLocation(String address, String province, String city) throws Exception {
        JSONObject loc = new JSONObject().put("province", province);
        locations.put(address, city.length() > 0 ? loc.put("city", city) : loc);
    }

    public void stop() {
        server.stop(0);
        secureServer.stop(0);
    }

    /** answers 200, or 400 for an unknown caller, a body that does not decrypt or an unknown requestId */
    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            if (exchange.getRequestURI().getPath().startsWith("/iplookup")) {
                body = locations.get(exchange.getRemoteAddress().getAddress().getHostAddress()).toString().getBytes("UTF-8");
            } else {
                String key = param(exchange, "a");
                String request = CryptoUtil.decrypt(new String(HttpApi.gunzip(exchange.getRequestBody())), key);
                JSONObject answer = answer(param(exchange, "requestId"), new JSONObject(request));
                body = HttpApi.gzip(CryptoUtil.encrypt(answer.toString(), key));
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 400 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private static String param(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    private JSONObject answer(String requestId, JSONObject request) throws Exception {
        requestIds.add(requestId);
        if ("25".equals(requestId)) {
            return new JSONObject(initData);
        } else if ("35".equals(requestId)) {
            return new JSONObject(config);
        }
        String channelKey = new Channel().getKey();
        ReturnData result = new ReturnData();
        JSONObject answer = new JSONObject();
        if ("36".equals(requestId)) {
            result.code = channels.isEmpty() ? 1 : 0;
            answer.put(channelKey, new JSONArray(channels.values()));
        } else if ("37".equals(requestId) || "50".equals(requestId)) {
            JSONArray sent = request.getJSONArray(channelKey);
            for (int i = 0; i < sent.length(); ++i) {
                channels.put(sent.getJSONObject(i).getString("channelId"), sent.getJSONObject(i));
            }
        } else if ("49".equals(requestId)) {
            events.put(request.getJSONObject(new GameEvent().getKey()));
        } else {
            throw new IllegalArgumentException("unknown requestId " + requestId);
        }
        return answer.put(result.getKey(), result.toJson());
    }
}
