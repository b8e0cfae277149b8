/*
 * Exercises the monitoring web app over real HTTP against the shared running server: the login
 * form with its CSRF token, the controller page, its JSON endpoint and the controller actions.
 * Each client carries a CookieManager, so the session cookie set at login goes with its later
 * requests. @BeforeAll waits until controller 1 is linked, because the JSON and disconnect checks
 * depend on that link.
 */
package com.torvaren.vds.webapp;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvaren.vds.RunningServerTest;
import com.torvaren.vds.TestSupport;
import com.torvaren.vds.entity.TbVdsCtlr;
import com.torvaren.vds.global.AppRepository;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.catalina.Context;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.web.embedded.tomcat.TomcatWebServer;
import org.springframework.boot.web.servlet.context.ServletWebServerApplicationContext;

/**
 * The monitoring page behind its login.
 */
class WebAppControllerTest extends RunningServerTest {
    static String base;

    @BeforeAll
    static void connected() throws Exception {
        // local.server.port holds the port actually bound, since start sets server.port to 0.
        base = "http://127.0.0.1:" + context.getEnvironment().getProperty("local.server.port");
        TestSupport.await("controller connected", () -> ctlr().getNetState() == 1);
    }

    static TbVdsCtlr ctlr() {
        return AppRepository.getInstance().getCtlrMap().get("1");
    }

    static HttpResponse<String> get(HttpClient client, String path) throws Exception {
        return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Posts the login form with the page's CSRF token; returns where the server redirects. */
    static String login(HttpClient client, String password) throws Exception {
        // The pattern expects the hidden input's attributes in the order name, type, value, as the
        // login page renders them.
        Matcher csrf = Pattern.compile("name=\"_csrf\" type=\"hidden\" value=\"([^\"]+)\"").matcher(get(client, "/login").body());
        assertThat(csrf.find()).isTrue();
        String form = "username=admin&password=" + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&_csrf=" + csrf.group(1);
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(base + "/login"))
                .header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form)).build(),
                HttpResponse.BodyHandlers.ofString());
        // HttpClient follows no redirects by default, so the login response's Location header
        // shows where it points. It is empty when no redirect came back.
        return response.headers().firstValue("Location").orElse("");
    }

    static HttpClient loggedIn() throws Exception {
        HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        assertThat(login(client, "1234")).endsWith("/controller");
        return client;
    }

    @Test
    void loginRefusesAWrongPasswordAndAcceptsTheConfiguredOne() throws Exception {
        HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        // A request without a session is redirected to the login page.
        assertThat(get(client, "/controller").headers().firstValue("Location").orElse("")).endsWith("/login");
        assertThat(login(client, "wrong")).endsWith("/login?error");
        assertThat(login(client, "1234")).endsWith("/controller");
        assertThat(get(client, "/controller").statusCode()).isEqualTo(200);

        // The host's first child context gives access to Tomcat's session manager. Every session
        // open after login must have a 300-second idle limit.
        Context webContext = (Context) ((TomcatWebServer) ((ServletWebServerApplicationContext) context).getWebServer())
                .getTomcat().getHost().findChildren()[0];
        assertThat(webContext.getManager().findSessions()).isNotEmpty()
                .allSatisfy(session -> assertThat(session.getMaxInactiveInterval()).isEqualTo(300));
    }

    @Test
    void pageListsTheValidControllersAndInfoAnswersJsonWhileConnected() throws Exception {
        HttpClient client = loggedIn();
        String page = get(client, "/controller").body();
        // VDS-T003 is seeded as not valid, so it must not appear on the page.
        assertThat(page).contains("VDS-T001", "VDS-T002", "127.0.0.2", "VDS01").doesNotContain("VDS-T003");

        HttpResponse<String> info = get(client, "/getControllerInfo");
        assertThat(info.statusCode()).isEqualTo(200);
        JsonNode json = new ObjectMapper().readTree(info.body());
        assertThat(json.get("1").get("netState").asInt()).isEqualTo(1);
        assertThat(json.get("1").get("channel").get("active").asBoolean()).isTrue();
        // Nothing listens for controller 2, so its netState stays 0.
        assertThat(json.get("2").get("netState").asInt()).isZero();
    }

    @Test
    void actionsResetTheConnectCountAndDisconnectAll() throws Exception {
        HttpClient client = loggedIn();
        // Starting from 5, the reset must leave the count at 1, not 0.
        ctlr().setConnectCount(5);
        assertThat(get(client, "/resetConnCount?id=1").body()).isEqualTo("통신 접속횟수를 초기화 하였습니다.");
        assertThat(ctlr().getConnectCount()).isEqualTo(1);

        assertThat(get(client, "/allDisconnectController").body()).isEqualTo("통신 연결 중인 제어기와의 통신 연결을 종료 하였습니다.");
        // Disconnecting all must close the fake controller's link. Controller 2 then gets the
        // reply for a controller with no link.
        assertThat(controller.linkClosed()).isTrue();
        assertThat(get(client, "/disconnectController?id=2").body()).isEqualTo("제어기는 현재 연결되어 있지 않습니다.");
    }
}
