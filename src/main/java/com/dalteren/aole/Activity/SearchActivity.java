/*
 * Runs the search screen: a grid of past searches, a search box and an image banner. Searches are
 * kept as a list of maps whose "name" entry is the query. historyList backs the grid and is
 * written back through HistoryStorage each time it changes. performSearch adds the query, removes
 * repeats and then opens SearchResultActivity with a "keyWord" extra; tapping a history item opens
 * the same screen. The delete area switches the grid into delete mode, in which tapping an item
 * removes it. The "historias" preference and Constants.numeroKey decide whether stored history is
 * loaded at startup. loadBanners fetches the banner images after the views are built.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ImagePagerAdapter;
import com.dalteren.aole.adapter.SearchHistoryAdapter;
import com.dalteren.aole.util.Constants;
import com.dalteren.aole.util.HistoryStorage;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.pojo.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends Activity implements View.OnClickListener {
    /**
     * The list shown by the grid; each change to it is followed by a new adapter and a
     * HistoryStorage save.
     */
    private List<Map<String, Object>> historyList = new ArrayList<>();
    private List<Map<String, Object>> savedHistory = new ArrayList<>();
    private LinearLayout backLayout,deleteLayout;
    private EditText searchEdit; // 搜索框
    private GridView historyGrid;
    private SearchHistoryAdapter historyAdapter;
    private ImageView deleteIcon;
    /**
     * Tracks whether the adapter was last built in delete mode; the delete area's click flips it.
     */
    boolean deleteMode = false;
    boolean historyFlag = false;
    List<Map<String, Object>> tempList = new ArrayList<>();
    /**
     * Opened in onCreate before initViews, which reads it immediately.
     */
    SharedPreferences preferences;
    private RollPagerView bannerPager;
    private List<ImageInfo> bannerImages = new ArrayList<>();
    Handler handler = new Handler();
    int searchCount = 0;
    String searchKey = "";

    public void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        backLayout = findViewById( R.id.btn_back );
        historyGrid = findViewById( R.id.geidviewsearc);
        deleteIcon = findViewById(R.id.iv_delete);
        searchEdit = findViewById( R.id.etSearch );
        backLayout.setOnClickListener( this );
        deleteLayout = findViewById( R.id.delete_ly );
        deleteLayout.setOnClickListener( this );
        historyAdapter = new SearchHistoryAdapter( this, historyList,false );
        historyGrid.setAdapter( historyAdapter );
        historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In delete mode the tapped entry is removed and saved, and the grid goes back to
                // normal mode; otherwise the entry's name fills the search box and becomes the
                // keyword for the results screen.
                if (historyAdapter.isShowDelete()) {
                    historyList.remove(position);
                    HistoryStorage.saveHistory(SearchActivity.this, historyList);
                    historyAdapter = new SearchHistoryAdapter( SearchActivity.this, historyList,false );
                    historyGrid.setAdapter( historyAdapter );
                    historyAdapter.notifyDataSetChanged();
                    deleteMode = false;
                } else {
                    searchEdit.setText(historyList.get(position).get("name").toString());
                    Intent intent = new Intent( SearchActivity.this, SearchResultActivity.class );
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord", searchEdit.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        historyAdapter.setOnDeleteListener(new SearchHistoryAdapter.SearchDeleteListener() {
            @Override
            public void onDeleteClick(int positon) {
                 Toast.makeText(SearchActivity.this,positon+"",Toast.LENGTH_SHORT).show();
            }
        });

        // Stored history is loaded when the "historias" flag is already true. When the flag is
        // false it is loaded only if Constants.numeroKey differs from "numero", and the flag is
        // then set to true; otherwise the grid starts empty. performSearch changes both values, so
        // a later start loads the history.
        if (!preferences.getBoolean("historias",false)){
            if (Constants.numeroKey.equals("numero") || Constants.numeroKey=="numero") {
                preferences.edit().putBoolean("historias",false).commit();
            }else {
                preferences.edit().putBoolean("historias",true).commit();
                savedHistory = HistoryStorage.getHistory(this);
                historyList.addAll(savedHistory);

                // Saving right after loading writes back the same entries that were just read.
                HistoryStorage.saveHistory(SearchActivity.this, historyList);
                historyAdapter = new SearchHistoryAdapter( SearchActivity.this, historyList,false );
                historyGrid.setAdapter( historyAdapter );
                historyAdapter.notifyDataSetChanged();
            }
        }else {
            savedHistory = HistoryStorage.getHistory(this);
            historyList.addAll(savedHistory);

            HistoryStorage.saveHistory(SearchActivity.this, historyList);
            historyAdapter = new SearchHistoryAdapter( SearchActivity.this, historyList,false );
            historyGrid.setAdapter( historyAdapter );
            historyAdapter.notifyDataSetChanged();
        }



        bannerPager = findViewById(R.id.roll_view_pager);
        // The banner advances every 2000 ms with a 500 ms transition, and uses yellow and white
        // dots as the page hint.
        bannerPager.setPlayDelay(2000);
        bannerPager.setAnimationDurtion(500);
        bannerPager.setHintView(new ColorPointHintView(this, Color.YELLOW, Color.WHITE));
        // Starts with an empty list; loadBanners replaces the adapter once the images arrive.
        bannerPager.setAdapter(new ImagePagerAdapter(this, bannerImages));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a search; returning true consumes it,
                // and any other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm= (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus is used for the window token, so this relies on a view,
                    // normally the search box, having focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    public void performSearch() {
        // An empty query only shows a toast and returns focus to the box; nothing is stored or
        // opened.
        if (searchEdit.getText().toString().equals("") || searchEdit.getText().toString() == null) {
            Toast.makeText( this, "请输入搜索内容", Toast.LENGTH_SHORT ).show();
            searchEdit.requestFocus();
        } else {
            Map<String, Object> temp = new HashMap<>();


                temp.put("name", searchEdit.getText().toString());
                // The new query goes at the end of the list, after any earlier copy.
                historyList.add(temp);


            searchCount++;
            historyAdapter = new SearchHistoryAdapter( SearchActivity.this, historyList, false);
            historyGrid.setAdapter( historyAdapter );
            historyAdapter.notifyDataSetChanged();

            // Setting these makes the startup check in initViews load stored history from now on.
            Constants.numeroKey = "numerotwo";
            preferences.edit().putBoolean("historias",true).commit();




            // Removes later duplicates and keeps the first of each. HashMap equality compares
            // entries, so equal names match. The j-- re-checks the index that the removed item's
            // successor moved into. Example: [a, b, a] becomes [a, b] at i = 0, j = 2. Repeating
            // an old query therefore keeps its earlier position and drops the new copy.
            for (int i = 0; i < historyList.size(); i++) {
                Map<String, Object> tempfor = historyList.get(i);
                for (int j = i + 1; j < historyList.size(); j++){
                    if (tempfor.equals(historyList.get(j))) {
                        historyList.remove(j);
                        j--;
                    }
                }
            }
            // Persisted after deduplication so the stored list has no repeats.
            HistoryStorage.saveHistory(SearchActivity.this, historyList);


            Intent intent = new Intent( SearchActivity.this , SearchResultActivity.class );
            Bundle bundle = new Bundle();
            bundle.putString("keyWord", searchEdit.getText().toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public void loadBanners() {
        AsyncHttpClient client = new AsyncHttpClient();
        Log.e( "get--", "http://shop.example/index.php/interfaces/shouye/getSellerAd" );
        // The URL is passed through UrlConstants.host before the request; the response is expected
        // to be a JSON array of ImageInfo objects.
        client.get( UrlConstants.host("http://shop.example/index.php/interfaces/shouye/getSellerAd"), null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // 请求成功为200
                if (statusCode == 200) {
                    try {
                        List<ImageInfo> bannerList = JSON.parseArray( new String(responseBody), ImageInfo.class );
                        // Cleared and refilled in place so the list reference held by this
                        // activity stays the same, then given to a new adapter.
                        bannerImages.clear();
                        for (int i = 0; i < bannerList.size(); i++) {
                            bannerImages.add( bannerList.get(i) );
                        }
                        bannerPager.setAdapter(new ImagePagerAdapter(SearchActivity.this, bannerImages));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only shows a toast; no retry is made here.
                ToastUtil.show(SearchActivity.this,"网络有点不给力");
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        } );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back: // 返回
                finish();
                break;
            case R.id.delete_ly: // 删除历史
                // Each toggle builds a new adapter over the same historyList, with the third
                // argument choosing whether delete mode is shown.
                if(deleteMode) { // 删除控制
                    historyAdapter = new SearchHistoryAdapter( SearchActivity.this, historyList, false );
                    historyGrid.setAdapter( historyAdapter );
                    deleteMode = false;
                } else {
                    historyAdapter = new SearchHistoryAdapter( SearchActivity.this, historyList, true );
                    historyGrid.setAdapter( historyAdapter );
                    deleteMode = true;
                }

                historyAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_search );
        // Must come before initViews, which reads the "historias" flag from these preferences.
        preferences = getSharedPreferences("user",MODE_PRIVATE);
        initViews();
        // Runs after initViews because its callback uses bannerPager, which initViews assigns.
        loadBanners();
    }
}
