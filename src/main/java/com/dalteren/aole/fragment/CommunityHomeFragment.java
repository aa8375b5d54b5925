/*
 * Shows the community home screen: a pull-to-refresh list of articles whose header holds an image
 * banner, a row of circle shortcuts and two tabs that choose between the hot feed and the newest
 * feed. onCreateView builds the views through initView and then starts three independent requests.
 * loadFirstPage replaces the list and resets paging, while loadMorePage appends the page numbered
 * by pageNo. The loaders share three fields: isHotTab picks the endpoint, pageNo advances only
 * after a page arrives, and refreshCount lets load-more replies that belong to an older list be
 * dropped. A draggable floating button opens the circle list, or the login screen when no user is
 * cached.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.CommunityCirleDetailActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.CommunityListAdapter;
import com.dalteren.aole.adapter.ImagePagerAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.pojo.CircleList;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.pojo.ImageInfo;
import com.dalteren.aole.pojo.NewArtCommunityList;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.DragClickHelper;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.ScreenUtil;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 社区首页
 */
public class CommunityHomeFragment extends Fragment implements OnClickListener {

	private RollPagerView bannerPager;
	private ImagePagerAdapter bannerAdapter;
	/**
	 * Backing list for the banner adapter; loadBanner refills it in place and then wraps it in a
	 * new adapter.
	 */
	List<ImageInfo> bannerList = new ArrayList<ImageInfo>();

	private ReUseListView listView = null;
	private CommunityListAdapter communityAdapter = null;
	/**
	 * Items shown by communityAdapter; loadFirstPage replaces its contents and loadMorePage
	 * appends to it, and each then passes it back through setItems.
	 */
	List<CommunityInfo> communityList = new ArrayList<CommunityInfo>();
	/**
	 * Header inflated once in initView; it holds the banner pager, the circle row and the tab bar,
	 * so all three scroll with the list.
	 */
	private View headView;
	private LinearLayout tagLayout;
	private TabLayout tabLayout;
	/**
	 * Circles from the last non-empty reply; each circle view's click reads from this list by the
	 * index stored on that view.
	 */
	List<CircleInfo> circleList = new ArrayList<CircleInfo>();
	/**
	 * Chooses the feed: true requests getHotArt and false requests getNewArt. Only switchTab sets
	 * it, and each request reads it when the request is built.
	 */
	private boolean isHotTab = true;
	/**
	 * Next page to request. loadFirstPage always asks for page 1 and sets this to 2 on success, so
	 * the first load-more asks for page 2, then 3, and so on; a failed or empty reply leaves it
	 * unchanged.
	 */
	private int pageNo = 1;
	// 每次加载第一页加一: 之前发出的加载更多的应答作废
	private int refreshCount = 0;
	/**
	 * Titles in tab order; each title's index becomes its tab's tag, so index 0 selects the hot
	 * feed in switchTab and index 1 the newest.
	 */
	private String tabTitles[] = new String[] { "推荐", "最新" };

	/**
	 * 切换Tab
	 * 
	 * @param index
	 */
	private void switchTab(int index) {

		// The two branches differ only in the flag. The flag is set before the posted task because
		// loadFirstPage reads it to choose the endpoint, and the task shows the spinner before the
		// request starts.
		if (index == 0) {
			isHotTab = true;
			// 切换时显示loading
			listView.getSwipeList().post(new Runnable() {
				@Override
				public void run() {
					listView.getSwipeList().setRefreshing(true);
					loadFirstPage();
				}
			});

		} else {
			isHotTab = false;
			listView.getSwipeList().post(new Runnable() {
				@Override
				public void run() {
					listView.getSwipeList().setRefreshing(true);
					loadFirstPage();
				}
			});
		}

	}

	/**
	 * 初始化Tabs
	 */
	private void initTabs() {
		// 初始化 Tab
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setTabTextColors(getResources().getColor(R.color.mmhuisezi),
				this.getResources().getColor(R.color.top_head));
		tabLayout.setSelectedTabIndicatorColor(this.getResources().getColor(
				R.color.top_head));
		// Each tab stores its own index as its tag; onTabSelected casts that tag back to int to
		// choose the feed.
		for (int idx = 0; idx < tabTitles.length; idx++) {
			TabLayout.Tab oneTab = tabLayout.newTab();
			oneTab.setText(tabTitles[idx]);// 设置文字
			oneTab.setTag(idx);
			tabLayout.addTab(oneTab);
		}

		// The listener is attached after the tabs are added, so the automatic selection of the
		// first tab starts no load; the first page comes from onCreateView instead. Reselecting
		// the current tab does nothing.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int index = (int) tab.getTag();
				switchTab(index);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

	}

