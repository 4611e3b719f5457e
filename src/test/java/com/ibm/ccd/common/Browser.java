package com.ibm.ccd.common;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.catalina.startup.Tomcat;

/**
 * Starts the program once, in-process on a free port with an in-memory database, and talks to it
 * as a browser (cookies kept, redirects followed).
 */
public class Browser {

    public static final String DB_URL = "jdbc:h2:mem:ccd;DB_CLOSE_DELAY=-1";

    private static Tomcat tomcat;

    private final CookieManager cookies = new CookieManager();
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    public static synchronized int port() throws Exception {
        if (tomcat == null) {
            System.setProperty("db_url", DB_URL);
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

    /** Logs in through the login form; returns the page it lands on. */
    public HttpResponse<String> login(String company, String user, String password) throws Exception {
        return post("/utils/login.jsp", "trigo_login", "1", "company_code", company, "user_name", user, "password", password);
    }

    /** Logs in as the seeded Admin of the hosting company trigo. */
    public Browser asAdmin() throws Exception {
        login("trigo", "Admin", "admin");
        return this;
    }

    /**
     * Makes (or remakes) a user of company acme (id 2), password "pw", whose own role (id = user id)
     * is granted the named object actions.
     */
    public static void user(int id, String name, int logFlag, String... grants) throws Exception {
        sql("MERGE INTO tsec_cmp_company KEY (cmp_company_id) VALUES (2, 'acme', 'Acme')",
            "DELETE FROM tsec_orm_object_role_map WHERE orm_role_id = " + id,
            "MERGE INTO tsec_scu_user (scu_user_id, scu_company_id, scu_user_name, scu_password, scu_first_name, scu_last_name,"
                + " scu_log_flag, scu_email) KEY (scu_user_id) VALUES (" + id + ", 2, '" + name + "', 'pw', 'Ann', 'Lee', " + logFlag
                + ", '" + name + "@acme.example')",
            "MERGE INTO tsec_rol_role KEY (rol_role_id) VALUES (" + id + ", 2, 'role" + id + "', null)",
            "MERGE INTO tsec_urm_user_role_map KEY (urm_user_id, urm_role_id) VALUES (" + id + ", " + id + ")");
        for (String grant : grants) {
            sql("INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name) VALUES (" + id + ", '" + grant + "')");
        }
    }

    /** Runs SQL statements on the program's database (the test's own rows). */
    public static void sql(String... statements) throws Exception {
        port();
        try (Connection c = DriverManager.getConnection(DB_URL); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    /** The first column of the query's first row. */
    public static String query(String sql) throws Exception {
        port();
        try (Connection c = DriverManager.getConnection(DB_URL); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private static URI uri(String path) throws Exception {
        return URI.create("http://localhost:" + port() + path);
    }

    /** Posts a multipart form: the file (none when fileName is null) in the field file, then fields name, value, ... */
    public HttpResponse<String> postFile(String path, String fileName, String content, String... fields) throws Exception {
        String boundary = "----form" + System.nanoTime();
        StringBuilder body = new StringBuilder();
        if (fileName != null) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
                .append(fileName).append("\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n");
        }
        for (int i = 0; i < fields.length; i += 2) {
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(fields[i])
                .append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        return client.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    /** Posts a body of this content type (a file for an upload endpoint, multipart form data, ...). */
    public HttpResponse<String> postBody(String path, String contentType, byte[] body) throws Exception {
        return client.send(HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body)).build(), HttpResponse.BodyHandlers.ofString());
    }
}
