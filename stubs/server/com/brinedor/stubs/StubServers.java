package com.brinedor.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, on loopback only. stubs/hosts points their host names at
 * 127.0.0.1 (-Djdk.net.hosts.file); plain http is served on port 80 and https on 443 with the
 * certificate in stubs/server/stubs.p12, which the JVM trusts through stubs/server/trust.p12.
 * Each server's paths are registered in {@link #handlers()}.
 */
public final class StubServers {

    private static final String RUNNING = "com.brinedor.stubs.running";

    private StubServers() {
    }

    /** Paths served over http (port 80). */
    private static Map<String, HttpHandler> handlers() {
        Map<String, HttpHandler> map = new LinkedHashMap<>();
        map.put("/androidtools/speedtestfile.zip", new SpeedTestFileHandler());
        map.put("/locker/wallpaper/", new WallpaperServer());
        return map;
    }

    /** Paths served over https (port 443). */
    private static Map<String, HttpHandler> secureHandlers() {
        Map<String, HttpHandler> map = new LinkedHashMap<>();
        WifiPasswordServer wifiPasswords = new WifiPasswordServer();
        map.put("/open/storeWifi", wifiPasswords);
        map.put("/open/getWifi", wifiPasswords);
        return map;
    }

    /**
     * Starts both servers once per JVM. Robolectric loads this class anew for each of its
     * sandboxes, so the running servers are kept in the JVM's system properties, which all of
     * them share; a port already taken by another process is left to it.
     */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(RUNNING) != null) {
                return;
            }
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                for (Map.Entry<String, HttpHandler> e : handlers().entrySet()) {
                    http.createContext(e.getKey(), e.getValue());
                }
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();
                System.getProperties().put(RUNNING, new HttpServer[]{http});

                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (Map.Entry<String, HttpHandler> e : secureHandlers().entrySet()) {
                    https.createContext(e.getKey(), e.getValue());
                }
                https.setExecutor(Executors.newCachedThreadPool());
                https.start();
                System.getProperties().put(RUNNING, new HttpServer[]{http, https});
            } catch (IOException e) {
                System.err.println("stub servers not started: " + e);
            }
        }
    }

    /** Stops both servers, so that a test can see the app's error path. */
    public static void stop() {
        synchronized (System.getProperties()) {
            HttpServer[] running = (HttpServer[]) System.getProperties().remove(RUNNING);
            if (running != null) {
                for (HttpServer server : running) {
                    server.stop(0);
                }
            }
        }
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("stubs.dir", "stubs") + "/server/stubs.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "stubpass".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "stubpass".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the providers, and the JDK's TLS cannot set up
            // its EC groups through it: the server's TLS is set up once without it.
            Provider conscrypt = Security.getProvider("Conscrypt");
            if (conscrypt != null) {
                Security.removeProvider("Conscrypt");
            }
            try {
                context.createSSLEngine();
            } finally {
                if (conscrypt != null) {
                    Security.insertProviderAt(conscrypt, 1);
                }
            }
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
