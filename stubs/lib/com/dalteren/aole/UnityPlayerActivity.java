// Plain stand-in for Unity's player activity: keeps the AR card that ArDownloadManager.openLocalSwitchCard wrote
// for it (lastCard, text of <arCachePath>/localSwithCardId.json), and shows it.
package com.dalteren.aole;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.util.Scanner;

public class UnityPlayerActivity extends Activity {
    public static String lastCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            lastCard = new Scanner(new File(com.dalteren.aole.util.ArDownloadManager.getInstance().arCachePath, "localSwithCardId.json"), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            lastCard = null;
        }
        TextView view = new TextView(this);
        view.setText(lastCard);
        setContentView(view);
    }
}
