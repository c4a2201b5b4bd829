/*
 * Runs sign-in, verification and renewal against a local HttpServer whose replies depend on the
 * user name or token in the query. Each request is recorded in calls so the test can check their
 * order. signIn points PugpigAuthorisation's URL templates at that server, starts
 * loginWithSubscriberData and pumps the main looper until the callback fires. Each test then
 * checks the resulting token, subscription state or error.
 */
package com.altero.pugpig.net.auth;

import com.altero.pugpigbolt.Boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altero.pugpig.util.Dictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A token the backend refuses is renewed once and verified again; a refused renewal signs the
 * reader out. The backend here gives tokens by user name ("old" for reader, "revoked" for
 * revoked), refuses "old" and "revoked" on verify, and renews only "old".
 */
@RunWith(RobolectricTestRunner.class)
public class PugpigAuthorisationRenewalTest {

    private HttpServer server;
    /**
     * Synchronized because the server's handler threads add entries while the test thread reads
     * the list.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startBackend() throws IOException {
        Boot.app();
        // Port 0 lets the system pick a free port, which signIn reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/auth/test/", this::answer);
        server.start();
    }

    @After
    public void stopBackend() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        // For a path such as /auth/test/sign_in/ the split gives an empty string, auth, test and
        // sign_in, so index 3 is the endpoint name.
        String endpoint = exchange.getRequestURI().getPath().split("/")[3];
        String query = exchange.getRequestURI().getQuery();
        // Captures the value after token=. A query without token= comes back unchanged, but only
        // the sign_in branch meets one, and that branch never reads token.
        String token = query.replaceAll(".*token=([^&]*).*", "$1");
        String body;
        if (endpoint.equals("sign_in")) {
            calls.add("sign_in");
            body = query.contains("username=revoked") ? "<token>revoked</token>" : "<token>old</token>";
        } else {
            calls.add(endpoint + ":" + token);
            if (endpoint.equals("renew_token")) {
                body = token.equals("old") ? "<token>new</token>" : "<error message=\"Unknown token\"/>";
            } else {
                body = token.equals("new") ? "<subscription state=\"active\"/>" : "<error message=\"Token expired\"/>";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Every reply, refusals included, goes out with status 200; a refusal differs from an
        // answer only by its error root in the body.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private AuthError signIn(PugpigAuthorisation auth, String username) throws InterruptedException {
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/test/";
        auth.setDefaultParams("&uuid=test-device");
        auth.initWithName("renewal-test", base + "sign_in/?%s", base + "renew_token/?token=%s", base + "verify_subscription/?token=%s", "");
        Dictionary credentials = new Dictionary();
        credentials.setObject(username, "username");
        AtomicReference<AuthError> result = new AtomicReference<>();
        // A one-element array lets the callback lambda set the flag, which a local boolean would
        // not allow.
        boolean[] done = {false};
        auth.loginWithSubscriberData(credentials, error -> {
            result.set(error);
            done[0] = true;
        });
        // Idling the main looper runs whatever is posted to it, and the sleeps leave the server
        // threads time to reply; 1000 rounds of 10 ms allow about ten seconds.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from sign-in", done[0]);
        return result.get();
    }

    @Test
    public void refusedTokenIsRenewedAndVerifiedAgain() throws InterruptedException {
        PugpigAuthorisation auth = new PugpigAuthorisation();
        assertNull(signIn(auth, "reader"));
        // The reader's path: old is refused on verify, renewed once into new, and new verifies as
        // active.
        assertEquals(Arrays.asList("sign_in", "verify_subscription:old", "renew_token:old", "verify_subscription:new"), calls);
        assertEquals("new", auth.activeToken());
        assertTrue(auth.hasPurchasedSubscription());
    }

    @Test
    public void refusedRenewalSignsOut() throws InterruptedException {
        PugpigAuthorisation auth = new PugpigAuthorisation();
        AuthError error = signIn(auth, "revoked");
        // revoked is refused on verify and again on renewal, so the error carries the renewal's
        // Unknown token message.
        assertEquals(AuthError.SIGN_IN, error.code());
        assertEquals("Unknown token", error.customMessage());
        assertFalse(auth.hasLoggedIn());
    }
}
