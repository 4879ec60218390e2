/*
 * Runs HttpClient against a loopback HttpServer that answers each request with JSON describing the
 * method, raw query, Content-Type and body it received. Each request kind is sent and its echo
 * checked, and a second test shows that a listener typed String receives the raw response text and
 * that a 500 status reaches onFailure. Answer stores whichever arrives, and send polls it while
 * idling the main looper so callbacks posted there can run.
 */
package com.velrotor.asvstandard.http;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.Headers;
import okhttp3.ResponseBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer mServer;

    /** What the loopback server saw of a request. */
    static class Echo {
        String method;
        String query;
        String type;
        String body;
    }

    /**
     * The empty braces at each use create an anonymous subclass, which keeps the type argument in
     * the class's generic signature; the tests depend on String and Echo answers being parsed
     * differently.
     */
    static class Answer<T> extends HttpResponseListener<T> {
        /**
         * Written from the callback and read by the polling loop; null means no answer yet.
         */
        volatile Object value;

        @Override
        public void onResponse(T response, Headers headers) {
            value = response;
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            value = t;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port; backlog 0 uses the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            // JSONObject(true) keeps insertion order; null values such as a missing query or
            // Content-Type are left out of the text, which is why a plain GET echoes only method
            // and body.
            byte[] answer = new JSONObject(true).fluentPut("method", exchange.getRequestMethod())
                    .fluentPut("query", exchange.getRequestURI().getRawQuery())
                    .fluentPut("type", exchange.getRequestHeaders().getFirst("Content-Type"))
                    .fluentPut("body", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .toJSONString().getBytes(StandardCharsets.UTF_8);
            // Path /fail answers 500, every other path 200.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        mServer.start();
        // Base URL ends in a slash, so relative paths such as "echo" resolve under it.
        HttpClient.getInstance().init("http://127.0.0.1:" + mServer.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    /** Sends the request and lets the main looper run until the listener has its answer. */
    private static Object send(HttpRequest request, Answer<?> answer) throws InterruptedException {
        HttpClient.getInstance().send(request, answer);
        // At most 1000 rounds of 10 ms; a timeout returns null.
        for (int i = 0; i < 1000 && answer.value == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.value;
    }

    @Test
    public void sendEachMethodCode() throws Exception {
        // GET parameters travel in the query string and the body is empty.
        HttpRequest get = HttpRequest.requestGet("echo");
        get.putParam("q", "x");
        Echo echo = (Echo) send(get, new Answer<Echo>() {});
        assertEquals("GET", echo.method);
        assertEquals("q=x", echo.query);
        assertEquals("", echo.body);

        // Form POST puts parameters in the url-encoded body and sends no query.
        HttpRequest post = HttpRequest.requestPost("echo");
        post.putParam("name", "v");
        echo = (Echo) send(post, new Answer<Echo>() {});
        assertEquals("POST", echo.method);
        assertNull(echo.query);
        assertEquals("application/x-www-form-urlencoded", echo.type);
        assertEquals("name=v", echo.body);

        // putParam goes to the query string while putBody entries form the JSON body.
        HttpRequest body = HttpRequest.requestPostBody("echo");
        body.putParam("p", 1);
        body.putBody("k", "v");
        echo = (Echo) send(body, new Answer<Echo>() {});
        assertEquals("p=1", echo.query);
        assertEquals("application/json; charset=UTF-8", echo.type);
        assertEquals("{\"k\":\"v\"}", echo.body);

        // List bodies become a JSON array in the order the items were added.
        HttpRequest list = HttpRequest.requestPostBodyList("echo");
        list.addBodysList("a");
        list.addBodysList(2);
        echo = (Echo) send(list, new Answer<Echo>() {});
        assertEquals("[\"a\",2]", echo.body);

        File file = File.createTempFile("clip", ".txt");
        Files.write(file.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The upload is multipart: a part named after the putFile key and the file's name, holding
        // the file's bytes.
        HttpRequest upload = HttpRequest.requestPostUpload("echo");
        upload.putFile("file", file);
        echo = (Echo) send(upload, new Answer<Echo>() {});
        assertTrue(echo.type, echo.type.startsWith("multipart/form-data; boundary="));
        assertTrue(echo.body, echo.body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
        assertTrue(echo.body, echo.body.contains("Content-Type: application/octet-stream"));
        assertTrue(echo.body, echo.body.contains("hello"));
    }

    @Test
    public void stringListenerGetsRawTextAndErrorStatusReachesOnFailure() throws Exception {
        // Raw text exactly as sent, in insertion order.
        assertEquals("{\"method\":\"GET\",\"body\":\"\"}", send(HttpRequest.requestGet("echo"), new Answer<String>() {}));
        assertTrue(send(HttpRequest.requestGet("fail"), new Answer<Echo>() {}) instanceof Throwable);
    }
}
