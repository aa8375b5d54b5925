// Part of stubs/server, the small working replacement for the app's backend (see StubServer).
package stubserver;

import static stubserver.StubServer.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

/**
 * The stub server's endpoints for accounts, the Me page and the partner centre (issues 6, 9, 10).
 * Users keep their phone, password hash (MD5 hex, as the app sends it) and who referred them ("referee");
 * money moves are records of the "moneyLog" (type 1 consumption, 2 agent commission; state 1 in, 0 withdrawn),
 * so each balance is what came in less what was withdrawn.
 */
class UserRoutes {
    static final int PAGE = 10;
    static final String JOIN_COST = "99.00";
    static final Random RANDOM = new Random();

    static void add(StubServer s) {
        JSONObject d = s.data;
        JSONArray users = d.getJSONArray("users");
        JSONArray log = d.getJSONArray("moneyLog");
        JSONArray orders = d.getJSONArray("consumptionOrders");
        JSONArray notices = d.getJSONArray("notices");
        JSONArray feedbacks = new JSONArray();
        JSONArray partnerOrders = new JSONArray();
        d.put("feedbacks", feedbacks);
        d.put("partnerOrders", partnerOrders);
        // Seed times are given as days before today; a settled order pays its commission into the consumption account.
        for (JSONObject o : list(orders, o -> true)) {
            int days = (Integer) o.remove("days");
            o.put("creates_time", ago(days + 2));
            if (o.getIntValue("settlement_status") == 1) {
                o.put("settlement_time", ago(days));
                log.add(record(o.getString("uid"), 1, "订单佣金：" + o.getString("name"), o.getString("income_amount"), 1, o.getString("settlement_time")));
            }
        }
        for (JSONObject r : list(log, r -> !r.containsKey("record_time"))) {
            r.put("record_time", ago((Integer) r.remove("days")));
        }

        s.route("login/sms", p -> {
            String phone = p.get("phone");
            JSONObject u = user(users, "phone", phone);
            boolean partner = "1".equals(p.get("partner"));
            String no = !phoneOk(phone) ? "请输入正确的手机号" : partner && u == null ? "该手机号未注册"
                    : partner && u.getIntValue("partner") == 1 ? "你已是合伙人" : !partner && u != null ? "该手机号已注册" : null;
            return no != null ? answer(400, no) : send(s, phone);
        });
        s.route("login/getCode", p -> user(users, "phone", p.get("phone")) == null ? answer(400, "该手机号未注册") : send(s, p.get("phone")));
        s.route("login/regist", p -> {
            String phone = p.get("phone");
            String ref = p.get("referee");
            JSONObject referee = empty(ref) ? null : user(users, ref.trim().length() == 11 ? "phone" : "id", ref.trim());
            String no = !phoneOk(phone) ? "请输入正确的手机号" : user(users, "phone", phone) != null ? "该手机号已注册"
                    : empty(p.get("password")) ? "密码不能为空" : !empty(ref) && referee == null ? "推荐人不存在"
                    : !codeOk(s, phone, p.get("code")) ? "验证码错误" : null;
            if (no != null) {
                return answer(400, no);
            }
            int id = 0;
            for (JSONObject u : list(users, u -> true)) {
                id = Math.max(id, u.getIntValue("id"));
            }
            JSONObject u = new JSONObject(true).fluentPut("id", String.valueOf(id + 1)).fluentPut("phone", phone)
                    .fluentPut("password", p.get("password")).fluentPut("username", "奥乐用户" + phone.substring(7))
                    .fluentPut("userhead", "avatar/default.png").fluentPut("sex", 0).fluentPut("partner", 0)
                    .fluentPut("referee", referee == null ? "" : referee.getString("id")).fluentPut("dollar", 0).fluentPut("regist_time", now());
            users.add(u);
            return login(log, u);
        });
        s.route("login/login", p -> {
            JSONObject u = user(users, "phone", p.get("phone"));
            return empty(p.get("phone")) || empty(p.get("password")) ? answer(400, "请输入手机号和密码")
                    : u == null ? answer(400, "该手机号未注册")
                    : !p.get("password").equals(u.getString("password")) ? answer(400, "密码错误") : login(log, u);
        });
        s.route("login/codeLogin", p -> {
            JSONObject u = user(users, "phone", p.get("phone"));
            return u == null ? answer(400, "该手机号未注册") : !codeOk(s, p.get("phone"), p.get("code")) ? answer(400, "验证码错误") : login(log, u);
        });
        s.route("login/changePwd", p -> {
            JSONObject u = user(users, "phone", p.get("phone"));
            if (empty(p.get("password"))) {
                return answer(400, "密码不能为空");
            }
            if (u == null) {
                return answer(400, "该手机号未注册");
            }
            if (!codeOk(s, p.get("phone"), p.get("code"))) {
                return answer(404, "验证码不正确");
            }
            u.put("password", p.get("password"));
            return answer(200, "修改密码成功");
        });
        s.route("login/getUserInfo", p -> {
            JSONObject u = user(users, "id", p.get("id"));
            return u == null ? answer(404, "用户不存在") : answer(200, view(log, u));
        });

        s.route("Myoperate/praise", p -> {
            JSONObject u = user(users, "id", p.get("uid"));
            String today = LocalDate.now().toString();
            if (u == null) {
                return answer(404, "请先登录");
            }
            if (today.equals(u.getString("sign_date"))) {
                return answer(400, "今天已经签到过了，明天再来吧");
            }
            u.fluentPut("sign_date", today).put("dollar", u.getIntValue("dollar") + 10);
            return answer(200, "签到成功，奥币+10");
        });
        s.route("Index/feedback_edit", p -> {
            String no = user(users, "id", p.get("user_id")) == null ? "请先登录"
                    : empty(p.get("reasons")) && empty(p.get("message")) ? "请选择或填写反馈内容" : null;
            if (no != null) {
                return answer(0, no);
            }
            feedbacks.add(new JSONObject(true).fluentPutAll(p).fluentPut("id", feedbacks.size() + 1).fluentPut("creates_time", now()));
            return answer(1, "反馈成功，感谢您的建议");
        });
        s.route("Myone/getMyNotice", p -> {
            String object = p.get("object");
            String uid = p.get("uid");
            return paged(newest(list(notices, n -> n.getString("object").equals(object)
                    && ("1".equals(object) || !empty(uid) && uid.equals(n.getString("uid")))), "creates_time"), p.get("pageno"), "msg");
        });
        s.route("Encryption/GetDeceptionD", p -> {
            JSONObject u = null;
            try {
                u = user(users, "id", String.valueOf(Integer.parseInt(p.get("deception"), 8)));
            } catch (NumberFormatException e) {
                // not logged in: no id
            }
            return u == null ? answer(400, "请先登录") : new JSONObject(true).fluentPut("status", 200).fluentPut("deception", md5("aole-shop-" + u.getString("id")));
        });

        s.route("My/getpartnermemberinfo", p -> {
            JSONObject u = user(users, "id", p.get("id"));
            if (u == null) {
                return answer(404, "用户不存在");
            }
            JSONObject v = view(log, u);
            return answer(200, v.fluentPut("num", team(users, v.getString("id"), 1).size() + team(users, v.getString("id"), 2).size())
                    .fluentPut("total_money", v.getBigDecimal("do_money").add(v.getBigDecimal("agent_money")).toString()).fluentPut("money", JOIN_COST));
        });
        s.route("Myoperate/partner_register", p -> {
            String phone = p.get("phone");
            JSONObject u = user(users, "phone", phone);
            String no = empty(p.get("alipay")) || empty(p.get("truename")) ? "请填写支付宝账号和实名" : u == null ? "该手机号未注册"
                    : u.getIntValue("partner") == 1 ? "你已是合伙人" : !codeOk(s, phone, p.get("code")) ? "验证码错误" : null;
            if (no != null) {
                return answer(400, no).fluentPut("error", 1);
            }
            String trade = "HHR" + System.currentTimeMillis() + u.getString("id");
            partnerOrders.add(new JSONObject(true).fluentPut("out_trade_no", trade).fluentPut("uid", u.getString("id"))
                    .fluentPut("alipay", p.get("alipay").trim()).fluentPut("truename", p.get("truename").trim()));
            String q = "&quot;";
            return answer(200, "下单成功").fluentPut("error", 0).fluentPut("result_Alipay", "app_id=2018060100000001&amp;method=alipay.trade.app.pay"
                    + "&amp;charset=utf-8&amp;biz_content={" + q + "out_trade_no" + q + ":" + q + trade + q + "," + q + "total_amount" + q + ":"
                    + q + JOIN_COST + q + "," + q + "subject" + q + ":" + q + "奥乐合伙人" + q + "}"
                    + "&amp;notify_url=http://api.example/index.php/interfaces/Myoperate/alipay_notify&amp;sign=stub");
        });
        s.route("index/extension", p -> d.getJSONArray("posters"));
        s.route("Myone/getMyTeamA", p -> paged(members(users, team(users, p.get("uid"), 1)), p.get("pageno"), "msg"));
        s.route("Myone/getMyTeamB", p -> paged(members(users, team(users, p.get("uid"), 2)), p.get("pageno"), "msg"));
        s.route("index/get_agent_rk", p -> ranking(users, log, 2));
        s.route("index/get_consump_rk", p -> ranking(users, log, 1));
        s.route("my/getConsumptionForecast", p -> {
            String uid = p.get("uid");
            YearMonth month = YearMonth.now();
            return user(users, "id", uid) == null ? answer(404, "用户不存在") : answer(200, "")
                    .fluentPut("month", sum(log, r -> mine(r, uid, 1) && r.getString("record_time").startsWith(month.toString()), false).toString())
                    .fluentPut("last", sum(log, r -> mine(r, uid, 1) && r.getString("record_time").startsWith(month.minusMonths(1).toString()), false).toString());
        });
        s.route("my/getUserAmount", p -> paged(newest(list(log, r -> mine(r, p.get("uid"), 1)), "record_time"), p.get("page"), "list"));
        s.route("My/getUserAgentMoneyList", p -> paged(newest(list(log, r -> mine(r, p.get("uid"), 2)), "record_time"), p.get("pageno"), "list"));
        s.route("my/getConsumptionOrder", p -> paged(newest(list(orders, o -> o.getString("uid").equals(p.get("uid"))), "creates_time"), p.get("page"), "list"));
        s.route("My/withdraw", p -> {
            String uid = p.get("uid");
            JSONObject u = user(users, "id", uid);
            int type = "2".equals(p.get("type")) ? 2 : 1;
            BigDecimal amount = BigDecimal.ZERO;
            try {
                amount = new BigDecimal(p.get("amount").trim()).setScale(2, RoundingMode.DOWN);
            } catch (RuntimeException e) {
                // no amount: refused below
            }
            String no = u == null ? "请先登录" : u.getIntValue("partner") != 1 ? "请先成为合伙人" : empty(u.getString("alipay")) ? "请先绑定支付宝账号"
                    : amount.signum() <= 0 ? "请输入提现金额" : amount.compareTo(sum(log, r -> mine(r, uid, type), true)) > 0 ? "可提现金额不足" : null;
            if (no != null) {
                return answer(400, no);
            }
            log.add(record(uid, type, "提现到支付宝 " + u.getString("alipay"), amount.toString(), 0, now()));
            return answer(200, "提现成功，" + amount + "元将转入支付宝 " + u.getString("alipay"));
        });
    }

