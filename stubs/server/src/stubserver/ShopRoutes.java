// Part of stubs/server, the small working replacement for the app's backend (see StubServer).
package stubserver;

import static stubserver.StubServer.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The stub server's endpoints for home, shopping, goods and search (issues 7, 8). */
class ShopRoutes {
    static final String PIC = "http://api.example/uploads/picture/";
    static final int PAGE = 10;
    static int appOpens;

    static void add(StubServer s) {
        JSONObject d = s.data;
        s.route("shouye/index", p -> d.getJSONObject("shopIndex"));
        s.route("shouye/openApp", p -> answer(200, ++appOpens));
        s.route("mall/getAoleCategory", p -> answer(200, d.getJSONArray("aoleCategories")));
        s.route("tbkgoodsapi/getGoodsType", p -> answer(200, d.getJSONArray("goodsTypes")));
        s.route("shouye/getSellerAd", p -> d.getJSONArray("sellerAds"));
        s.route("shouye/getActivityBanner", p -> d.getJSONArray("activityBanners"));
        s.route("shouye/getActivityHot", p -> new JSONArray(d.getJSONArray("hotActivities").subList(0, Math.min(3, d.getJSONArray("hotActivities").size()))));
        s.route("shouye/getActivityHotList", p -> new JSONArray(page(d.getJSONArray("hotActivities"), p)));
        s.route("shouye/hit_view", p -> {
            JSONObject a = find(d.getJSONArray("hotActivities"), "id", p.get("id"));
            if (a == null) {
                return answer(404, "活动不存在");
            }
            a.put("flow", a.getIntValue("flow") + 1);
            return answer(200, a.getIntValue("flow"));
        });
        s.route("Article/getTop", p -> answer(200, d.getJSONArray("topArticles")));
        s.route("tbkgoodsapi/getSeckill", p -> {
            List<JSONObject> list = goods(d, g -> g.containsKey("seckill_end"));
            if ("2".equals(p.get("status"))) {
                list.sort((a, b) -> a.getIntValue("daoshu_time") - b.getIntValue("daoshu_time"));
                return answer(200, list.subList(0, Math.min(2, list.size())));
            }
            return paged(list, p, 404);
        });
        s.route("tbkgoodsapi/getmamajx", p -> paged(goods(d, g -> g.getIntValue("is_jp") == 1), p, 404));
        s.route("mall/getGoodsbyCid", p -> paged(goods(d, g -> g.getString("zqid").equals(p.get("cid"))), p, 404));
        s.route("tbkgoodsapi/getGoodsByCid", p -> paged(goods(d, g -> g.getString("catid").equals(p.get("cid"))), p, 404));
        s.route("tbkgoodsapi/getGoodsByKeyword", p -> {
            String kw = StubServer.decode(p.get("keyword")).trim().toLowerCase();
            return paged(goods(d, g -> g.getString("title").toLowerCase().contains(kw)), p, 400);
        });
        s.route("tbkgoodsapi/getLoverList", p -> {
            List<JSONObject> list = goods(d, g -> true);
            list.sort((a, b) -> b.getIntValue("volume") - a.getIntValue("volume"));
            return paged(list, p, 404);
        });
        s.route("tbkgoodsapi/getLover", p -> {
            JSONObject g = find(d.getJSONArray("goods"), "id", p.get("id"));
            if (g == null) {
                return answer(404, new JSONArray());
            }
            List<JSONObject> list = goods(d, o -> o.get("catid").equals(g.get("catid")) && !o.get("id").equals(g.get("id")));
            return answer(200, list.subList(0, Math.min(PAGE, list.size())));
        });
        s.route("Taobaokeapi/get_coupon", p -> {
            JSONObject g = item(d, p.get("item"));
            if (g == null) {
                return answer(404, "该商品已下架");
            }
            boolean has = new BigDecimal(g.getString("coupon_price")).signum() > 0;
            JSONObject c = new JSONObject();
            c.put("biz30Day", g.get("volume"));
            c.put("clickUrl", g.get(has ? "coupon_url" : "goods_url"));
            c.put("commission", g.get("commission_price"));
            c.put("discountPrice", g.get("coupon_after_price"));
            c.put("itemId", Long.parseLong(g.getString("num_iid")));
            c.put("picUrl", g.get("images"));
            c.put("postFree", "1");
            c.put("reservePrice", g.get("goods_price"));
            c.put("shareUrl", g.get("coupon_url"));
            c.put("title", g.get("title"));
            c.put("tmall", g.getString("nick").contains("旗舰店") ? "1" : "0");
            JSONObject o = answer(200, "ok");
            o.put("coupon_status", has ? 0 : 1);
            o.put("coupon", c);
            return o;
        });
        s.route("taobaokeapi/get_coupon_aole", p -> {
            JSONObject g = item(d, p.get("itemid"));
            if (g == null) {
                return answer(404, null);
            }
            JSONObject c = new JSONObject();
            c.put("category_id", g.getString("catid"));
            c.put("coupon_click_url", g.get("coupon_url"));
            c.put("coupon_start_time", LocalDate.now().toString());
            c.put("coupon_end_time", LocalDate.now().plusDays(30).toString());
            c.put("coupon_info", "满" + new BigDecimal(g.getString("goods_price")).intValue() + "元减" + g.get("coupon_price") + "元");
            c.put("coupon_remain_count", g.get("coupon_count"));
            c.put("coupon_total_count", "" + (g.getIntValue("coupon_count") + g.getIntValue("volume")));
            c.put("coupon_type", "1");
            c.put("item_id", g.get("num_iid"));
            c.put("max_commission_rate", g.get("commission_percentage"));
            return answer(200, c);
        });
        s.route("Taobaokeapi/get_tkl", p -> tkl(d, p));
        s.route("Taobaokeapi/get_tkl_aole", p -> tkl(d, p));
    }

