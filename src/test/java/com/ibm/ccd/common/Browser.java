package com.ibm.ccd.common;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.startup.Tomcat;

/** Starts the program once, in-process on a free port, and talks to it as a browser (cookies kept). */
public class Browser {

    private static Tomcat tomcat;

    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    public static synchronized int port() throws Exception {
        if (tomcat == null) {
            tomcat = Start.start(0);
        }
        return tomcat.getConnector().getLocalPort();
    }

    public HttpResponse<String> get(String path) throws Exception {
        return client.send(HttpRequest.newBuilder(uri(path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts a form; fields are name, value, name, value, ... */
    public HttpResponse<String> post(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        return client.send(HttpRequest.newBuilder(uri(path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    private static URI uri(String path) throws Exception {
        return URI.create("http://localhost:" + port() + path);
    }
}