	/**
	 * Needs a cached user. Without one it opens the login screen; with one it starts
	 * OneFragmentDefaultActivity, passing a title and a fragment name as extras.
	 */
	private void openCircleList() {
		if (UserCache.getUserInfo(getActivity()) == null) {
			openLogin();
		} else {
			Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", "圈子列表");
			bundle.putString("fragmentName", "CommunityCircleFragment");
			intent.putExtras(bundle);
			startActivity(intent);
		}

	}

	private void openLogin() {
		Intent loginIntent = new Intent(getActivity(), ToLoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("inType", "submitByLogin");
		loginIntent.putExtras(bundle);
		startActivity(loginIntent);
	}

	/**
	 * Restarts the current feed from page 1. Incrementing refreshCount marks every load-more still
	 * in flight as stale, and setNoMore(false) re-enables load-more in case the previous feed had
	 * reached its end. The reply replaces the whole list: a body status of "400" or "404" empties
	 * it, and a reply without a msg list leaves it as it was.
	 */
	private void loadFirstPage() {
		pageNo = 1;
		refreshCount++;
		listView.getListView().setNoMore(false);
		if (isHotTab) {
			HttpRequest.get("/interfaces/Article/getHotArt/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The spinner is stopped before parsing, so it also stops when the body cannot
					// be parsed.
					listView.getSwipeList().setRefreshing(false);
					try {
						String backStr = new String(responseBody);
						JSONObject jsonObject = new JSONObject(backStr);
						String status = jsonObject.getString("status");
						if ("400".equals(status) || "404".equals(status)) {
							communityList.clear();
							communityAdapter.setItems(communityList);
							listView.notifyDataChanged();
						} else {
							NewArtCommunityList communityListTemp = JSON.parseObject(backStr, NewArtCommunityList.class);
							if (communityListTemp != null && communityListTemp.getMsg() != null) {
								communityList.clear();
								communityList.addAll(communityListTemp.getMsg());
								communityAdapter.setItems(communityList);
								listView.notifyDataChanged();
								// Advances to 2 only when items arrived, so the next load-more
								// requests the page that follows what is shown.
								pageNo = pageNo + 1;
							}
						}
					} catch (Exception e) {
						// Parse errors are only logged, and the list keeps whatever it showed
						// before.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failure stops the spinner and shows a toast but leaves the list and pageNo
					// untouched.
					listView.getSwipeList().setRefreshing(false);
					Log.d("statusCode", statusCode + "   44444444---");
					ToastUtil.show(getActivity(), "网络有点不给力");
				}
			});
		} else {
			// Same handling as the hot branch, against the newest-articles endpoint.
			HttpRequest.get("/interfaces/Article/getNewArt/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					listView.getSwipeList().setRefreshing(false);
					try {
						String backStr = new String(responseBody);
						JSONObject jsonObject = new JSONObject(backStr);
						String status = jsonObject.getString("status");
						if ("400".equals(status) || "404".equals(status)) {
							communityList.clear();
							communityAdapter.setItems(communityList);
							listView.notifyDataChanged();
						} else {
							NewArtCommunityList communityListTemp = JSON.parseObject(backStr, NewArtCommunityList.class);
							if (communityListTemp != null && communityListTemp.getMsg() != null) {
								communityList.clear();
								communityList.addAll(communityListTemp.getMsg());
								communityAdapter.setItems(communityList);
								listView.notifyDataChanged();
								pageNo = pageNo + 1;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					listView.getSwipeList().setRefreshing(false);
					Log.d("statusCode", statusCode + "   44444444---");
					ToastUtil.show(getActivity(), "网络有点不给力");
				}
			});
		}

	}

	/**
	 * Appends the page numbered by pageNo for the current tab. The refreshCount value captured
	 * here is compared when the reply arrives. If loadFirstPage ran in between (for example,
	 * captured 3, counter now 4 after a tab switch), the page belongs to the old list and is
	 * dropped. A status of "400" or "404", or an empty msg list, marks the list as having no more
	 * pages.
	 */
	private void loadMorePage() {
		final int refresh = refreshCount;
		if (isHotTab) {
			HttpRequest.get("/interfaces/Article/getHotArt/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Runs before the staleness check, so the list's load-more state ends even
					// when the page is discarded.
					listView.getListView().refreshComplete(10);
					if (refresh != refreshCount) {
						return; // 加载期间刷新或换了标签, 这一页已不属于当前列表
					}
					try {
						String backStr = new String(responseBody);
						JSONObject jsonObject = new JSONObject(backStr);
						String status = jsonObject.getString("status");
						if ("400".equals(status) || "404".equals(status)) {
							listView.getListView().setNoMore(true);
						} else {
							NewArtCommunityList communityListTemp = JSON.parseObject(backStr, NewArtCommunityList.class);
							if (communityListTemp != null && communityListTemp.getMsg().size() > 0) {
								communityList.addAll(communityListTemp.getMsg());
								communityAdapter.setItems(communityList);
								listView.notifyDataChanged();
								// Advanced only after items were appended; a failure leaves pageNo
								// as is, so the next load-more requests the same page again.
								pageNo = pageNo + 1;
							} else {
								listView.getListView().setNoMore(true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					listView.getListView().refreshComplete(10);
					Log.d("statusCode", statusCode + "   44444444---");
					ToastUtil.show(getActivity(), "网络有点不给力");
				}
			});
		} else {
			// Mirror of the hot branch for the newest feed, with the same staleness check.
			HttpRequest.get("/interfaces/Article/getNewArt/pageno/" + pageNo, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					listView.getListView().refreshComplete(10);
					if (refresh != refreshCount) {
						return; // 加载期间刷新或换了标签, 这一页已不属于当前列表
					}
					try {
						String backStr = new String(responseBody);
						JSONObject jsonObject = new JSONObject(backStr);
						String status = jsonObject.getString("status");
						if ("400".equals(status) || "404".equals(status)) {
							listView.getListView().setNoMore(true);
						} else {
							NewArtCommunityList communityListTemp = JSON.parseObject(backStr, NewArtCommunityList.class);
							if (communityListTemp != null && communityListTemp.getMsg().size() > 0) {
								communityList.addAll(communityListTemp.getMsg());
								communityAdapter.setItems(communityList);
								listView.notifyDataChanged();
								pageNo = pageNo + 1;
							} else {
								listView.getListView().setNoMore(true);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					listView.getListView().refreshComplete(10);
					Log.d("statusCode", statusCode + "   44444444---");
					ToastUtil.show(getActivity(), "网络有点不给力");
				}
			});
		}

	}

	/**
	 * 加载圈子列表
	 */
	public void loadCircleList() {
		// Rebuilds the header's circle row. A reply with circles replaces circleList, while an
		// empty reply keeps the old circles. The row is rebuilt only when circleList has entries,
		// so an empty first reply leaves the row blank. Any parse or view error is logged and ends
		// the rebuild at that point.
		HttpRequest.get("/interfaces/Community/getCommunityList", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String backStr = new String(responseBody);
					CircleList circleListTemp = JSON.parseObject(backStr, CircleList.class);
					if (circleListTemp != null && circleListTemp.getMsg().size() > 0) {
						circleList.clear();
						circleList.addAll(circleListTemp.getMsg());
					}
					if (circleList.size() > 0) {
						// Old views are removed before the loop so repeated loads do not stack
						// duplicate rows.
						tagLayout.removeAllViews();
						for (int tag = 0; tag < circleList.size(); tag++) {
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_list_headview_taglayout, null);
							LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.taglayou_text_ly);
							ImageView iconImg = (ImageView) view.findViewById(R.id.icon);

							// The icon URL is the circle's thumb path appended to pictureBaseUrl.
							Glide.with(getActivity()).load(UrlConstants.pictureBaseUrl + circleList.get(tag).getThumb()).into(iconImg);
							TextView textTag = (TextView) view.findViewById(R.id.taglayou_text);
							// The circle's position is stored on the clickable layout, so one
							// listener body can find its circle when clicked.
							textLayout.setTag(tag);
							textLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										int tagIndex = (Integer) v.getTag();
										// The chosen circle travels to the detail screen as a JSON
										// string under "data", with its name as the title.
										String dataStr = JSON.toJSONString(circleList.get(tagIndex));
										Intent intent = new Intent(getActivity(), CommunityCirleDetailActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("title", circleList.get(tagIndex).getName());
										bundle.putString("data", dataStr);
										intent.putExtras(bundle);
										startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							textTag.setText(circleList.get(tag).getName());
							tagLayout.addView(view);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("statusCode", statusCode + "   44444444---");
			}
		});
	}

	/**
	 * Binds the header and the list. It must run before loadBanner, loadCircleList and the first
	 * page load, because their callbacks use bannerPager, tagLayout, listView and
	 * communityAdapter, which are set here.
	 */
	public void initView(View rootView) {
		TextView title = (TextView) rootView.findViewById(R.id.txt_head_title);
		title.setText("社区");
		LinearLayout back_ly = (LinearLayout) rootView.findViewById(R.id.btn_back);
		back_ly.setVisibility(View.GONE);

		listView = (ReUseListView) rootView.findViewById(R.id.mListView);
		communityAdapter = new CommunityListAdapter(getActivity());

		headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_community_list_headview, null);

		// Pull-to-refresh reloads the feed, the banner and the circles after a 10 ms delay, each
		// through its own request.
		listView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadFirstPage();
						loadBanner();
						loadCircleList();
					}
				}, 10L);
			}
		});
		// Reaching the end of the list appends the next page of the current tab.
		listView.getListView().setOnLoadMoreListener(new OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				loadMorePage();
			}
		});
		// The head view and adapter are attached together; the header is then searched for the
		// banner, the circle row and the tab bar.
		listView.setHeadViewAndAdapter(headView, communityAdapter);

		// 获取轮播图
		bannerPager = (RollPagerView) headView.findViewById(R.id.roll_view_pager);
		// 设置播放时间间隔
		bannerPager.setPlayDelay(2000);
		// 设置动画时长
		bannerPager.setAnimationDurtion(500);
		// 设置提示视图
		bannerPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));

		tagLayout = (LinearLayout) headView.findViewById(R.id.taglayout);

		tabLayout = (TabLayout) headView.findViewById(R.id.tl_tab);

		// Must follow the lookup of tabLayout above, since initTabs configures it directly.
		initTabs();

		// 可拖动的浮动按钮，点击进入圈子列表
		int screenWidth = ScreenUtil.getScreenWidth(getActivity());
		// The screen size and the root list view are passed with the button to DragClickHelper;
		// only its onClicked callback reaches this fragment, through openCircleList.
		int screenHeight = ScreenUtil.getScreenHeight(getActivity());
		DragClickHelper dch = new DragClickHelper();
		dch.bindDragAndClick(rootView.findViewById(R.id.toCircleList), screenWidth, screenHeight, rootView.findViewById(R.id.rootListView), new DragClickHelper.OnViewClickListener() {
			@Override
			public void onClicked() {
				openCircleList();
			}
		});

	}

	/**
	 * Fetches banner images: the msg field is parsed with Gson into ImageInfo items, copied into
	 * bannerList, and a new ImagePagerAdapter is set on each success. A missing msg field throws
	 * before bannerList is cleared, so the previous banner stays.
	 */
	public void loadBanner() {
		HttpRequest.get("/interfaces/Community/getShequ", null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String backStr = new String(responseBody);
					JSONObject jsonOb = new JSONObject(backStr);
					String imgList = jsonOb.getString("msg");
					Gson gson = new Gson();
					List<ImageInfo> bannerListTemp = gson.fromJson(imgList, new TypeToken<List<ImageInfo>>() {
					}.getType());
					bannerList.clear();
					for (int i = 0; i < bannerListTemp.size(); i++) {
						bannerList.add(bannerListTemp.get(i));
					}

					bannerAdapter = new ImagePagerAdapter(CommunityHomeFragment.this.getActivity(), bannerList);
					bannerPager.setAdapter(bannerAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.d("statusCode", statusCode + "   44444444---");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_community, container, false);
		// Views are bound first because every loader below touches them in its callbacks.
		initView(rootView);
		loadBanner();

		loadCircleList();
		// This is the only initial feed load; it is posted so the spinner shows while it runs,
		// whereas the banner and circles load without a spinner.
		listView.getSwipeList().post(new Runnable() {
			@Override
			public void run() {
				listView.getSwipeList().setRefreshing(true);
				loadFirstPage();
			}
		});

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 页面开始统计
		Analytics.onPageStart("社区首页");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 页面退出统计
		Analytics.onPageEnd("社区首页");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

}
