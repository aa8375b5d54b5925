/*
 * Sets up the Universal Image Loader singleton once at process start. Its downloader passes every
 * network image URI through UrlConstants.host before fetching.
 */
package com.dalteren.aole;

import android.app.Application;
import android.content.Context;

import com.dalteren.aole.util.UrlConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class AoleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(this);
    }

    /**
     * ImageLoader throws if used before init, so this runs from Application.onCreate, ahead of any
     * activity that displays images.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        return super.getStreamFromNetwork(UrlConstants.host(imageUri), extra);
                    }
                })
                .build();
        ImageLoader.getInstance().init(config);
    }
}
