/*
 * Shows and hides one shared progress dialog kept in the static field
 * ProgressHelper.progressDialog. show puts a new dialog for the given context into that field
 * before displaying it, and dismiss closes whichever dialog the field holds at that moment.
 */
package com.dalteren.aole.Module.common.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.dalteren.aole.util.ProgressHelper;

public class DialogUtil {


    /**关闭dialog*/
    public static void dismiss() {
        try {
            if ( ProgressHelper.progressDialog != null ) {
                ProgressHelper.progressDialog.dismiss();
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static void show( Context context, String message ) {
        try {
            ProgressHelper.progressDialog = new ProgressDialog ( context );
            ProgressHelper.showProgress( message );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
