/*
 * Glide data fetcher that downloads a URL with one shared OkHttp client and hands Glide the body's
 * stream. The body is wrapped in ProgressResponseBody, whose listener posts message 1 to the
 * handler on each read, so progress arrives as Glide consumes the stream. cancel stops the running
 * call; cleanup closes the body once Glide is done.
 */
package com.brinedor.locker.view.progress;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL with OkHttp; as Glide reads the body, each step is sent to the handler (message 1,
 * arg1 bytes read, arg2 length). A length the server does not give is not reported.
 */
class ProgressDataFetcher implements DataFetcher<InputStream> {

    /**
     * One client for every fetcher, so all downloads share its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Handler handler;
    /**
     * Volatile because cancel may run on another thread than loadData.
     */
    private volatile Call call;
    private ResponseBody body;

    ProgressDataFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        Response response = call.execute();
        // A failed status closes the response before throwing, so the connection is released and
        // Glide sees an error.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Request failed with code " + response.code() + ": " + url);
        }
        body = new ProgressResponseBody(response.body(), new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // An unknown length comes as -1 and zero gives no proportion, so only positive
                // lengths are posted; Message args are ints, so both longs are narrowed.
                if (contentLength > 0) {
                    handler.sendMessage(Message.obtain(handler, 1, (int) bytesRead, (int) contentLength));
                }
            }
        });
        return body.byteStream();
    }

    @Override
    public void cleanup() {
        if (body != null) {
            body.close();
        }
    }

    @Override
    public String getId() {
        return url;
    }

    @Override
    public void cancel() {
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
