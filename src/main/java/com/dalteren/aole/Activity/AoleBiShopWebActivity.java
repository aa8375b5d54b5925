package com.dalteren.aole.Activity;

/**
 * 爱奥币商城 (网页): 与 ShowWebActivity 相同, extras title, url
 */
public class AoleBiShopWebActivity extends ShowWebActivity {
}
