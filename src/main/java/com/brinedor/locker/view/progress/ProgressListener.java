/*
 * Callback receiving bytes read so far, total length and completion.
 */
package com.brinedor.locker.view.progress;

interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
