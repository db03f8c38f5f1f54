// Stand-in for the app's own server, written for this project: answers the subscription expiry call
// (RestClient posts {product_id, purchase_token} to ApiList.getSubscriptionExpireDate()) on
// 127.0.0.1 only. For a purchase the billing stand-in holds it gives expiryTimeMillis, the purchase
// time plus 30 days (the billing stand-in's plans renew monthly); for any other, status 404 with an
// error message. start() runs it once per process and sets the system property fenmelin.api, the
// base URL ApiList reads, to it.
package com.fenmelin.server;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.fenmelin.api.ApiList;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ExpiryServer {

    private static final long MONTH = 30L * 24 * 60 * 60 * 1000;

    private static String baseUrl;

    // Starts the server unless it runs already, points ApiList at it and returns its base URL.
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/" + ApiList.ANDROIDCALLBACKEXPIREDATE, exchange -> {
                int status = 404;
                String answer = "{\"error\":{\"message\":\"No such subscription.\"}}";
                try {
                    JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    for (Purchase purchase : BillingClient.newBuilder(null).build().queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList()) {
                        if (purchase.getSku().equals(request.optString("product_id"))
                                && purchase.getPurchaseToken().equals(request.optString("purchase_token"))) {
                            status = 200;
                            answer = new JSONObject().put("expiryTimeMillis", String.valueOf(purchase.getPurchaseTime() + MONTH)).toString();
                        }
                    }
                } catch (JSONException e) {
                    status = 400;
                }
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("fenmelin.api", baseUrl);
        return baseUrl;
    }
}
