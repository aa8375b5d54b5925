// Plain stand-in for ShareSDK's cn.sharesdk.framework.Platform (the WeChat apps are not there): share() keeps
// what it was handed in lastPlatform / lastShare and reports onComplete to the listener.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;
    public static String lastPlatform;
    public static ShareParams lastShare;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends nothing, unlike ShareSDK, which passes the share to the target platform. The stub
     * stores the name and params statically and calls onComplete at once with an empty map.
     */
    public void share(ShareParams params) {
        lastPlatform = name;
        lastShare = params;
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        public int shareType;
        public String title, text, imageUrl, imagePath, url;
        public Bitmap imageData;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
