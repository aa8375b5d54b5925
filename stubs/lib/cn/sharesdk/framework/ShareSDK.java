// Plain stand-in for cn.sharesdk.framework.ShareSDK: hands out the stand-in Platform of a name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
