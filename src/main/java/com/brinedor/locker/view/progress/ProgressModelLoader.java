package com.brinedor.locker.view.progress;

import android.os.Handler;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

/**
 * Glide loader for picture URLs that reports the download's progress to the given handler as
 * message 1, arg1 the bytes read so far and arg2 the whole length.
 */
public class ProgressModelLoader implements StreamModelLoader<String> {

    private final Handler handler;

    public ProgressModelLoader(Handler handler) {
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ProgressDataFetcher(model, handler);
    }
}
