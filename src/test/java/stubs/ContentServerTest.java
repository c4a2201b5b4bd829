package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The content server stand-in over TLS, as the app's downloader meets it: the client trusts the
 * build-made certificate from the key store named by stubs.keystore, and nothing else.
 */
public class ContentServerTest {
    private static SSLContext trusting;

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServer.start(8443);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stubs.keystore")))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        trusting = SSLContext.getInstance("TLS");
        trusting.init(null, trust.getTrustManagers(), null);
    }

    private static HttpsURLConnection open(String path) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://localhost:8443" + path).openConnection();
        connection.setSSLSocketFactory(trusting.getSocketFactory());
        return connection;
    }

    @Test
    public void servesTheCatalogFromItsDataFolder() throws Exception {
        HttpsURLConnection connection = open("/timelines.json");
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("application/json"));
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body.contains("\"timelines\""));
        assertTrue(body.contains("\"feed\": \"editions/news-uk/feed.json\""));
    }

    @Test
    public void answersNotModifiedWhenNothingChangedSince() throws Exception {
        HttpsURLConnection first = open("/editions/news-uk/feed.json");
        assertEquals(200, first.getResponseCode());
        String lastModified = first.getHeaderField("Last-Modified");
        assertNotNull(lastModified);
        first.getInputStream().readAllBytes();

        HttpsURLConnection again = open("/editions/news-uk/feed.json");
        again.setRequestProperty("If-Modified-Since", lastModified);
        assertEquals(304, again.getResponseCode());
        assertEquals(lastModified, again.getHeaderField("Last-Modified"));
    }

    @Test
    public void storyPageSaysWhichEditionAndStoryListIt() throws Exception {
        HttpsURLConnection connection = open("/editions/news-europe/eu-1.html");
        assertEquals(200, connection.getResponseCode());
        assertEquals("news-europe", connection.getHeaderField("x-pugpig-edition"));
        assertEquals("eu-1", connection.getHeaderField("x-pugpig-page"));
    }
}
