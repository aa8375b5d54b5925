/*
 * Shows a horizontal strip of poster thumbnails passed in through the intent and lets the user
 * pick one to share to WeChat chat or to Moments. onCreate reads the serialized poster list first,
 * then initViews turns each poster's thumb into a full picture URL in imageUrls, which the adapter
 * and both share methods read. The adapter holds the checked state: a tap unchecks every item and
 * checks the tapped one, and the first item starts checked. The share buttons reach the share
 * helpers through onClick, and each result is reported with a toast for cancel, success or
 * failure.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalteren.aole.R;
import com.dalteren.aole.adapter.PosterMoneyAdapter;
import com.dalteren.aole.util.ShareUtil;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.pojo.MakePosterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePosterActivity extends Activity implements View.OnClickListener{

	private LinearLayout backButton;
	private RelativeLayout wechatLayout;
	private RelativeLayout momentsLayout;

	/**
	 * Full picture URLs, one per poster in the same order; the adapter is built on this same list
	 * object, so it is refilled in place rather than replaced.
	 */
	private List<String> imageUrls=new ArrayList<>();
	private PosterMoneyAdapter adapter;
	private RecyclerView recyclerView;
	private List<MakePosterInfo> posters;

	private  ArrayList<LinearLayout> itemViews=new ArrayList<>();

	private String shareTitle="";

	private Bundle extras;

	/**
	 * Reads the "data" extra as a serialized poster list; with no extras, posters stays null and
	 * the strip ends up empty.
	 */
	private void loadExtras() {
		extras = getIntent().getExtras();
		if (null != extras) {
			posters = (List<MakePosterInfo>) extras.getSerializable("data");
		}
	}


	private void shareToWechat(){
		// Nothing is shared when no poster URLs were built.
		if(imageUrls==null || imageUrls.size()<=0){
			return;
		}

		// Takes the first checked index and falls back to 0 when none is checked, so with three
		// images and no selection the first image is shared.
		int selectedPosition=-1;
		for(int i=0;i<imageUrls.size();i++){
			if(adapter.isChecked(i)){
				selectedPosition=i;
				break;
			}
		}

		if(selectedPosition==-1){
			selectedPosition=0;
		}

		ShareUtil.ShareIconHelper.shareIconToWechat(this,imageUrls.get(selectedPosition), new PlatformActionListener() {
			@Override
			public void onCancel(Platform arg0, int arg1) {
				ToastUtil.show(SharePosterActivity.this, "分享取消");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
								   HashMap<String, Object> arg2) {
				ToastUtil.show(SharePosterActivity.this, "分享成功");
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtil.show(SharePosterActivity.this, "分享失败");
			}
		});
	}


	/**
	 * Uses the same selection rule as shareToWechat but sends the chosen image to Moments.
	 */
	private void shareToMoments(){
		if(imageUrls==null || imageUrls.size()<=0){
			return;
		}

		int selectedPosition=-1;
		for(int i=0;i<imageUrls.size();i++){
			if(adapter.isChecked(i)){
				selectedPosition=i;
				break;
			}
		}

		if(selectedPosition==-1){
			selectedPosition=0;
		}

		ShareUtil.ShareIconHelper.shareIconToMoments(this,imageUrls.get(selectedPosition), new PlatformActionListener() {
			@Override
			public void onCancel(Platform arg0, int arg1) {
				ToastUtil.show(SharePosterActivity.this, "分享取消");
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
								   HashMap<String, Object> arg2) {
				ToastUtil.show(SharePosterActivity.this, "分享成功");
			}

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				ToastUtil.show(SharePosterActivity.this, "分享失败");
			}
		});
	}

	public void initViews(){
		StatusBarUtil.setStatusBarColor(this, R.color.top_head);
		backButton= (LinearLayout) findViewById(R.id.btn_back);
		momentsLayout= (RelativeLayout) findViewById(R.id.rl_weixpyq);
		wechatLayout= (RelativeLayout) findViewById(R.id.rl_weix);
		backButton.setOnClickListener(this);
		momentsLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);

		recyclerView= (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);

		LinearLayoutManager linearLayoutManager
				= new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		// Each URL is pictureBaseUrl plus the poster's thumb; the new list replaces imageUrls only
		// after every URL is built, so an exception part way through leaves imageUrls as it was.
		if(posters!=null){
			try {
				List<String> imgUrls=new ArrayList<>();
				for (int i=0;i<posters.size();i++){
					String url=UrlConstants.pictureBaseUrl+posters.get(i).getThumb();
					imgUrls.add(url);
				}
				imageUrls.clear();
				imageUrls.addAll(imgUrls);

			}
			catch (Exception e){
				e.printStackTrace();
			}

		}


		adapter=new PosterMoneyAdapter(SharePosterActivity.this,imageUrls);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new PosterMoneyAdapter.PosterMoneyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				adapter.isChecked(position);
				// Unchecks every item before checking the tapped one, so only one poster is marked
				// at a time.
				for(int i=0;i<imageUrls.size();i++){
					adapter.setItemChecked(i,false);
				}
				adapter.setItemChecked(position,true);

			}
		});


		// Preselects the first poster so sharing works without a tap; notifyDataSetChanged then
		// redraws the strip with the URLs and the check state.
		if(imageUrls!=null && imageUrls.size()>0){
			adapter.setItemChecked(0,true);
		}
		adapter.notifyDataSetChanged();


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_back:
				finish();
				break;
			case R.id.rl_weixpyq:
				shareToMoments();
				break;
			case R.id.rl_weix:
				shareToWechat();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_poster);
		// loadExtras must run before initViews, because initViews reads posters.
		loadExtras();
		initViews();
	}

}
