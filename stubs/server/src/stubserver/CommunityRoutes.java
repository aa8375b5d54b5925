// Part of stubs/server, the small working replacement for the app's backend (see StubServer).
package stubserver;

import static stubserver.StubServer.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The stub server's endpoints for the community and the AR channels (issues 11, 12). */
class CommunityRoutes {
    static final int PAGE = 10;
    /** Where the AR channel files lie, as the app's ArDownloadManager reads them (served blank, without index.php). */
    static final String PIC_PATH = "./Uploads/ar/pic/", DOWN_PATH = "./Uploads/ar/bundle/";

    static void add(StubServer s) {
        JSONObject d = s.data;
        JSONArray circles = d.getJSONArray("circles"), arts = d.getJSONArray("articles");
        JSONArray comments = d.getJSONArray("articleComments"), channels = d.getJSONArray("arChannels");
        JSONArray reports = new JSONArray();
        d.put("articleReports", reports);
        Comparator<JSONObject> newest = Comparator.comparing((JSONObject a) -> a.getString("publish_time")).reversed();

        s.route("Community/getShequ", p -> answer(200, d.getJSONArray("communityBanners")));
        s.route("community/getSellerAd", p -> answer(200, d.getJSONArray("communitySellerAds")));
        s.route("Community/getCommunityList", p -> list(d, circles, c -> true));
        s.route("Community/getOneMemberCommunitys", p -> list(d, circles, c -> in(c, "uids", p.get("uid"))));
        s.route("Community/getNotJoin", p -> list(d, circles, c -> !in(c, "uids", p.get("uid"))));
        s.route("operate/setMemberJoinCommunity", p -> join(circles, p, true));
        s.route("Myoperate/exitCommunity", p -> join(circles, p, false));
        s.route("Community/getOneCommunityArticles", p -> {
            JSONObject c = find(circles, p.get("cid"));
            if (c == null) {
                return answer(404, new JSONArray());
            }
            if (page(p) == 1) {
                c.put("hit", c.getIntValue("hit") + 1);
            }
            List<JSONObject> all = articles(d, a -> a.getString("cid").equals(c.getString("id")),
                    Comparator.comparing((JSONObject a) -> a.getIntValue("is_top")).reversed().thenComparing(newest));
            JSONObject stats = new JSONObject().fluentPut("hit", c.getString("hit")).fluentPut("nums", "" + all.size())
                    .fluentPut("state", in(c, "uids", p.get("uid")) ? 1 : 0);
            return answer(200, new JSONArray().fluentAdd(page(all, p)).fluentAdd(stats));
        });
        s.route("Articleapi/sheQuNotice", p -> list(d, d.getJSONArray("circleNotices"), n -> n.getString("communityid").equals(p.get("cid"))));
        s.route("Article/getHotArt", p -> paged(articles(d, a -> true, Comparator.comparing((JSONObject a) -> a.getIntValue("hit")).reversed()), p));
        s.route("Article/getNewArt", p -> paged(articles(d, a -> true, newest), p));
        s.route("Operate/publishArticle", p -> {
            JSONObject c = find(circles, p.get("cid"));
            String no = empty(p.get("uid")) ? "请先登录" : c == null ? "圈子不存在" : !in(c, "uids", p.get("uid")) ? "请先加入该圈子"
                    : empty(p.get("title")) || empty(p.get("content")) ? "标题和内容不能为空" : null;
            if (no != null) {
                return answer(400, no);
            }
            JSONArray pictures = new JSONArray();
            for (int i = 0; p.containsKey("pictures" + i); i++) {
                pictures.add("article/" + p.get("pictures" + i));
            }
            arts.add(new JSONObject(true).fluentPut("id", "" + (arts.getJSONObject(arts.size() - 1).getIntValue("id") + 1))
                    .fluentPut("cid", c.getIntValue("id")).fluentPut("uid", p.get("uid")).fluentPut("title", p.get("title"))
                    .fluentPut("content", p.get("content")).fluentPut("pictures", pictures).fluentPut("publish_time", now())
                    .fluentPut("hit", 0).fluentPut("is_top", 0).fluentPut("is_best", 0).fluentPut("is_show", 1)
                    .fluentPut("likes", new JSONArray()).fluentPut("collects", new JSONArray()).fluentPut("reposts", new JSONArray()));
            return answer(200, "发布成功");
        });
        s.route("Article/getArtDesc", p -> {
            JSONObject a = find(arts, p.get("aid"));
            if (a == null) {
                return answer(404, "文章不存在");
            }
            a.put("hit", a.getIntValue("hit") + 1);
            JSONObject o = art(d, a);
            o.put("userinfo", new JSONObject().fluentPut("id", a.getString("uid")).fluentPut("username", o.get("username"))
                    .fluentPut("userhead", o.get("userhead")));
            o.put("user", new JSONObject().fluentPut("dianzhan", in(a, "likes", p.get("uid")) ? "1" : "0")
                    .fluentPut("collect", in(a, "collects", p.get("uid")) ? "1" : "0"));
            return o.fluentPut("state", member(circles, a, p.get("uid")) ? "1" : "0");
        });
        s.route("article/getoneArticeComment", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (int i = comments.size() - 1; i >= 0; i--) {
                JSONObject c = comments.getJSONObject(i);
                if (c.getString("aid").equals(p.get("aid"))) {
                    list.add(named(d, new JSONObject(true).fluentPutAll(c), c));
                }
            }
            return paged(list, p);
        });
        s.route("Operate/reply", p -> {
            JSONObject a = find(arts, p.get("aid"));
            String text = StubServer.decode(p.get("content")), no = refuse(circles, a, p);
            if (no == null && text.trim().isEmpty()) {
                no = "评论内容不能为空";
            }
            if (no != null) {
                return answer(400, no);
            }
            comments.add(new JSONObject(true).fluentPut("id", comments.isEmpty() ? 1 : comments.getJSONObject(comments.size() - 1).getIntValue("id") + 1)
                    .fluentPut("aid", a.getString("id")).fluentPut("uid", p.get("uid")).fluentPut("content", text).fluentPut("comment_time", now()));
            return answer(200, "评论成功");
        });
        s.route("Operate/setDianzhanOrCollect", p -> {
            JSONObject a = find(arts, p.get("aid"));
            String cd = p.get("cd"), no = refuse(circles, a, p);
            if (no != null || !"dianzhan".equals(cd) && !"collect".equals(cd)) {
                return answer(400, no != null ? no : "参数错误");
            }
            boolean on = "1".equals(p.get("status"));
            String what = "dianzhan".equals(cd) ? "点赞" : "收藏";
            return toggle(a.getJSONArray("dianzhan".equals(cd) ? "likes" : "collects"), p.get("uid"), on, on ? what + "成功" : "已取消" + what);
        });
        s.route("article/zhuanfaSuccess", p -> {
            JSONObject a = find(arts, p.get("id"));
            if (a == null || empty(p.get("uid"))) {
                return answer(400, a == null ? "文章不存在" : "请先登录");
            }
            a.getJSONArray("reposts").add(p.get("uid"));
            return answer(200, "转发成功");
        });
        s.route("Operate/feedback_arts", p -> {
            JSONObject a = find(arts, p.get("aid"));
            String text = StubServer.decode(p.get("content"));
            String no = empty(p.get("uid")) ? "请先登录" : a == null ? "文章不存在" : text.trim().isEmpty() ? "举报内容不能为空" : null;
            if (no != null) {
                return answer(400, no);
            }
            JSONArray category = new JSONArray();
            for (String c : p.getOrDefault("category", "").split(",")) {
                if (!c.trim().isEmpty()) {
                    category.add(Integer.parseInt(c.trim()));
                }
            }
            reports.add(new JSONObject(true).fluentPut("id", reports.size() + 1).fluentPut("uid", p.get("uid")).fluentPut("aid", a.getString("id"))
                    .fluentPut("category", category).fluentPut("content", text).fluentPut("time", now()));
            return answer(200, "举报成功");
        });
        s.route("My/getMyCommunityInfo", p -> {
            String uid = p.get("uid");
            if (empty(uid)) {
                return answer(400, "请先登录");
            }
            return answer(200, new JSONObject(true).fluentPut("art_nums", articles(d, a -> a.getString("uid").equals(uid), null).size())
                    .fluentPut("pinlun", myComments(d, uid).size()).fluentPut("dianzhan", articles(d, a -> in(a, "likes", uid), null).size())
                    .fluentPut("collect", articles(d, a -> in(a, "collects", uid), null).size())
                    .fluentPut("zhuanfa", articles(d, a -> in(a, "reposts", uid), null).size()));
        });
        s.route("My/getMyArticleList", p -> paged(articles(d, a -> a.getString("uid").equals(p.get("uid")), newest), p));
        s.route("Myone/getMyComment", p -> paged(myComments(d, p.get("uid")), p));
        s.route("Myone/getMyCollectOrDianzhanOrZhuanfa", p -> {
            String key = "dianzhan".equals(p.get("cd")) ? "likes" : "collect".equals(p.get("cd")) ? "collects" : "zhuanfa".equals(p.get("cd")) ? "reposts" : null;
            return key == null ? answer(400, "参数错误") : paged(articles(d, a -> in(a, key, p.get("uid")), newest), p);
        });

