/*
 * Builds a share text from the GoodsInfo and tao code passed as extras. It lists the goods images
 * in a horizontal list where at most one is checked, and shares the checked image to WeChat chats
 * or Moments. The share helper receives only the image URL, so the text is copied to the clipboard
 * before each share. The listener reports cancel, success or failure as toasts. loadExtras must
 * run before initViews, because initViews builds the image list and the text from goodsInfo.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ShareMoneyAdapter;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.util.ShareUtil;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享赚钱: 选一张商品图分享给微信好友或朋友圈, 文案(含淘口令)复制到剪贴板
 */
public class ShareMoneyActivity extends Activity implements View.OnClickListener {

	private LinearLayout backButton;
	private TextView titleView;
	private TextView shareTextView;
	private TextView copyButton;
	private RelativeLayout wechatLayout;
	private RelativeLayout momentsLayout;
	private RecyclerView recyclerView;
	private ShareMoneyAdapter adapter;

	/**
	 * The adapter gets this same list, and initViews fills it before the adapter is created. Any
	 * change after that needs the adapter notified.
	 */
	private List<String> imageUrls = new ArrayList<>();
	private GoodsInfo goodsInfo;
	private String taoKouLing = "";
	private String shareText = "";

	private Bundle extras;

	private void loadExtras() {
		extras = getIntent().getExtras();
		if (null != extras) {
			goodsInfo = (GoodsInfo) extras.getSerializable("data");
			// Defaults to empty when absent, so the share text then has nothing between its two
			// phrases.
			taoKouLing = extras.getString("tkl", "");
		}
	}

	/**
	 * Returns the first checked index, or 0 when none is checked. Callers ensure the list is not
	 * empty before using the result.
	 */
	private int getSelectedPosition() {
		for (int i = 0; i < imageUrls.size(); i++) {
			if (adapter.isChecked(i)) {
				return i;
			}
		}
		return 0;
	}

	private void copyShareText() {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the whole primary clip; an empty shareText copies an empty string.
		clipboard.setPrimaryClip(ClipData.newPlainText("share", shareText));
		ToastUtil.show(this, "文案已复制");
	}

	/**
	 * All three results only show a toast; the platform, action and result arguments are unused.
	 */
	private PlatformActionListener shareListener = new PlatformActionListener() {
		@Override
		public void onCancel(Platform arg0, int arg1) {
			ToastUtil.show(ShareMoneyActivity.this, "分享取消");
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			ToastUtil.show(ShareMoneyActivity.this, "分享成功");
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			ToastUtil.show(ShareMoneyActivity.this, "分享失败");
		}
	};

	public void initViews() {
		StatusBarUtil.setStatusBarColor(this, R.color.top_head);
		titleView = (TextView) findViewById(R.id.txt_head_title);
		titleView.setText("分享赚钱");
		backButton = (LinearLayout) findViewById(R.id.btn_back);
		shareTextView = (TextView) findViewById(R.id.shareText);
		copyButton = (TextView) findViewById(R.id.copy);
		momentsLayout = (RelativeLayout) findViewById(R.id.rl_weixpyq);
		wechatLayout = (RelativeLayout) findViewById(R.id.rl_weix);
		backButton.setOnClickListener(this);
		copyButton.setOnClickListener(this);
		momentsLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);

		if (goodsInfo != null) {
			if (goodsInfo.getSmall_images() != null) {
				// small_images are used first. The single images field is used only when that list
				// is null or empty.
				imageUrls.addAll(goodsInfo.getSmall_images());
			}
			if (imageUrls.size() == 0 && !TextUtils.isEmpty(goodsInfo.getImages())) {
				imageUrls.add(goodsInfo.getImages());
			}
			// Appending "" turns a null title into the text "null" before fromHtml strips any
			// markup. For example, title "<b>Cup</b>", prices 20 and 15 and code X give "Cup",
			// then 原价：20, 券后价：15 and the copy line with X, each on its own line.
			shareText = Html.fromHtml(goodsInfo.getTitle() + "").toString()
					+ "\n原价：" + goodsInfo.getGoods_price()
					+ "\n券后价：" + goodsInfo.getCoupon_after_price()
					+ "\n复制这条信息" + taoKouLing + "，打开【手机淘宝】即可查看";
		}
		// Without goodsInfo the text stays empty.
		shareTextView.setText(shareText);

		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		adapter = new ShareMoneyAdapter(this, imageUrls);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ShareMoneyAdapter.ShareMoneyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Every item is cleared before the tapped one is checked, which keeps at most one
				// image checked.
				for (int i = 0; i < imageUrls.size(); i++) {
					adapter.setItemChecked(i, false);
				}
				adapter.setItemChecked(position, true);
			}
		});
		// The first image is checked up front, so a share without any tap uses it.
		if (imageUrls.size() > 0) {
			adapter.setItemChecked(0, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.copy:
				copyShareText();
				break;
			case R.id.rl_weix:
				// Nothing happens when there is no image; otherwise the text is copied before the
				// image is shared.
				if (imageUrls.size() > 0) {
					copyShareText();
					ShareUtil.ShareIconHelper.shareIconToWechat(this, imageUrls.get(getSelectedPosition()), shareListener);
				}
				break;
			case R.id.rl_weixpyq:
				if (imageUrls.size() > 0) {
					copyShareText();
					ShareUtil.ShareIconHelper.shareIconToMoments(this, imageUrls.get(getSelectedPosition()), shareListener);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_money);
		loadExtras();
		initViews();
	}
}
