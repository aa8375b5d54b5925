package com.dalteren.aole.util;

public class UrlConstants {

    // 图片域名
    public static String pictureBaseUrl = "http://api.example/uploads/picture/";

    // 后台地址: 空时用代码里写的各域名; 设为 http://127.0.0.1:端口 时, 各 http://*.example 域名都指向它 (stubs/server)
    public static String server = System.getProperty("aole.server", "");

    public static String host(String url) {
        return server.isEmpty() || url == null ? url : url.replaceFirst("^http://[a-z-]+\\.example", server);
    }

}