    static JSONObject login(JSONArray log, JSONObject u) {
        u.fluentPut("login_at", now()).put("loginnum", u.getIntValue("loginnum") + 1);
        return answer(200, view(log, u));
    }

    /** The user as the app's UserInfo reads it: no password, the balances counted from the money log. */
    static JSONObject view(JSONArray log, JSONObject u) {
        JSONObject v = new JSONObject(true).fluentPutAll(u);
        v.remove("password");
        v.remove("sign_date");
        String id = u.getString("id");
        return v.fluentPut("do_money", sum(log, r -> mine(r, id, 1), true).toString())
                .fluentPut("agent_money", sum(log, r -> mine(r, id, 2), true).toString()).fluentPut("freeze_money", "0.00");
    }

    /** Who {@code uid} referred (level 1), or whom those referred in turn (level 2), newest first. */
    static List<JSONObject> team(JSONArray users, String uid, int level) {
        List<JSONObject> team = list(users, u -> !empty(uid) && uid.equals(u.getString("referee")));
        if (level == 2) {
            List<JSONObject> next = new ArrayList<>();
            for (JSONObject m : team) {
                next.addAll(team(users, m.getString("id"), 1));
            }
            team = next;
        }
        return newest(team, "regist_time");
    }

    static List<JSONObject> members(JSONArray users, List<JSONObject> team) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : team) {
            String refs = String.valueOf(team(users, u.getString("id"), 1).size());
            rows.add(new JSONObject(true).fluentPut("id", u.getString("id")).fluentPut("phone", u.getString("phone"))
                    .fluentPut("username", u.getString("username")).fluentPut("userhead", u.getString("userhead"))
                    .fluentPut("partner", u.getString("partner")).fluentPut("ref_num", refs).fluentPut("count", refs)
                    .fluentPut("regist_time", u.getString("regist_time")).fluentPut("parent", u.getString("referee")));
        }
        return rows;
    }

    /** Users by what they earned, of agent (type 2) or consumption (type 1) commission. */
    static JSONObject ranking(JSONArray users, JSONArray log, int type) {
        String key = type == 2 ? "agent_money" : "do_money";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : list(users, u -> true)) {
            String id = u.getString("id");
            JSONObject row = new JSONObject(true).fluentPut("id", id).fluentPut("uid", id).fluentPut("username", u.getString("username"))
                    .fluentPut("userhead", u.getString("userhead")).fluentPut("partner", u.getString("partner"))
                    .fluentPut("agent_money", sum(log, r -> mine(r, id, 2), false).toString()).fluentPut("do_money", sum(log, r -> mine(r, id, 1), false).toString());
            if (row.getBigDecimal(key).signum() > 0) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.getBigDecimal(key).compareTo(a.getBigDecimal(key)));
        return new JSONObject(true).fluentPut("status", rows.isEmpty() ? 404 : 200).fluentPut("data", rows);
    }

    static boolean mine(JSONObject r, String uid, int type) {
        return r.getIntValue("type") == type && r.getString("uid").equals(uid);
    }

    /** What the kept records brought in, less (when {@code net}) what was withdrawn. */
    static BigDecimal sum(JSONArray log, Predicate<JSONObject> keep, boolean net) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JSONObject r : list(log, keep)) {
            BigDecimal a = r.getBigDecimal("account");
            total = r.getIntValue("state") == 1 ? total.add(a) : net ? total.subtract(a) : total;
        }
        return total;
    }

    static JSONObject record(String uid, int type, String text, String account, int state, String time) {
        return new JSONObject(true).fluentPut("uid", uid).fluentPut("type", type).fluentPut("record", text)
                .fluentPut("account", account).fluentPut("state", state).fluentPut("record_time", time);
    }

    /** Page {@code pageno} (from 1) under {@code key}; status 404 when the page is empty. */
    static JSONObject paged(List<JSONObject> all, String pageno, String key) {
        int n = 1;
        try {
            n = Math.max(1, Integer.parseInt(pageno));
        } catch (NumberFormatException e) {
            // first page
        }
        List<Object> page = new ArrayList<>(all.subList(Math.min(all.size(), (n - 1) * PAGE), Math.min(all.size(), n * PAGE)));
        JSONObject o = answer(page.isEmpty() ? 404 : 200, page.isEmpty() ? "没有更多了" : "");
        return o.fluentPut(key, new JSONArray(page));
    }

    static JSONObject user(JSONArray list, String key, String value) {
        List<JSONObject> found = list(list, u -> value != null && value.equals(u.getString(key)));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<JSONObject> list(JSONArray all, Predicate<JSONObject> keep) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            if (keep.test(all.getJSONObject(i))) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    static List<JSONObject> newest(List<JSONObject> list, String timeKey) {
        list.sort((a, b) -> b.getString(timeKey).compareTo(a.getString(timeKey)));
        return list;
    }

    static JSONObject send(StubServer s, String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.sentCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return answer(200, "验证码已发送");
    }

    /** Checks the code sent to {@code phone}; a sent code is checked once, then gone. */
    static boolean codeOk(StubServer s, String phone, String code) {
        return !empty(code) && code.trim().equals(s.sentCodes.remove(phone));
    }

    static boolean phoneOk(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String now() {
        return ago(0);
    }

    static String ago(int days) {
        return LocalDateTime.now().minusDays(days).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
