/*
 * Keeps a UserInfo record as JSON in shared preferences under the key UserInfo and mirrors the
 * parsed object in the static currentUser. getUserInfo returns the in-memory copy when present and
 * reads and parses preferences only when it is null.
 */
package com.dalteren.aole.cache;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.SharedPrefsUtil;

public class UserCache {

    public static UserInfo currentUser;

    public static UserInfo getUserInfo(Activity activity) {
        if( currentUser != null ) {
            return currentUser;
        }
        String jsonUserInfo = (String) SharedPrefsUtil.getValue( activity, "UserInfo", "" );
        if( jsonUserInfo != null && !"".equals( jsonUserInfo ) ) {
            try{
                currentUser = JSON.parseObject( jsonUserInfo, UserInfo.class );
                return currentUser;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes preferences before updating memory. A null or empty string clears currentUser, while
     * unparsable JSON leaves the previous currentUser in place.
     */
    public static void saveUserInfo(Activity activity, String jsonUserInfo) {
        SharedPrefsUtil.putValue( activity, "UserInfo", jsonUserInfo );
        if( jsonUserInfo != null && !"".equals( jsonUserInfo ) ) {
            try{
                currentUser = JSON.parseObject( jsonUserInfo, UserInfo.class );
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            currentUser = null;
        }
    }
}
