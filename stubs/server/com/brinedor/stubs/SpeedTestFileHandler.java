package com.brinedor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Stand-in for the speed-test file server (http://cdn.speedtest.example/androidtools/speedtestfile.zip).
 * It serves a file of real bytes, generated from a fixed seed rather than stored, in chunks without
 * an announced length (the app's reader allows for that). Loopback would hand the whole file over
 * in a few milliseconds, shorter than the app's 500 ms sampling window, so the bytes are paced to
 * the rate of a plain home line.
 */
public class SpeedTestFileHandler implements HttpHandler {

    /** Size of the test file: more than the app's 10 s of reading at this pace. */
    static final int FILE_SIZE = 24 * 1024 * 1024;
    /** Pace of the stand-in line, in bytes per second. */
    static final int BYTES_PER_SECOND = 2 * 1024 * 1024;
    private static final int CHUNK = 64 * 1024;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, 0);
        Random bytes = new Random(FILE_SIZE);
        byte[] chunk = new byte[CHUNK];
        long start = System.nanoTime();
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < FILE_SIZE; sent += CHUNK) {
                bytes.nextBytes(chunk);
                out.write(chunk, 0, Math.min(CHUNK, FILE_SIZE - sent));
                out.flush();
                long due = start + (sent + CHUNK) * 1_000_000_000L / BYTES_PER_SECOND;
                long wait = due - System.nanoTime();
                if (wait > 0) {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