        s.route("ar/getArChannelList", p -> {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < channels.size(); i++) {
                list.add(pick(channels.getJSONObject(i), "id", "name", "description", "popularity", "thumb"));
            }
            return p.containsKey("pageno") ? paged(list, p) : answer(200, list);
        });
        s.route("ar/getArChannelDesc", p -> {
            JSONObject c = find(channels, p.get("channel"));
            if (c == null) {
                return answer(404, "频道不存在");
            }
            JSONArray pics = new JSONArray();
            for (Object t : targets(c)) {
                pics.add(pick((JSONObject) t, "recognitionPictureName2"));
            }
            return answer(200, pick(c, "buy_url", "size_ad").fluentPut("targetpic", pics)
                    .fluentPut("channel", pick(c, "id", "name", "description", "popularity", "thumb2", "type")));
        });
        s.route("myoperate/addpopular", p -> {
            JSONObject c = find(channels, p.get("channelid"));
            if (c == null) {
                return answer(404, "频道不存在");
            }
            c.put("popularity", c.getIntValue("popularity") + 1);
            return answer(200, "人气+1").fluentPut("popularity", c.getIntValue("popularity"));
        });
        s.route("ar/ardownload", p -> {
            JSONObject c = find(channels, p.get("channel"));
            return answer(c == null ? 404 : 200, c == null ? new JSONArray() : targets(c)).fluentPut("pic_path", PIC_PATH).fluentPut("down_path", DOWN_PATH);
        });
        s.route("ar/getArnotice", p -> answer(200, d.getJSONArray("arNotices")));
    }

    static int page(Map<String, String> p) {
        return empty(p.get("pageno")) ? 1 : Integer.parseInt(p.get("pageno"));
    }

    static <T> List<T> page(List<T> list, Map<String, String> p) {
        int from = (page(p) - 1) * PAGE;
        return from < 0 || from >= list.size() ? new ArrayList<T>() : new ArrayList<>(list.subList(from, Math.min(from + PAGE, list.size())));
    }

    /** A page of a list; past its end (or when empty) 404 with an empty msg, as the app's lists read it. */
    static JSONObject paged(List<JSONObject> list, Map<String, String> p) {
        List<JSONObject> page = page(list, p);
        return answer(page.isEmpty() ? 404 : 200, page);
    }

    /** The items of a seeded list that pass; circles are given as the app's CircleInfo (members counted). */
    static JSONObject list(JSONObject d, JSONArray all, Predicate<JSONObject> keep) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (keep.test(o)) {
                list.add(o.containsKey("uids") ? circle(d, o) : o);
            }
        }
        return answer(list.isEmpty() ? 404 : 200, list);
    }

    static JSONObject circle(JSONObject d, JSONObject c) {
        JSONObject o = new JSONObject(true).fluentPutAll(c).fluentPut("members", c.getJSONArray("uids").size());
        o.remove("uids");
        return o.fluentPut("talknum", "" + articles(d, a -> a.getString("cid").equals(c.getString("id")), null).size());
    }

    static List<JSONObject> articles(JSONObject d, Predicate<JSONObject> keep, Comparator<JSONObject> order) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arts = d.getJSONArray("articles");
        for (int i = 0; i < arts.size(); i++) {
            if (keep.test(arts.getJSONObject(i))) {
                list.add(arts.getJSONObject(i));
            }
        }
        if (order != null) {
            list.sort(order.thenComparing((JSONObject a) -> a.getIntValue("id"), Comparator.reverseOrder()));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list) {
            out.add(art(d, a));
        }
        return out;
    }

    /** An article with every field the app's CommunityInfo adapters read, its counts and its author's name and avatar. */
    static JSONObject art(JSONObject d, JSONObject a) {
        JSONObject o = new JSONObject(true).fluentPutAll(a);
        o.keySet().removeAll(java.util.Arrays.asList("likes", "collects", "reposts"));
        int comments = 0;
        JSONArray all = d.getJSONArray("articleComments");
        for (int i = 0; i < all.size(); i++) {
            comments += all.getJSONObject(i).getString("aid").equals(a.getString("id")) ? 1 : 0;
        }
        o.fluentPut("aid", a.getIntValue("id")).fluentPut("pic_nums", "" + a.getJSONArray("pictures").size()).fluentPut("cnums", "" + comments)
                .fluentPut("dianzhan", "" + a.getJSONArray("likes").size()).fluentPut("collect", "" + a.getJSONArray("collects").size())
                .fluentPut("zhuanfa", "" + a.getJSONArray("reposts").size()).fluentPut("edit_time", a.getString("publish_time"));
        return named(d, o, a).fluentPut("user_pic", o.get("userhead"));
    }

    /** Puts the name and avatar of {@code from}'s uid, from the users data when it has them, else from {@code from}. */
    static JSONObject named(JSONObject d, JSONObject o, JSONObject from) {
        JSONArray users = d.getJSONArray("users");
        JSONObject u = users == null ? null : find(users, from.getString("uid"));
        String name = u != null && !empty(u.getString("username")) ? u.getString("username") : from.getString("username");
        String head = u != null && !empty(u.getString("userhead")) ? u.getString("userhead") : from.getString("userhead");
        o.put("username", name != null ? name : "用户" + from.getString("uid"));
        o.put("userhead", head != null ? head : "avatar/default.png");
        return o;
    }

    /** My comments, newest first, each as the article it was written on with my text and time. */
    static List<JSONObject> myComments(JSONObject d, String uid) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = d.getJSONArray("articleComments");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i), a = find(d.getJSONArray("articles"), c.getString("aid"));
            if (c.getString("uid").equals(uid) && a != null) {
                JSONObject o = art(d, a);
                o.put("content", c.getString("content"));
                o.put("publish_time", c.getString("comment_time"));
                list.add(o);
            }
        }
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("publish_time")).reversed());
        return list;
    }

    /** Joins ({@code on}) or leaves a circle. */
    static JSONObject join(JSONArray circles, Map<String, String> p, boolean on) {
        JSONObject c = find(circles, p.get("cid"));
        String uid = p.get("uid");
        String no = empty(uid) ? "请先登录" : c == null ? "圈子不存在" : in(c, "uids", uid) == on ? (on ? "您已加入该圈子" : "您还未加入该圈子") : null;
        return no != null ? answer(400, no) : toggle(c.getJSONArray("uids"), uid, on, on ? "加入成功" : "退出成功");
    }

    /** Why a user may not act on an article (not logged in, no such article, not in its circle), or null. */
    static String refuse(JSONArray circles, JSONObject a, Map<String, String> p) {
        return empty(p.get("uid")) ? "请先登录" : a == null ? "文章不存在" : !member(circles, a, p.get("uid")) ? "请先加入该帖子所属圈子" : null;
    }

    static boolean member(JSONArray circles, JSONObject a, String uid) {
        JSONObject c = find(circles, a.getString("cid"));
        return c != null && in(c, "uids", uid);
    }

    /** Adds {@code uid} to (or removes it from) a list of user ids. */
    static JSONObject toggle(JSONArray uids, String uid, boolean on, String msg) {
        uids.removeIf(u -> String.valueOf(u).equals(uid));
        if (on) {
            uids.add(uid);
        }
        return answer(200, msg);
    }

    static JSONObject pick(JSONObject from, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) {
            o.put(k, from.get(k));
        }
        return o;
    }

    static JSONArray targets(JSONObject c) {
        JSONArray list = new JSONArray();
        for (Object t : c.getJSONArray("targets")) {
            JSONObject o = new JSONObject(true).fluentPutAll((JSONObject) t).fluentPut("channelNum", c.getIntValue("id"));
            list.add(o.fluentPut("recognitionPictureName2", "api.example/" + PIC_PATH.substring(2) + o.getString("recognitionPictureName"))
                    .fluentPut("assetBundleName_ios", o.getString("assetBundleName")));
        }
        return list;
    }

    static boolean in(JSONObject o, String key, String uid) {
        for (Object u : o.getJSONArray(key)) {
            if (String.valueOf(u).equals(uid)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject find(JSONArray list, String id) {
        for (int i = 0; id != null && i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
