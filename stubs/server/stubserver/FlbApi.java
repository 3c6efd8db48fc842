/*
 * The stub backend's part for fanlibang (see StubServer): its API on the paths that its ApiClient
 * defines under API_HOST, answered in its envelope {"code":0,"msg":"..","data":{..}} (an error: code 1 and its msg),
 * from the seed's "flb" data, the shared products, malls and users, and the server's state.
 */
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class FlbApi {

    /** fanlibang's search sorts (default, sales, price up, price down) as the product list's order_type. */
    private static final int[] ORDER = {1, 0, 2, 3};

    static void register() {
        on("/v2/app/encrypt", false, (q, u) -> {
            String key = UUID.randomUUID().toString().replace("-", "");
            state("encrypt_keys").add(key);
            return data("key", key);
        });
        on("/v2/home/index", false, (q, u) -> {
            JsonArray categories = new JsonArray();
            categories.add(row("id", 0, "title", "全部"));
            categories.addAll(arr(flb(), "categories"));
            return data("list_category", categories, "list_banner", flb().get("banners"), "trace_code", trace("home"),
                    "new_prod_num", products(0, "", 0, p -> d(p, "is_new") == 1).size(),
                    "total_prod_num", products(0, "", 0, p -> true).size());
        });
        on("/v2/home/banner", false, (q, u) -> data("topic", flb().get("home_topics")));
        on("/v2/home/notice", false, (q, u) -> data("img", flb().get("notice_img")));
        on("/v2/product/category", false, (q, u) -> list(q, products(n(q, "category_id"), "", 0, p -> true)));
        on("/v2/product/search", false, (q, u) -> {
            if (p(q, "keyword").isEmpty()) {
                throw new Fail("商品标题或关键字不能为空");
            }
            return list(q, products(0, p(q, "keyword"), ORDER[Math.min(3, Math.max(0, n(q, "sort")))], p -> true));
        });
        on("/v2/product/new", false, (q, u) -> categoryList(q, p -> d(p, "is_new") == 1));
        on("/v2/product/taoshihui", false, (q, u) -> categoryList(q, p -> d(p, "big_category") == 2));
        on("/v2/product/future", false, (q, u) -> list(q, products(0, "", 0, p -> d(p, "status") == 3),
                "start_time", at(1, cfg("miaosha_hour")) / 1000));
        on("/v2/topic/products", false, (q, u) -> {
            JsonObject topic = find(arr(flb(), "topics"), "id", p(q, "topic_id"), "活动不存在");
            return list(q, products(0, "", 0, p -> d(p, "topic_id") == d(topic, "id")), "banner_image", s(topic, "banner_image"),
                    "start_time", at((int) d(topic, "start_days"), 0) / 1000, "end_time", at((int) d(topic, "end_days"), 0) / 1000);
        });
        on("/v2/brand/list", false, (q, u) -> {
            JsonArray categories = new JsonArray();
            categories.add(row("id", 0, "title", "全部"));
            List<JsonElement> brands = new ArrayList<>();
            for (JsonElement c : arr(flb(), "categories")) {
                List<JsonElement> in = where(arr(flb(), "brands"), "category_id", (int) d(c.getAsJsonObject(), "id"), false);
                if (!in.isEmpty()) {
                    categories.add(c);
                }
                if (n(q, "category_id") == 0 || n(q, "category_id") == d(c.getAsJsonObject(), "id")) {
                    for (JsonElement b : in) {
                        brands.add(brand(b.getAsJsonObject()));
                    }
                }
            }
            return data("list_category", categories, "list_brand", page(brands, q), "total_brand_num", brands.size());
        });
        on("/v2/brand/products", false, (q, u) -> {
            JsonObject brand = find(arr(flb(), "brands"), "id", p(q, "brand_id"), "品牌不存在");
            List<JsonElement> rows = products(0, "", 0, p -> s(p, "shop_title").equals(s(brand, "shop")));
            // the product the page was opened for comes first
            rows.sort((a, b) -> Boolean.compare(!s(a.getAsJsonObject(), "num_iid").equals(p(q, "num_iid")),
                    !s(b.getAsJsonObject(), "num_iid").equals(p(q, "num_iid"))));
            return list(q, rows, "brand_info", brand(brand));
        });
        on("/v2/mall/list", false, (q, u) -> {
            JsonArray malls = new JsonArray();
            JsonArray all = arr(db(), "malls");
            for (int i = 0; i < all.size(); i++) {
                JsonObject m = all.get(i).getAsJsonObject();
                malls.add(row("id", i + 1, "title", s(m, "mall_name"), "icon", s(m, "slogo"), "fanli", s(m, "show_commission_rate")));
            }
            return data("list_mall", malls, "trace_code", trace("mall"));
        });

        // Jump links: the shop's page through the user's rebate link, with the rebate figures
        on("/v2/jump/product", true, (q, u) -> {
            JsonObject p = find(arr(db(), "products"), "num_iid", p(q, "num_iid"), "商品已下架");
            String fanli = fanli(p);
            double rate = Double.parseDouble(fanli) / d(p, "now_price");
            return data("jump_url", ("B".equals(s(p, "shop_type")) ? "http://detail.m.tmall.com/item.htm?id="
                            : "http://h5.m.taobao.com/awp/core/detail.htm?id=") + s(p, "num_iid") + track(u, q),
                    "plat_title", "B".equals(s(p, "shop_type")) ? "天猫" : "淘宝", "price_real", s(p, "now_price"),
                    "fanli", fanli, "fanli_one", fanli, "fanlibi", String.format("%.0f%%", rate * 100),
                    "tip_msg", "到手价约￥" + String.format("%.2f", d(p, "now_price") - Double.parseDouble(fanli)),
                    "tip_rules", flb().get("tip_rules"));
        });
        on("/v2/jump/mall", true, (q, u) -> {
            JsonArray malls = arr(db(), "malls");
            int i = n(q, "mall_id") - 1;
            if (i < 0 || i >= malls.size()) {
                throw new Fail("商城不存在");
            }
            JsonObject m = malls.get(i).getAsJsonObject();
            return data("jump_url", s(m, "jump_url") + "?" + track(u, q).substring(1), "plat_title", s(m, "mall_name"),
                    "fanli", "最高返" + s(m, "show_commission_rate"), "tip_rules", flb().get("tip_rules"));
        });
        on("/v2/jump/search", true, (q, u) -> {
            if (p(q, "keyword").isEmpty()) {
                throw new Fail("宝贝标题或关键字不能为空");
            }
            return data("jump_url", "http://s8.m.taobao.com/munion/search.htm?q=" + enc(p(q, "keyword")) + track(u, q),
                    "fanli", String.format("约%.0f%%", d(flb(), "fanli_rate") * 100));
        });

        // Accounts
        on("/v2/user/login", false, (q, u) -> {
            JsonObject me = user("account", p(q, "account"));
            me = me != null ? me : user("email", p(q, "account"));
            me = me != null ? me : user("mobile", p(q, "account"));
            if (me == null || !s(me, "password").equals(p(q, "password"))) {
                throw new Fail("帐号或密码错误");
            }
            return session(me);
        });
        on("/v2/user/phoneCode", false, (q, u) -> {
            if (!p(q, "phone").matches("1\\d{10}") || user("mobile", p(q, "phone")) == null) {
                throw new Fail("该手机号尚未注册");
            }
            // The code is only stored through StubServer.sendCode; no SMS goes to the phone, as it
            // would for a real verification code.
            sendCode(p(q, "phone"));
            return data("status", 1);
        });
        on("/v2/user/phoneLogin", false, (q, u) -> {
            checkCode(p(q, "phone"), q, true);
            return session(user("mobile", p(q, "phone")));
        });
        // The code is accepted only if StubServer's Passport/loginThird page issued it for this
        // type, and it is removed on first use; no third-party provider is asked to confirm it.
        on("/v2/user/loginThird", false, (q, u) -> {
            JsonElement type = db().getAsJsonObject("third_codes").remove(p(q, "code"));
            if (type == null || !type.getAsString().equals(p(q, "type"))) {
                throw new Fail("授权已失效，请重新登录");
            }
            for (JsonElement e : arr(db(), "users")) {
                if (arr(e.getAsJsonObject(), "third").contains(type)) {
                    return session(e.getAsJsonObject());
                }
            }
            throw new Fail("该账号尚未绑定");
        });
        // sign-in once a day, for the day's jifenbao award; status 1 while it is still open today
        on("/v2/user/signStatus", true, (q, u) -> data("status", today().equals(s(u, "signed_on")) ? 0 : 1, "num", 0));
        on("/v2/user/signIn", true, (q, u) -> {
            if (today().equals(s(u, "signed_on"))) {
                throw new Fail("今天已经打过卡了");
            }
            int award = cfg("qiandao_jifenbao");
            u.addProperty("signed_on", today());
            u.addProperty("jifenbao", (int) d(u, "jifenbao") + award);
            prepend(u, "jfbs", row("add_time", now(), "desc", "每日打卡", "jifenbao", String.valueOf(award), "status", "已到账", "type", "签到"));
            return data("status", 1, "num", award);
        });
        // feedback is the user's advise list (newest first, type 1 the user's, 2 a reply), shown oldest first
        on("/v2/feedback/send", true, (q, u) -> {
            if (p(q, "content").isEmpty()) {
                throw new Fail("内容不能为空");
            }
            prepend(u, "advise", row("datetime", now(), "type", 1, "message", p(q, "content"), "connect", ""));
            return data("status", 1);
        });
        on("/v2/feedback/list", true, (q, u) -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(u, "advise")) {
                boolean own = d(e.getAsJsonObject(), "type") == 1;
                JsonArray one = new JsonArray();
                one.add(row("content", s(e.getAsJsonObject(), "message"), "type", own ? 0 : 1,
                        "user_face_img", own ? s(u, "avatar") : s(flb(), "service_avatar")));
                one.addAll(list);
                list = one;
            }
            return data("list", list);
        });
        on("/v2/order/placed", true, (q, u) -> order(u, "placed", p(q, "pay_order_id")));
        on("/v2/order/paid", true, (q, u) -> order(u, "paid", p(q, "biz_order_id")));
    }

    /** The reply of a fanlibang route: code 0 with the data. */
    static JsonObject data(Object... data) {
        JsonObject o = row("code", 0, "msg", "");
        o.add("data", row(data));
        return o;
    }

    static JsonObject error(String msg) {
        return row("code", 1, "msg", msg);
    }

    static JsonObject flb() {
        return db().getAsJsonObject("flb");
    }

    static JsonArray state(String name) {
        if (!db().has(name)) {
            db().add(name, new JsonArray());
        }
        return db().getAsJsonArray(name);
    }

    static JsonObject find(JsonArray rows, String field, String value, String missing) {
        for (JsonElement e : rows) {
            if (s(e.getAsJsonObject(), field).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Fail(missing);
    }

    /** A new session for the user: the user info the app stores. */
    static JsonObject session(JsonObject me) {
        String token = UUID.randomUUID().toString().replace("-", "");
        db().getAsJsonObject("sessions").add(token, me.get("id"));
        return data("userid", s(me, "id"), "session_token", token);
    }

    static JsonObject order(JsonObject u, String kind, String orderId) {
        if (orderId.isEmpty()) {
            throw new Fail("订单号为空");
        }
        prepend(u, "flb_orders", row("kind", kind, "order_id", orderId, "time", now()));
        return data("status", 1);
    }

    static String trace(String page) {
        return page + "_" + millis();
    }

    /** The rebate tracking of a jump link: the user and the page's trace code. */
    static String track(JsonObject u, Map<String, String> q) {
        return "&ali_trackid=2:mm_PUBLISHER_ID:" + s(u, "id") + "_" + p(q, "code");
    }

    /** A product list's products of a category (0 all) matching the keyword, in the order_type's order. */
    static List<JsonElement> products(int category, String keyword, int order, Predicate<JsonObject> keep) {
        Map<String, String> filter = new HashMap<>();
        filter.put("category", String.valueOf(category));
        filter.put("keyword", keyword);
        filter.put("order_type", String.valueOf(order));
        return StubServer.products(filter, keep);
    }

    /** A page of products as fanlibang's ProductListEntity, with more fields. */
    static JsonObject list(Map<String, String> q, List<JsonElement> rows, Object... more) {
        JsonArray list = new JsonArray();
        for (JsonElement e : page(rows, q)) {
            list.add(product(e.getAsJsonObject()));
        }
        JsonObject o = data(more);
        o.getAsJsonObject("data").add("list_product", list);
        o.getAsJsonObject("data").addProperty("total_prod_num", rows.size());
        o.getAsJsonObject("data").addProperty("trace_code", trace("list"));
        return o;
    }

    /** A category's page of the products kept, with the categories that have any (0 all) and their count. */
    static JsonObject categoryList(Map<String, String> q, Predicate<JsonObject> keep) {
        JsonArray categories = new JsonArray();
        categories.add(row("id", 0, "title", "全部"));
        for (JsonElement c : arr(flb(), "categories")) {
            if (!products((int) d(c.getAsJsonObject(), "id"), "", 0, keep).isEmpty()) {
                categories.add(c);
            }
        }
        return list(q, products(n(q, "category_id"), "", 0, keep), "list_category", categories,
                "new_prod_num", products(0, "", 0, keep).size());
    }

    /** A product as fanlibang's ProductBean: on sale since today, or from tomorrow's sale hour when still to come. */
    static JsonObject product(JsonObject p) {
        return row("num_iid", s(p, "num_iid"), "title", s(p, "title"), "image", s(p, "image"),
                "biz_type", "B".equals(s(p, "shop_type")) ? 2 : 1,
                "start_time", (d(p, "status") == 3 ? at(1, cfg("miaosha_hour")) : at(0, 0)) / 1000,
                "price_real", s(p, "now_price"), "price_market", s(p, "price"), "fanli", fanli(p),
                "discount", String.format("%.1f折", d(p, "now_price") / d(p, "price") * 10), "sold_num", (int) d(p, "volume"),
                "hot_num", (int) d(p, "credit"), "flag_bayou", (int) d(p, "is_baoyou"), "flag_new", (int) d(p, "is_new"),
                "flag_paigai", (int) d(p, "is_paigai"));
    }

    static JsonObject brand(JsonObject b) {
        JsonObject o = b.deepCopy();
        for (JsonElement c : arr(flb(), "categories")) {
            if (d(c.getAsJsonObject(), "id") == d(b, "category_id")) {
                o.addProperty("category_name", s(c.getAsJsonObject(), "title"));
            }
        }
        return o;
    }

    /** The product's rebate: its own, or the rate of its price. */
    static String fanli(JsonObject p) {
        return !s(p, "fanli_price").isEmpty() ? s(p, "fanli_price") : String.format("%.2f", d(p, "now_price") * d(flb(), "fanli_rate"));
    }
}
