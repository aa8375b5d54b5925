/*
 * Reports a view of the given id through an async HttpRequest.get call. The response body is only
 * logged and failures are ignored, so callers get no result back.
 */
package com.dalteren.aole.util;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class ViewHitTracker {
	
	
	public static void recordViewHit(Activity context, String id) {
		HttpRequest.get("/interfaces/shouye/hit_view/id/"+id, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("statusCode", new String(response)+"");
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response,
					Throwable error) {
			}
		});
	}
}
