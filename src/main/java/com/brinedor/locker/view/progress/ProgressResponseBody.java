/*
 * Wraps a response body so each read of its source adds the bytes to a running total and reports
 * the total, the length and whether they match to the listener. Type and length come straight from
 * the wrapped body.
 */
package com.brinedor.locker.view.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that tells its listener how much of it has been read.
 */
class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused so the running total covers every read; a new wrapper would
        // restart the count at 0.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // -1 marks the end of the stream and is not counted.
                    if (bytesRead != -1) {
                        totalBytesRead += bytesRead;
                        // done turns true once the total equals the stated length; with an unknown
                        // length of -1 it stays false.
                        progressListener.update(totalBytesRead, contentLength(), totalBytesRead == contentLength());
                    }
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
