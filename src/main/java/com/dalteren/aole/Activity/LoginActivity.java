/*
 * Shows the login layout and at once opens a full-screen dialog whose window carries a second
 * layout, centered.
 */
package com.dalteren.aole.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import com.dalteren.aole.R;

public class LoginActivity extends Activity {

    private Dialog ejectDialog;
    private Window dialogWindow;

    /**
     * 全屏弹窗，内容居中
     */
    public void showEjectDialog() {
        // The content is set on the dialog's window after show(), and the window reference is kept
        // in dialogWindow.
        ejectDialog = new Dialog(this, R.style.fullDialog);
        ejectDialog.show();
        dialogWindow = ejectDialog.getWindow();
        dialogWindow.setContentView(R.layout.activity_login_push_eject);
        dialogWindow.setGravity(Gravity.CENTER);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        showEjectDialog();
    }


}
