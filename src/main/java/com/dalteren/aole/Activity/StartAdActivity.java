/*
 * Runs a launch splash screen: it shows the last cached advertisement image at once, refreshes the
 * ad from the server in the background and moves on after two seconds. The "startAdImg" preference
 * links these steps. It names the cached image file that the next launch displays, and it is
 * written only after a newly downloaded image has been saved. The next screen depends on the
 * "isFirstStart" preference, and onDestroy cancels a jump that has not happened yet.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.MainActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.event.CachePaths;
import com.dalteren.aole.util.FileUtil;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.pojo.StartAdInfo;

import org.json.JSONArray;

public class StartAdActivity extends FragmentActivity {
	private ImageView bgImage;
	private Handler handler = new Handler();

	private void initAndDelayJump() {
		StatusBarUtil.setStatusBarColor(this, R.color.transparent);
		bgImage = (ImageView) findViewById(R.id.imgBg);
		loadCachedAdImage();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Any stored value other than "1", including the empty default, counts as a first
				// start and routes to FirstStartActivity.
				boolean firstStart = !"1".equals(SharedPrefsUtil.getValue(StartAdActivity.this, "isFirstStart", ""));
				Intent intent = new Intent(StartAdActivity.this,
						firstStart ? FirstStartActivity.class : MainActivity.class);
				startActivity(intent);
				finish();
			}

		}, 2000);
	}

	/**
	 * When a name is stored, displays the cached file imageDir + name + ".png"; it then asks the
	 * server for the current ad in every case, so the refresh also runs on a first launch with no
	 * cache.
	 */
	private void loadCachedAdImage() {
		String imageId = (String) SharedPrefsUtil.getValue(StartAdActivity.this,
				"startAdImg", "");
		if (!TextUtils.isEmpty(imageId)) {
			ImageLoader.getInstance().displayImage("file://" + CachePaths.imageDir + imageId + ".png", bgImage);
		}
		requestStartAd();
	}

	public void requestStartAd() {
		HttpRequest.get("/interfaces/index/every", null,
				new AsyncHttpResponseHandler() {
					// A failed request is only logged, and any cached image stays on screen.
					@Override
					public void onFailure(final int statusCode,
                              Header[] headers, byte[] responseBody,
                              Throwable error) {
						Log.d("statusCode", statusCode + "   44444444---");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String responseInfo = new String(responseBody);
							JSONArray jsonArray = new JSONArray(responseInfo);
							// Only the first element of the returned array is used; an empty array
							// changes nothing.
							if (jsonArray.length() > 0) {
								StartAdInfo adInfo = JSON.parseObject(jsonArray
										.get(0).toString(), StartAdInfo.class);
								// The thumb's file name without extension is the cache key; when
								// it equals the stored name the cached image is current and
								// nothing is downloaded.
								final String fileName = FileUtil
										.getFileNameWithoutExtension(adInfo
												.getThumb());
								String lastFileName = (String) SharedPrefsUtil
										.getValue(StartAdActivity.this,
												"startAdImg", "");
								if (!lastFileName.equals(fileName)) {
									// 下载新的广告图片
									ImageLoader.getInstance().displayImage(
											UrlConstants.pictureBaseUrl
													+ adInfo.getThumb(),
											bgImage, new SimpleImageLoadingListener() {
												@Override
												public void onLoadingStarted(String s, View view) {

												}

												@Override
												public void onLoadingComplete(String s, View view,
                                          Bitmap bitmap) {
													// Saving runs on its own thread to keep file writing
													// off the main thread, and the preference is written
													// after saveBitmap returns, so the stored name is
													// updated only once saving is done.
													final Bitmap loadedBitmap = bitmap;
													new Thread(new Runnable() {
														@Override
														public void run() {
															FileUtil.saveBitmap(
																	loadedBitmap,
																	CachePaths.imageDir,
																	fileName);
															SharedPrefsUtil.putValue(
																	StartAdActivity.this,
																	"startAdImg",
																	fileName);
														}
													}).start();
												}

												@Override
												public void onLoadingFailed(String s, View view,
                                          FailReason failReason) {


												}

                                            });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏属性
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_startad);
        initAndDelayJump();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending two-second jump, so leaving the screen early does not start the next
        // screen from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

}
