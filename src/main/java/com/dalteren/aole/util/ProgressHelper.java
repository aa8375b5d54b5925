/*
 * Configures and shows the shared static dialog with progress 66 of 100; progressDialog must be
 * assigned before showProgress runs.
 */
package com.dalteren.aole.util;

import android.app.ProgressDialog;

public class ProgressHelper {
	
	 public static ProgressDialog progressDialog;
	
	public static void showProgress(String message){
		
		progressDialog.setMessage(message);
		progressDialog.setIcon(android.R.drawable.ic_dialog_alert);
		progressDialog.setMax(100);
		progressDialog.setCancelable(true);;
		progressDialog.show();
		progressDialog.setProgress(66);
	}

}
