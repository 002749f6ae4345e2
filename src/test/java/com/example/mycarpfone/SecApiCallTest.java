/*
 * Plain JUnit tests of SecApiCall and SecApiCardCall against an OkHttp MockWebServer. Each
 * callback adds its reply to the replies queue. reply waits up to 10 seconds for it, because the
 * calls answer on another thread. The tests check the method, body and headers each call sends,
 * and that a failing status is reported as "Error".
 */
package com.example.mycarpfone;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class SecApiCallTest {

    MockWebServer server = new MockWebServer();
    BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    @After
    public void stop() throws Exception {
        server.close();
    }

    String reply() throws InterruptedException {
        // Returns null on timeout, which then fails the following assertEquals.
        return replies.poll(10, TimeUnit.SECONDS);
    }

    static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void secApiCallPostsJsonAndGetsForShortBodies() throws Exception {
        // Responses are served in order: the first call gets the 200 body, the second the 500.
        server.enqueue(new MockResponse().setBody("{\"cussess\":1}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        SecApiCall call = new SecApiCall();
        call.setSecApiCallBack(replies::add);

        // This array body is posted as JSON; the "{}" body below goes out as a GET instead.
        call.getSecItem(server.url("/user/task").toString(), "[{\"a\":1}]");
        assertEquals("{\"cussess\":1}", reply());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("application/json; charset=utf-8", post.getHeader("Content-Type"));
        assertEquals("[{\"a\":1}]", post.getBody().readUtf8());

        call.getSecItem(server.url("/x").toString(), "{}");
        assertEquals("Error", reply());
        assertEquals("GET", server.takeRequest().getMethod());
    }

    @Test
    public void secApiCardCallPostsEveryFieldAndGetsWithHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        SecApiCardCall call = new SecApiCardCall();
        call.setSecApiCallBack(replies::add);

        // Names and values pair by position into the form body "a=1&b=2"; no headers are given
        // here.
        call.getSecItem(server.url("/payment").toString(), list("a", "b"), list("1", "2"), list(), list());
        assertEquals("ok", reply());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("a=1&b=2", post.getBody().readUtf8());

        ArrayList<String> names = list("H1", "H2");
        // Runs with zero, one and two header names against two values. Only the named headers may
        // be sent, each with the value at its position.
        for (int headers = 0; headers <= 2; headers++) {
            server.enqueue(new MockResponse().setResponseCode(404));
            call.getSecItem(server.url("/x").toString(), list(), list(), new ArrayList<>(names.subList(0, headers)), list("v1", "v2"));
            assertEquals("Error", reply());
            RecordedRequest get = server.takeRequest();
            assertEquals("GET", get.getMethod());
            assertEquals(headers > 0 ? "v1" : null, get.getHeader("H1"));
            assertEquals(headers > 1 ? "v2" : null, get.getHeader("H2"));
        }
    }
}
