/*
 * Turns a screen name string into a new fragment by comparing it against a fixed chain of literal
 * names. Each comparison calls equals on the literal, so a null tabName falls through without
 * throwing, and matching is exact and case-sensitive. Each call builds a fresh fragment, so
 * callers own the returned instance and nothing is cached between calls.
 */
package com.dalteren.aole.util;

import android.support.v4.app.Fragment;

import com.dalteren.aole.fragment.AboutFragment;
import com.dalteren.aole.fragment.AgentComDetailListFragment;
import com.dalteren.aole.fragment.AgentDetailFragment;
import com.dalteren.aole.fragment.AreaListFragment;
import com.dalteren.aole.fragment.ArDetailFragment;
import com.dalteren.aole.fragment.ArShareFragment;
import com.dalteren.aole.fragment.CommunityCircleFragment;
import com.dalteren.aole.fragment.CommunityCircleListFragment;
import com.dalteren.aole.fragment.CommunityListFragment;
import com.dalteren.aole.fragment.CommunityMyFragment;
import com.dalteren.aole.fragment.ConsumptionOrderFragment;
import com.dalteren.aole.fragment.FeedbackFragment;
import com.dalteren.aole.fragment.GoodsFeedbackFragment;
import com.dalteren.aole.fragment.HotActivityFragment;
import com.dalteren.aole.fragment.MotherSelectedFragment;
import com.dalteren.aole.fragment.MyArcenterFragment;
import com.dalteren.aole.fragment.PartnerFragment;
import com.dalteren.aole.fragment.ReportFragment;
import com.dalteren.aole.fragment.SeckillFragment;
import com.dalteren.aole.fragment.SystemMsgDetailFragment;

// 根据名称创建对应的Fragment，未知名称返回null
public class FragmentFactory {

	/**
	 * Several accepted names differ from the class they create: "SeckillListFragment" gives
	 * SeckillFragment, "MyArCenterFragment" gives MyArcenterFragment, and "AppAboutFragment" gives
	 * AboutFragment. Callers must therefore pass the listed string, not the class name.
	 */
	public static Fragment createFragment(String tabName) {
		Fragment fragment = null;

		if ("SeckillListFragment".equals(tabName)) {
			// 闪购
			fragment = new SeckillFragment();
		} else if ("MotherSelectedFragment".equals(tabName)) {
			fragment = new MotherSelectedFragment();
		} else if ("AreaListFragment".equals(tabName)) {
			// 区域列表
			fragment = new AreaListFragment();
		} else if ("HotActivityFragment".equals(tabName)) {
			// 热点活动
			fragment = new HotActivityFragment();
		} else if ("CommunityCircleFragment".equals(tabName)) {
			fragment = new CommunityCircleFragment();
		} else if ("CommunityCircleListFragment".equals(tabName)) {
			fragment = new CommunityCircleListFragment();
		} else if ("CommunityMyFragment".equals(tabName)) {
			//社区圈子我的圈子
			fragment = new CommunityMyFragment();
		} else if ("MyArCenterFragment".equals(tabName)) {
			fragment = new MyArcenterFragment();
		} else if ("ArDetailFragment".equals(tabName)) {
			fragment = new ArDetailFragment();
		} else if ("ArShareFragment".equals(tabName)) {
			// 分享页面
			fragment = new ArShareFragment();
			
			
			
		} else if ("PartnerFragment".equals(tabName)) {
			// 合作推广
			fragment = new PartnerFragment();
		} else if ("AgentComDetailListFragment".equals(tabName)) {
			fragment = new AgentComDetailListFragment();
		} else if ("ConsComDetailListFragment".equals(tabName)) {
			// "ConsComDetailListFragment" builds AgentDetailFragment, and the next branch maps
			// "ConsComGoodsDetailListFragment" to ConsumptionOrderFragment; renaming either string
			// breaks every caller that passes it.
			fragment = new AgentDetailFragment();
		} else if ("ConsComGoodsDetailListFragment".equals(tabName)) {
			fragment = new ConsumptionOrderFragment();
		} else if ("SystemMsgDetailFragment".equals(tabName)) {
			// 系统通知内容
			fragment = new SystemMsgDetailFragment();
		} else if ("GoodsFeedBackFragment".equals(tabName)) {
			// 商品反馈
			fragment = new GoodsFeedbackFragment();
		} else if ("AppFeedBackFragment".equals(tabName)) {
			// 意见反馈
			fragment = new FeedbackFragment();
		} else if ("CommunityReportFragment".equals(tabName)) {
			// 社区举报
			fragment = new ReportFragment();
		} else if ("AppAboutFragment".equals(tabName)) {
			// 关于我们
			fragment = new AboutFragment();
		}else if("CommunityUserMyListFragment".equals(tabName)) {
			// "CommunityUserMyListFragment" maps to CommunityListFragment as the last match; any
			// name not in this chain leaves fragment as null.
			fragment = new CommunityListFragment();
		}

		return fragment;
	}
}
