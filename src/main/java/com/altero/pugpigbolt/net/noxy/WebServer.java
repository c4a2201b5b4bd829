/*
 * Runs a local HTTP proxy on the loopback interface. A background thread binds a server socket,
 * publishes the localhost base URL and hands each accepted connection to a SocketHandler on a
 * thread pool, which fetches the path from the remote base URL. startServer sets the running flag
 * and blocks until the URL is known, while stopServer only clears the flag. The static isProxyUrl
 * helpers test whether a URL points at this localhost server.
 */
package com.altero.pugpigbolt.net.noxy;

import android.net.Uri;
import android.util.Base64;

import com.altero.pugpigbolt.App;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebServer implements Runnable {
    //Favicon served for /favicon.ico requests
    final static byte[] FAVICON_ICO = Base64.decode(
            "AAABAAEAEBACAAEAAQCwAAAAFgAAACgAAAAQAAAAIAAAAAEAAQAAAAAAgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA////AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAD//wAA//8AAP//AAD//wAA//8AAP//AAD//wAA//8AAP//AAD//wAA//8AAP//AAD//wAA//8AAP//AAD//wAA", Base64.NO_WRAP);

    /**
     * This is the requested port, and run() overwrites it with the OS-assigned port when the
     * requested one cannot be bound.
     */
    public int port;
    private String localBaseURL;
    private final String remoteBaseURL;

    /**
     * Must be true before run() starts, or the accept loop exits at once; startServer sets it
     * before starting the thread.
     */
    private final AtomicBoolean serverRunning = new AtomicBoolean();
    /**
     * Released once by run() after a socket is bound and localBaseURL is set, and startServer
     * waits on it.
     */
    private final CountDownLatch serverStarted = new CountDownLatch(1);

    public WebServer(int port, String remote) {
        this.port = port;

        this.remoteBaseURL = remote;
    }

    static public boolean isProxyUrl(Uri uri) {
        return uri != null && "http".equals(uri.getScheme()) && "localhost".equals(uri.getHost());
    }

    static public boolean isProxyUrl(String url) {
        return url != null && url.startsWith("http://localhost");
    }

    public String getLocalBaseURL() {
        return localBaseURL;
    }

    @Override
    public void run() {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket s = null;
        try {
            s = new ServerSocket(port, 50, loopback);
        } catch (IOException e) {
            App.getLog().w("Web Server couldn't bind port %d: %s", port, e);
        }
        if (s == null)
            try {
                // Port 0 asks the OS for any free port, and the actual number is read back so the
                // base URL is correct.
                s = new ServerSocket(0, 50, loopback);
                port = s.getLocalPort();
            } catch (IOException e) {
                App.getLog().w("Web Server couldn't bind any free port: %s", e);
            }

        if (s != null) {
            //noinspection SynchronizeOnThis
            synchronized (this) {
                // Written under the same lock that startServer holds when it reads the URL.
                localBaseURL = String.format(Locale.US, "http://%s:%s", "localhost", port);
            }

            try {
                final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                final int cores = Runtime.getRuntime().availableProcessors();
                final int coreThreadPoolSize = cores * 1;
                // With 4 cores this gives 4 core threads and a maximum of 64, and idle threads
                // beyond the core count end after 1 second.
                final int maxThreadPoolSize = cores * 16;
                final long keepAliveTime = 1 /*1s*/;
                final TimeUnit unit = TimeUnit.SECONDS;
                ThreadPoolExecutor executor = new ThreadPoolExecutor(coreThreadPoolSize, maxThreadPoolSize, keepAliveTime, unit, workQueue);

                App.getLog().v("Listening for %s/* (pool %s)", localBaseURL, coreThreadPoolSize);

                serverStarted.countDown();

                // The flag is checked only between connections, so after stopServer the loop ends
                // once the blocked accept returns.
                while (serverRunning.get()) {
                    try {
                        Socket c = s.accept();
                        executor.execute(new SocketHandler(c, remoteBaseURL));
                    } catch (Exception e) {
                        App.getLog().w("Failed to handle socket: %s", e.getLocalizedMessage());
                    }
                }
            } catch (Exception e) {
                App.getLog().w("Failed to bind to socket: %s", e.getLocalizedMessage());
            }
        }
    }

    public WebServer startServer() {
        serverRunning.set(true);
        Thread t = new Thread(this, "Web Server");
        t.start();

        do {
            App.getLog().v("Waiting for web server startup");
            try {
                serverStarted.await();
            } catch (InterruptedException e) {
                App.getLog().w("Web server startup interrupted: %s", e.getLocalizedMessage());
            }
            //noinspection SynchronizeOnThis
            synchronized (this) {
                if (getLocalBaseURL() != null) {
                    break;
                }
            }
        }
        while (true);
        App.getLog().v("Web server started");

        return this;
    }

    public void stopServer() {
        serverRunning.set(false);
    }
}
