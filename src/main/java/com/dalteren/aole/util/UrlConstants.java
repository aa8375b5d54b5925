package com.dalteren.aole.util;

public class UrlConstants {

    // 图片域名
    public static String pictureBaseUrl = "http://api.example/uploads/picture/";

}