    /** Page {@code pageno} (from 1) of a list, {@value #PAGE} a page. */
    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = (p.containsKey("pageno") ? Integer.parseInt(p.get("pageno")) - 1 : 0) * PAGE;
        return from < 0 || from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(from + PAGE, list.size()));
    }

    /** A goods page; an empty page answers {@code empty}: 400 when nothing matched at all (search), else 404. */
    static JSONObject paged(List<JSONObject> list, Map<String, String> p, int empty) {
        List<JSONObject> page = page(list, p);
        return !page.isEmpty() ? answer(200, page) : answer(list.isEmpty() ? empty : 404, new JSONArray());
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getJSONObject(i).getString(key).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static JSONObject item(JSONObject d, String iid) {
        JSONObject g = find(d.getJSONArray("goods"), "num_iid", iid);
        return g == null ? null : full(g);
    }

    static List<JSONObject> goods(JSONObject d, Predicate<JSONObject> keep) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < d.getJSONArray("goods").size(); i++) {
            JSONObject g = d.getJSONArray("goods").getJSONObject(i);
            if (keep.test(g)) {
                list.add(full(g));
            }
        }
        return list;
    }

    /** A seeded good with every field of the app's GoodsInfo: links, pictures, prices and the flash-sale countdown. */
    static JSONObject full(JSONObject g) {
        JSONObject o = new JSONObject(new java.util.LinkedHashMap<String, Object>(g));
        String iid = g.getString("num_iid");
        BigDecimal price = new BigDecimal(g.getString("goods_price"));
        BigDecimal after = price.subtract(new BigDecimal(g.getString("coupon_price"))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal rate = new BigDecimal(g.getString("commission_percentage"));
        String pic = PIC + "goods/" + iid + "_1.jpg";
        o.put("goods_url", "https://item.taobao.com/item.htm?id=" + iid);
        o.put("item_url", o.get("goods_url"));
        o.put("coupon_url", "https://uland.taobao.com/coupon/edetail?activityId=aole" + g.get("id") + "&itemId=" + iid);
        o.put("images", pic);
        o.put("images1", pic);
        o.put("pict_url", pic);
        o.put("small_images", Arrays.asList(pic, PIC + "goods/" + iid + "_2.jpg", PIC + "goods/" + iid + "_3.jpg"));
        o.put("reserve_price", g.get("goods_price"));
        o.put("zk_final_price", g.get("goods_price"));
        o.put("coupon_after_price", after.toPlainString());
        o.put("cost_price", after.toPlainString());
        o.put("commission_price", after.multiply(rate).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString());
        o.put("volume", g.getIntValue("sales_count"));
        o.put("is_hot", g.getIntValue("sales_count") >= 10000 ? 1 : 0);
        o.put("is_new", 0);
        o.put("sort", g.get("id"));
        String end = g.getString("seckill_end");
        int left = end == null ? 0 : Math.floorMod(LocalTime.parse(end).toSecondOfDay() - LocalTime.now().toSecondOfDay(), 86400);
        o.put("daoshu_time", "" + left);
        return o;
    }

    /** The Taobao password (淘口令) of a good for a user: the same good and user always get the same one. */
    static JSONObject tkl(JSONObject d, Map<String, String> p) {
        JSONObject o = new JSONObject();
        String iid = p.get("item");
        o.put("status", iid != null && find(d.getJSONArray("goods"), "num_iid", iid) != null ? 200 : 404);
        String code = Long.toString(Math.abs((long) (iid + "/" + p.get("uid")).hashCode()) * 7919L, 36).toUpperCase();
        o.put("tkl", o.getIntValue("status") == 200 ? "￥" + code.substring(0, Math.min(11, code.length())) + "￥" : "");
        return o;
    }
}
