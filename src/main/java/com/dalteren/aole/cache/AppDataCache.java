/*
 * Stores raw JSON strings in shared preferences under fixed keys and reads them back. Three of
 * them are parsed with fastjson into CommunityList, MainPageData and PicListJson, while the
 * hot-activity string is returned unparsed. Each getter returns null when nothing is stored or the
 * stored value is empty; the parsing getters also return null when parsing throws, so callers must
 * handle a missing cache. Save methods store the given string without checking it and only log any
 * exception.
 */
package com.dalteren.aole.cache;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.dalteren.aole.pojo.CommunityList;
import com.dalteren.aole.pojo.MainPageData;
import com.dalteren.aole.pojo.PicListJson;
import com.dalteren.aole.util.SharedPrefsUtil;

public class AppDataCache {


    public static CommunityList getCommunityList( Activity activity ) {
        CommunityList communityList = null;
        // The empty-string default makes a missing key and a stored empty value look the same, and
        // both give null.
        String cacheString = (String) SharedPrefsUtil.getValue( activity, "CommunityList", "" );
        if( cacheString != null && !"".equals( cacheString ) ) {
            try {
                communityList = JSON.parseObject( cacheString, CommunityList.class );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return communityList;
    }

    public static void saveCommunityList(Activity activity, String cacheString ) {
        try {
            SharedPrefsUtil.putValue( activity, "CommunityList", cacheString );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored string as it is, or null when it is missing or empty, so callers parse it
     * themselves.
     */
    public static String getHotActivity(Activity activity) {
        String cacheString = (String) SharedPrefsUtil.getValue( activity, "HotActivity", "" );
        if( cacheString == null || "".equals( cacheString ) ) {
            return null;
        }
        return cacheString;
    }

    public static void saveHotActivity( Activity activity, String cacheString ) {
        try {
            SharedPrefsUtil.putValue( activity, "HotActivity", cacheString );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static MainPageData getMainPageData( Activity activity ) {
        MainPageData mainPageData = null;
        // The key MainPageData1 is shared with saveMainPageData, so both must use the same key.
        String cacheString = (String) SharedPrefsUtil.getValue( activity, "MainPageData1", "" );
        if( cacheString != null && !"".equals( cacheString ) ) {
            try {
                mainPageData = JSON.parseObject( cacheString, MainPageData.class );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return mainPageData;
    }

    public static void saveMainPageData(Activity activity, String cacheString) {
        try {
            SharedPrefsUtil.putValue( activity, "MainPageData1", cacheString );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public static PicListJson getAoleCategory( Activity activity ) {
        PicListJson picListJson = null;
        String cacheString = (String) SharedPrefsUtil.getValue( activity, "AoleCategory", "" );
        if( cacheString != null && !"".equals( cacheString ) ) {
            try {
                picListJson = JSON.parseObject( cacheString, PicListJson.class );
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return picListJson;
    }

    public static void saveAoleCategory(Activity activity, String cacheString) {
        try {
            SharedPrefsUtil.putValue( activity, "AoleCategory", cacheString );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
