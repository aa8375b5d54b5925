/*
 * Builds ShareSDK share parameters and sends them to the Wechat friends or Moments platform,
 * either as a webpage card with title, text and link or as a bare image. Every method turns
 * imageUrl into at most one image source: a bundled drawable for a reserved name, a network URL
 * when the string contains "http", or otherwise a local file path. The caller's listener is
 * attached before share is called so that it receives the result.
 */
package com.dalteren.aole.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dalteren.aole.R;

/**
 * 分享的辅助类
 * */
public class ShareUtil {
	
	/***
	 *分享图文给好友或朋友圈的方法
	 *@param activity 上下文
	 *@param title 标题
	 *@param text 内容
	 *@param imageUrl 分享的图片路径
	 *@param targetUrl 跳转的链接
	 *@param platformActionListener 监听分享结果的回调函数
	 * */
	public static class WechatShareHelper{
		
		public static void shareToWechat(Activity activity, String title, String text,  
				String imageUrl, String targetUrl, PlatformActionListener platformActionListener) { 
			 Platform.ShareParams sp = new Platform.ShareParams(); 
			 sp.setShareType(Platform.SHARE_WEBPAGE);
			 sp.setText(text);
			 sp.setTitle(title); 
			 
			 // The literal "AoleLogo" selects the bundled logo drawable; imageUrl must be
			 // non-null, because a null value passes this check and then throws on contains.
			 if("AoleLogo".equals(imageUrl)){
				 sp.setImageData(BitmapFactory.decodeResource(activity.getResources(),
						 R.drawable.aolelogo));
			 }else if(imageUrl.contains("http")){
				 sp.setImageUrl(imageUrl); //网络图片url
			 }else{
				 sp.setImagePath(imageUrl);//sd卡中图片的路径 
			 }
			
			 sp.setUrl(targetUrl);
			 Platform instance = ShareSDK.getPlatform(Wechat.NAME); 
			 instance.setPlatformActionListener(platformActionListener); 
			 instance.share(sp);//执行图文分享  
		}
		
		/**
		 * Works the same as shareToWechat but targets WechatMoments; only the platform name
		 * differs, and the order of the setters makes no difference.
		 */
		public static void shareToMoments(Activity activity, String title, String text,  
				String imageUrl, String targetUrl, PlatformActionListener platformActionListener) { 
			 Platform.ShareParams sp = new Platform.ShareParams(); 
			 sp.setTitle(title); 
			 sp.setText(text);
			 sp.setShareType(Platform.SHARE_WEBPAGE);
			 
			 if("AoleLogo".equals(imageUrl)){
				 sp.setImageData(BitmapFactory.decodeResource(activity.getResources(),
						 R.drawable.aolelogo));
			 }else if(imageUrl.contains("http")){
				 sp.setImageUrl(imageUrl); //网络图片url
			 }else{
				 sp.setImagePath(imageUrl);//sd卡中图片的路径 
			 }
			
			 sp.setUrl(targetUrl);
			 Platform instance = ShareSDK.getPlatform(WechatMoments.NAME); 
			 instance.setPlatformActionListener(platformActionListener); 
			 instance.share(sp);//执行图文分享
		}
		
	}
	
	/***
	 *分享图片给好友或者朋友圈  的辅助类
	 *@param imageUrl 图片的路径  如果为网络链接为-->http...  ,如果为相对路径--->/sdcard/... ,如果为drawable中的图片--->drawable_icon,名称
	 * */
	public static class ShareIconHelper{
		
		public static void shareIconToWechat(Activity activity, String imageUrl, PlatformActionListener platformActionListener) { 
			 Platform.ShareParams sp = new Platform.ShareParams(); 
			 sp.setTitle(""); 
			 sp.setText("");
			 sp.setShareType(Platform.SHARE_IMAGE);
			 
			 // Only "drawable_icon,goods_picnull_icon" splits into exactly two parts naming the
			 // fallback goods picture; any other string starting with drawable_icon, such as
			 // "drawable_icon,foo", sets no image at all.
			 if(imageUrl.startsWith("drawable_icon")){
				 String[] split = imageUrl.split(",");
				 Log.e("", "1");
				 if(split.length == 2 ){
					 Log.e("", "2");
					 if("goods_picnull_icon".equals(split[1])){
						 Log.e("", "3");
						 sp.setImageData(BitmapFactory.decodeResource(activity.getResources(),
								 R.drawable.good_pic_loaderr));
					 }
				 }
			 }else if(imageUrl.contains("http")){
				 sp.setImageUrl(imageUrl); //网络图片url
			 }else{
				 sp.setImagePath(imageUrl);//sd卡中图片的路径 
			 }
			 Platform instance = ShareSDK.getPlatform(Wechat.NAME); 
			 instance.setPlatformActionListener(platformActionListener); 
			 instance.share(sp);//执行图片分享  
		}
		
		/**
		 * Mirrors shareIconToWechat for WechatMoments, without the debug logging.
		 */
		public static void shareIconToMoments(Activity activity, String imageUrl, PlatformActionListener platformActionListener) { 
			 Platform.ShareParams sp = new Platform.ShareParams(); 
			 sp.setTitle(""); 
			 sp.setText("");
			 sp.setShareType(Platform.SHARE_IMAGE);
			 
			 if(imageUrl.startsWith("drawable_icon")){
				 String[] split = imageUrl.split(",");
				 if(split.length == 2 ){
					 if("goods_picnull_icon".equals(split[1])){
						 sp.setImageData(BitmapFactory.decodeResource(activity.getResources(),
								 R.drawable.good_pic_loaderr));
					 }
				 }
			 }else if(imageUrl.contains("http")){
				 sp.setImageUrl(imageUrl); //网络图片url
			 }else{
				 sp.setImagePath(imageUrl);//sd卡中图片的路径 
			 }
			 Platform instance = ShareSDK.getPlatform(WechatMoments.NAME); 
			 instance.setPlatformActionListener(platformActionListener); 
			 instance.share(sp);//执行图片分享
		}
		
	}
	
}
