// Stand-in for the store's details page, written for this project: the page that GetVersionCode
// reads the listed version name from (SplashActivity.goToPlayStore opens the same page), served on
// 127.0.0.1 only. It lists the version that the system property store_version gives, read at each
// request, and no version when none is given. start() runs it once per process and sets the system
// property fenmelin.store, the base URL GetVersionCode reads, to it.
package com.fenmelin.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StoreServer {

    private static String baseUrl;

    // Starts the server unless it runs already, points GetVersionCode at it and returns its base URL.
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/store/apps/details", exchange -> {
                String version = System.getProperty("store_version");
                String page = "<html><body><h1>" + exchange.getRequestURI().getQuery() + "</h1>"
                        + (version == null ? "" : "<div itemprop=\"softwareVersion\">" + version + "</div>")
                        + "</body></html>\n";
                byte[] body = page.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("fenmelin.store", baseUrl);
        return baseUrl;
    }
}
