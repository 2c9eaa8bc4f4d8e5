// Replacement for the shop's backend: catalogue, members, coupons, addresses, orders and returns, held in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** State and rules of the shop. Statuses are the app's enum ordinals (client/server, return client/server). */
public class Shop {

    /** Refusal answered with HTTP 400 (TakeCoupon). */
    public static class Refused extends RuntimeException {
        Refused(String msg) { super(msg); }
    }

    /** Refusal answered with HTTP 200 and success:false. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    private static final String[] CLIENT_TEXT = {"等待付款", "等待收货", "已收货", "已取消", "已取消", "已取消", "退货申请", "退货申请", "退货申请", "已撤销"};

    final JsonObject data;
    volatile int version;
    private final Map<Long, JsonObject> products = new LinkedHashMap<>();
    private final Map<Long, JsonObject> skuOwner = new HashMap<>();
    private final Map<String, JsonObject> orderByRequest = new HashMap<>();
    private long nextId = 1000;

    public Shop(File file) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(r).getAsJsonObject();
        }
        version = data.has("version") ? (int) d(data, "version") : 1;
        for (String k : new String[]{"menus", "activities", "products", "coupons", "faq", "stores", "members", "addresses", "comments", "orders", "memberCoupons"}) {
            if (!data.has(k)) data.add(k, new JsonArray());
        }
        for (JsonObject p : list("products")) {
            fill(p, "name", "title", "detail", "adInfo", "endTime", "image", "videoUrl", "detailImage1", "detailImage2", "detailImage3",
                    "detailImage4", "detailImage5", "image1", "image2", "image3", "image4", "image5", "designImage1", "designImage2", "designImage3");
            products.put(l(p, "Id"), p);
            int stock = 0;
            for (JsonObject sku : objects(p.getAsJsonArray("productSKUs"))) {
                if (!sku.has("name")) sku.addProperty("name", s(p, "name") + " " + s(sku, "color") + " " + s(sku, "size"));
                if (!sku.has("originalPrice")) sku.add("originalPrice", p.get("originalPrice"));
                if (!sku.has("isDefault")) sku.addProperty("isDefault", false);
                skuOwner.put(l(sku, "Id"), p);
                stock += (int) d(sku, "inventoryAmount");
            }
            p.addProperty("inventoryAmount", stock);
            p.addProperty("commentCount", 0);
        }
        for (JsonObject a : list("activities")) fill(a, "name", "title", "detail", "adInfo", "image", "endTime");
        for (JsonObject c : list("comments")) bumpComments(products.get(l(c, "productId")));
        for (JsonObject cat : list("faq")) {
            for (JsonObject q : objects(cat.getAsJsonArray("commonMessages"))) q.add("catalogName", cat.get("catalogName"));
        }
        for (JsonObject a : list("addresses")) deriveRegion(a);
        JsonArray seeds = data.getAsJsonArray("orders");
        data.add("orders", new JsonArray());
        for (JsonObject seed : objects(seeds)) seedOrder(seed);
    }

    /** Answers one MobileApi call; null for an unknown name. */
    public synchronized JsonObject call(String api, JsonObject q) {
        try {
            switch (api) {
                case "TopTabActivity/GetMenuAndTopTabs": return menus();
                case "ExperienceStore/LoadExperienceStores": return ok(null, data.getAsJsonArray("stores"));
                case "Member/LoginWithDeviceInfo": return login(q);
                case "Member/Register": return register(q);
                case "Member/ResetPassword": return resetPassword(q);
                case "Coupon/GetCouponByNumber": return ok(template(s(q, "couponNumber")), null);
                case "Coupon/MemberTakeCoupon": return takeCoupon(q);
                case "Coupon/GetMemberCoupons": return memberCoupons(q, -1);
                case "MemberAddress/GetAddressesAndDefault": return addresses(q);
                case "Coupon/GetMemberCouponsAmount": return memberCoupons(q, d(q, "productsAmount"));
                case "Order/CalculateExpressFee": return ok(new JsonPrimitive(expressFee(d(q, "totalWeight"), s(q, "regionFullCode"))), null);
                case "MemberComment/GetMemberCommentList": return comments(q);
                case "FavoriteProduct/LoadMemberFavoriteProducts": return favorites(q);
                case "FavoriteProduct/Favorite": return favorite(q);
                case "TopTabActivity/GetTopTabActivities": return tabActivities(q);
                case "TopTabActivity/GetActivity": return ok(activity(l(q, "activityId")), null);
                case "TopTabActivity/GetActivityProducts": return activityProducts(q);
                case "Product/GetProductDetail": return productDetail(q);
                case "CommonMessage/GetAppAllCommonMessage": return ok(null, data.getAsJsonArray("faq"));
                case "MemberAddress/SaveAddress": return saveAddress(q);
                case "MemberAddress/DeleteAddress": return deleteAddress(q);
                case "Order/LoadMemberOrders": return orders(q);
                case "Order/LoadClientOrderDetail": return ok(detail(order(member(q), l(q, "orderId"))), null);
                case "Order/ConfirmReceipted": return confirmReceipt(q);
                case "Order/CancelOrder": return cancelOrder(q);
                case "Member/UpdateMemberSimple": return updateMember(q);
                case "Product/SearchProductsByText": return searchText(s(q, "searchText").trim());
                case "Product/SearchProductsByPrice": return searchPrice(d(q, "fromPrice"), d(q, "toPrice"));
                case "Order/CommitOrder": return commitOrder(q);
                case "Order/ApplyReturn": return applyReturn(q);
                case "MemberComment/AddComment": return addComment(q);
                case "Order/AddReturnExpress": return addReturnExpress(q);
                case "Order/CancelReturnOrder": return cancelReturn(q);
                case "Member/SaveIcon": return saveIcon(q);
                case "Product/GetProductsDesignImages": return designImages();
                case "PaySignature/SignAlipay": return signAlipay(s(q, "orderSpec"));
                default: return null;
            }
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    // ---- catalogue ----

    private JsonObject menus() {
        JsonArray list = new JsonArray();
        for (JsonObject m : list("menus")) {
            list.add(obj("menuItem", obj("Id", m.get("Id"), "name", m.get("name"), "seq", m.get("seq")), "topTabItems", m.get("tabs")));
        }
        return ok(data.get("homeSetting"), list);
    }

    private JsonObject activity(long id) {
        for (JsonObject a : list("activities")) if (l(a, "Id") == id) return a;
        throw new Fail("活动不存在");
    }

    private JsonObject tabActivities(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonObject a : list("activities")) if (l(a, "topTabId") == l(q, "topTabId")) list.add(a);
        return ok(null, list);
    }

    private JsonObject activityProducts(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonElement id : activity(l(q, "activityItemId")).getAsJsonArray("productIds")) {
            if (products.containsKey(id.getAsLong())) list.add(products.get(id.getAsLong()));
        }
        return ok(null, list);
    }

    private JsonObject product(long id) {
        JsonObject p = products.get(id);
        if (p == null) throw new Fail("商品不存在");
        return p;
    }

    private JsonObject productDetail(JsonObject q) {
        JsonObject p = product(l(q, "productId"));
        long pid = l(p, "Id");
        JsonArray attrs = new JsonArray(), props = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject sku : objects(p.getAsJsonArray("productSKUs"))) {
            for (int kind = 0; kind < 2; kind++) {
                String value = s(sku, kind == 0 ? "color" : "size");
                if (!seen.add(kind + value)) continue;
                attrs.add(obj("Id", pid * 100 + seen.size(), "Product_Id", pid, "productCode", "P" + pid, "Catalog_Id", 1,
                        "SalesAttributeName_Id", kind + 1, "name", kind == 0 ? "颜色" : "尺码",
                        "SalesAttributeValue_Id", sku.get(kind == 0 ? "colorValueId" : "sizeValueId"), "valueName", value, "valueIcon", "",
                        "value", value, "seqName", kind + 1, "seqValue", seen.size()));
            }
        }
        int i = 0;
        for (JsonElement e : p.getAsJsonArray("props")) {
            JsonArray pair = e.getAsJsonArray();
            i++;
            props.add(obj("Id", pid * 100 + i, "Product_Id", pid, "productCode", "P" + pid, "Catalog_Id", 1, "PropertyName_Id", i,
                    "propertyName", pair.get(0), "nameControlType", "text", "PropertyValue_Id", pid * 100 + i, "propertyValue", pair.get(1),
                    "valueControlType", "text", "seq", i, "isHidden", false));
        }
        JsonElement last = JsonNull.INSTANCE;
        for (JsonObject c : list("comments")) if (l(c, "productId") == pid) last = c;
        return ok(obj("product", p, "salesAttributes", attrs, "lastComment", last, "properties", props,
                "productSKUs", p.get("productSKUs")), null);
    }

    /** Video address of a product ("" if none). */
    synchronized String videoUrl(long productId) {
        JsonObject p = products.get(productId);
        return p == null ? "" : s(p, "videoUrl");
    }

    private JsonObject searchText(String text) {
        JsonArray list = new JsonArray();
        for (JsonObject p : products.values()) {
            String hay = s(p, "name") + " " + s(p, "title") + " " + s(p, "detail") + " " + p.get("props");
            if (!text.isEmpty() && hay.contains(text)) list.add(p);
        }
        return ok(null, list);
    }

    private JsonObject searchPrice(double from, double to) {
        JsonArray list = new JsonArray();
        for (JsonObject p : products.values()) {
            if (d(p, "discountPrice") >= from && d(p, "discountPrice") <= to) list.add(p);
        }
        return ok(null, list);
    }

    private JsonObject designImages() {
        JsonArray list = new JsonArray();
        for (JsonObject p : products.values()) {
            for (int i = 1; i <= 3; i++) {
                if (!s(p, "designImage" + i).isEmpty()) list.add(obj("productId", p.get("Id"), "image", p.get("designImage" + i)));
            }
        }
        return ok(null, list);
    }

    // ---- members ----

    private JsonObject member(JsonObject q) {
        JsonObject m = byId("members", l(q, "memberId"));
        if (m == null) throw new Fail("请先登录");
        return m;
    }

    private static JsonObject memberInfo(JsonObject m) {
        return obj("Id", m.get("Id"), "name", m.get("name"), "mobile", m.get("mobile"), "email", m.get("email"), "icon", m.get("icon"), "token", m.get("token"));
    }

    private JsonObject login(JsonObject q) {
        String user = s(q, "userName").trim(), pw = s(q, "password").trim();
        for (JsonObject m : list("members")) {
            boolean named = !user.isEmpty() && (user.equals(s(m, "mobile")) || user.equals(s(m, "name")) || user.equalsIgnoreCase(s(m, "email")));
            if (named && pw.equalsIgnoreCase(s(m, "password"))) {
                m.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
                return ok(memberInfo(m), null);
            }
        }
        throw new Fail("用户名或密码错误");
    }

    /** Fails if another member already uses the mobile, name or email. */
    private void checkUnique(JsonObject self, String mobile, String name, String email) {
        for (JsonObject m : list("members")) {
            if (m == self) continue;
            if (mobile.equals(s(m, "mobile"))) throw new Fail("该手机号已注册");
            if (!name.isEmpty() && name.equals(s(m, "name"))) throw new Fail("该用户名已被使用");
            if (!email.isEmpty() && email.equalsIgnoreCase(s(m, "email"))) throw new Fail("该邮箱已注册");
        }
    }

    private JsonObject register(JsonObject q) {
        String mobile = s(q, "mobile").trim(), pw = s(q, "password").trim(), name = s(q, "name").trim(), email = s(q, "email").trim();
        if (mobile.isEmpty() || pw.isEmpty() || name.isEmpty()) throw new Fail("请填写完整的注册信息");
        for (JsonObject m : list("members")) {
            // a repeated request of the same registration
            if (mobile.equals(s(m, "mobile")) && name.equals(s(m, "name")) && pw.equalsIgnoreCase(s(m, "password"))) return ok(null, null);
        }
        checkUnique(null, mobile, name, email);
        data.getAsJsonArray("members").add(obj("Id", nextId++, "name", name, "mobile", mobile, "email", email, "password", pw, "icon", "",
                "token", "", "recommendedId", s(q, "recommendedId"), "defaultAddressId", 0, "favorites", new JsonArray()));
        return ok(null, null);
    }

    private JsonObject resetPassword(JsonObject q) {
        String email = s(q, "email").trim();
        for (JsonObject m : list("members")) {
            if (!email.isEmpty() && email.equalsIgnoreCase(s(m, "email"))) return reply(true, "新密码已发送到您的邮箱", null);
        }
        throw new Fail("该邮箱未注册");
    }

    private JsonObject updateMember(JsonObject q) {
        JsonObject m = member(q);
        String name = s(q, "name").trim(), mobile = s(q, "mobile").trim(), email = s(q, "email").trim();
        if (name.isEmpty() || mobile.isEmpty()) throw new Fail("请填写姓名和手机号");
        checkUnique(m, mobile, name, email);
        m.addProperty("name", name);
        m.addProperty("mobile", mobile);
        m.addProperty("email", email);
        return ok(memberInfo(m), null);
    }

    private JsonObject saveIcon(JsonObject q) {
        JsonObject m = member(q);
        if (s(q, "icon").trim().isEmpty()) throw new Fail("头像文件名为空");
        m.addProperty("icon", s(q, "icon").trim());
        return ok(null, null);
    }

    synchronized String newUploadName() {
        return "upload/icon" + (nextId++) + ".png";
    }

    private JsonObject favorites(JsonObject q) {
        JsonArray list = new JsonArray();
        for (JsonElement id : favoriteIds(member(q))) if (products.containsKey(id.getAsLong())) list.add(products.get(id.getAsLong()));
        return ok(null, list);
    }

    private JsonObject favorite(JsonObject q) {
        JsonArray ids = favoriteIds(member(q));
        JsonPrimitive id = new JsonPrimitive(l(product(l(q, "productId")), "Id"));
        if (!ids.contains(id)) ids.add(id);
        return ok(null, null);
    }

    private static JsonArray favoriteIds(JsonObject m) {
        if (!m.has("favorites")) m.add("favorites", new JsonArray());
        return m.getAsJsonArray("favorites");
    }

    // ---- comments ----

    private void bumpComments(JsonObject p) {
        if (p != null) p.addProperty("commentCount", (int) d(p, "commentCount") + 1);
    }

    private JsonObject comments(JsonObject q) {
        long pid = l(q, "productId"), min = l(q, "minId"), max = l(q, "maxId");
        int count = d(q, "pageCount") > 0 ? (int) d(q, "pageCount") : 20;
        JsonArray list = new JsonArray();
        // only maxId:0 is the app's "load more" without a cursor: nothing older to give
        if (q.has("minId") || max > 0) {
            List<JsonObject> all = list("comments");
            for (int i = all.size() - 1; i >= 0 && list.size() < count; i--) {
                JsonObject c = all.get(i);
                if (l(c, "productId") == pid && (min <= 0 || l(c, "Id") > min) && (max <= 0 || l(c, "Id") < max)) list.add(c);
            }
        }
        return ok(null, list);
    }

    private JsonObject addComment(JsonObject q) {
        JsonObject m = member(q), rec = order(m, l(q, "orderId")), o = rec.getAsJsonObject("order");
        String text = s(q, "comment").trim();
        if (text.isEmpty()) throw new Fail("请输入评论内容");
        if (text.length() > 140) throw new Fail("评论内容不能超过140字");
        if (o.get("hasEvaluated").getAsBoolean()) return ok(null, null);
        if (l(o, "clientStatus") != 2) throw new Fail("确认收货后才能评论");
        Set<Long> inOrder = new HashSet<>();
        for (JsonObject line : objects(rec.getAsJsonArray("products"))) inOrder.add(l(line, "productId"));
        int added = 0;
        for (String id : s(q, "productIds").split(",")) {
            long pid = (long) num(id);
            if (!inOrder.remove(pid) || !products.containsKey(pid)) continue;
            data.getAsJsonArray("comments").add(obj("Id", nextId++, "productId", pid, "memberId", m.get("Id"), "memberName", m.get("name"),
                    "memberIcon", m.get("icon"), "commentTime", now(false, 0), "comment", text, "star", (int) d(q, "star"), "orderId", o.get("Id")));
            bumpComments(products.get(pid));
            added++;
        }
        if (added == 0) throw new Fail("评论的商品不在订单中");
        o.addProperty("hasEvaluated", true);
        o.addProperty("hasScored", true);
        return ok(null, null);
    }

    // ---- coupons ----

    private JsonObject template(String number) {
        for (JsonObject t : list("coupons")) if (s(t, "couponNumber").equals(number)) return t;
        throw new Fail("优惠券不存在");
    }

    private JsonObject takeCoupon(JsonObject q) {
        JsonObject m = byId("members", l(q, "memberId")), t;
        if (m == null) throw new Refused("请先登录");
        try {
            t = template(s(q, "couponNumber"));
        } catch (Fail f) {
            throw new Refused(f.getMessage());
        }
        for (JsonObject mc : list("memberCoupons")) {
            if (l(mc, "memberId") == l(m, "Id") && s(mc, "couponNumber").equals(s(t, "couponNumber"))) throw new Fail("您已领取过该优惠券");
        }
        String start = now(true, 0);
        JsonObject mc = obj("Id", nextId++, "merchantId", "", "couponNumber", t.get("couponNumber"), "couponCompanyId", "", "type", (int) d(t, "type"),
                "initAmount", (int) d(t, "amount"), "amount", (int) d(t, "amount"), "minUseAmount", (int) d(t, "minUseAmount"),
                "image", s(t, "image"), "name", s(t, "name"), "suffixName", s(t, "suffixName"), "descriptions", s(t, "descriptions"),
                "activeStartDate", start, "activeEndDate", now(true, (int) d(t, "activeDays")), "updatedTime", start, "insertedTime", start,
                "insertedBy", "", "updatedBy", "", "memberId", m.get("Id"), "Coupon_Id", t.get("Id"), "boundDate", start, "used", false);
        data.getAsJsonArray("memberCoupons").add(mc);
        return reply(true, "领取成功", mc);
    }

    private boolean usable(JsonObject mc, JsonObject m) {
        return l(mc, "memberId") == l(m, "Id") && !mc.get("used").getAsBoolean() && s(mc, "activeEndDate").compareTo(now(true, 0)) > 0;
    }

    /** Unused, unexpired coupons of the member; with amount >= 0 only those whose minimum it reaches. */
    private JsonObject memberCoupons(JsonObject q, double amount) {
        JsonObject m = member(q);
        JsonArray list = new JsonArray();
        for (JsonObject mc : list("memberCoupons")) {
            if (usable(mc, m) && (amount < 0 || d(mc, "minUseAmount") <= amount)) list.add(mc);
        }
        return ok(null, list);
    }

    // ---- addresses ----

    private void deriveRegion(JsonObject a) {
        String code = s(a, "regionCode");
        List<String> codes = new ArrayList<>();
        if (code.matches("\\d{6,}")) {
            for (String c : new String[]{code.substring(0, 2) + "0000", code.substring(0, 4) + "00", code.substring(0, 6), code}) {
                if (!codes.contains(c)) codes.add(c);
            }
        } else {
            codes.add(code);
        }
        JsonObject names = data.has("regions") ? data.getAsJsonObject("regions") : new JsonObject();
        List<String> parts = new ArrayList<>();
        for (String c : codes) if (names.has(c)) parts.add(names.get(c).getAsString());
        a.addProperty("fullCode", String.join(" ", codes));
        a.addProperty("fullRegionName", String.join(" ", parts));
        a.addProperty("addressLine", String.join("", parts) + s(a, "streetAddress"));
    }

    private List<JsonObject> addressesOf(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list("addresses")) if (l(a, "memberId") == l(m, "Id")) out.add(a);
        return out;
    }

    /** The member's default address: the one last saved, else the last remaining one. */
    private JsonObject defaultAddress(JsonObject m) {
        List<JsonObject> mine = addressesOf(m);
        for (JsonObject a : mine) if (l(a, "Id") == l(m, "defaultAddressId")) return a;
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    private JsonObject addresses(JsonObject q) {
        JsonObject m = member(q);
        JsonObject def = defaultAddress(m);
        // the default first: the app's list marks its first row as the default address
        JsonArray list = new JsonArray();
        if (def != null) list.add(def);
        for (JsonObject a : addressesOf(m)) if (a != def) list.add(a);
        return ok(def == null ? JsonNull.INSTANCE : def, list);
    }

    private static final String[] ADDRESS_KEYS = {"recipient", "phone", "streetAddress", "deliveryTerm", "addressTypeName", "regionCode"};

    private JsonObject saveAddress(JsonObject q) {
        JsonObject m = member(q), a = null;
        for (String k : new String[]{"recipient", "phone", "streetAddress", "regionCode"}) {
            if (s(q, k).trim().isEmpty()) throw new Fail("请填写完整的收货地址");
        }
        long id = l(q, "memberAddressId");
        for (JsonObject x : addressesOf(m)) {
            boolean same = true;
            for (String k : ADDRESS_KEYS) same &= s(x, k).equals(s(q, k).trim());
            if (id > 0 ? l(x, "Id") == id : same) a = x;
        }
        if (a == null && id > 0) throw new Fail("地址不存在");
        if (a == null) {
            a = obj("Id", nextId++, "memberId", m.get("Id"));
            data.getAsJsonArray("addresses").add(a);
        }
        for (String k : ADDRESS_KEYS) a.addProperty(k, s(q, k).trim());
        deriveRegion(a);
        m.add("defaultAddressId", a.get("Id"));
        return ok(a, null);
    }

    private JsonObject deleteAddress(JsonObject q) {
        JsonObject m = member(q);
        for (JsonObject a : addressesOf(m)) if (l(a, "Id") == l(q, "memberAddressId")) data.getAsJsonArray("addresses").remove(a);
        return ok(null, null);
    }

    double expressFee(double weight, String fullCode) {
        JsonObject e = data.getAsJsonObject("express");
        double fee = d(e, "base") + d(e, "perKg") * Math.max(0, Math.ceil(weight - d(e, "freeKg")));
        String province = fullCode.trim().length() >= 2 ? fullCode.trim().substring(0, 2) : "";
        if (e.getAsJsonArray("remote").contains(new JsonPrimitive(province))) fee += d(e, "remoteExtra");
        return round(fee);
    }

    // ---- orders ----

    private JsonObject order(JsonObject m, long orderId) {
        for (JsonObject rec : list("orders")) {
            if (l(rec, "Id") == orderId && (m == null || l(rec, "memberId") == l(m, "Id"))) return rec;
        }
        throw new Fail("订单不存在");
    }

    private JsonObject byTradeNo(String no) {
        for (JsonObject rec : list("orders")) if (s(rec.getAsJsonObject("order"), "out_trade_no").equals(no)) return rec;
        throw new Fail("订单不存在");
    }

    private static JsonObject detail(JsonObject rec) {
        return obj("order", rec.get("order"), "products", rec.get("products"), "orderAddress", rec.get("orderAddress"),
                "expressLogisticsInquiry", rec.get("expressLogisticsInquiry"), "coupons", rec.get("coupons"));
    }

    private static int[] status(JsonObject rec) {
        JsonObject o = rec.getAsJsonObject("order");
        return new int[]{(int) d(o, "clientStatus"), (int) d(o, "serverStatus"), (int) d(o, "clientReturnStatus"), (int) d(o, "serverReturnStatus")};
    }

    private static void setStatus(JsonObject rec, int client, int server) {
        JsonObject o = rec.getAsJsonObject("order");
        o.addProperty("clientStatus", client);
        o.addProperty("serverStatus", server);
        o.addProperty("clientStatusText", CLIENT_TEXT[client]);
    }

    private static void setReturn(JsonObject rec, int status, int lineStatus, boolean clear) {
        rec.getAsJsonObject("order").addProperty("clientReturnStatus", status);
        rec.getAsJsonObject("order").addProperty("serverReturnStatus", status);
        for (JsonObject line : objects(rec.getAsJsonArray("products"))) {
            if (d(line, "quantityReturn") <= 0) continue;
            line.addProperty("status", lineStatus);
            if (clear) line.addProperty("quantityReturn", 0);
        }
    }

    /** Builds an order record; with live set it checks and takes stock and marks the coupons used. */
    private JsonObject buildOrder(long id, JsonObject m, JsonObject addr, JsonArray lines, List<JsonObject> coupons, int payType, boolean live) {
        JsonArray items = new JsonArray();
        double goods = 0, weight = 0, couponAmount = 0;
        int num = 0;
        boolean returnable = false;
        List<String> desc = new ArrayList<>();
        for (JsonObject line : objects(lines)) {
            long skuId = l(line, "skuId"), pid = line.has("product") ? l(line, "product") : l(line, "productId");
            JsonObject p = skuOwner.get(skuId), sku = p == null ? null : sku(p, skuId);
            int qty = (int) d(line, "quantity");
            if (p == null || (pid != 0 && pid != l(p, "Id"))) throw new Fail("商品不存在");
            if (qty <= 0) throw new Fail("商品数量不正确");
            if (live && d(sku, "inventoryAmount") < qty) throw new Fail(s(sku, "name") + " 库存不足");
            items.add(obj("Id", nextId++, "productId", p.get("Id"), "skuId", skuId,
                    "name", p.get("name"), "image", p.get("image"), "size", sku.get("size"), "color", sku.get("color"), "price", sku.get("price"),
                    "quantity", qty, "quantityReturn", 0, "status", 0, "customHeight", (int) d(line, "customHeight")));
            goods += d(sku, "price") * qty;
            weight += d(sku, "weight") * qty;
            num += qty;
            returnable |= d(line, "customHeight") == 0;
            desc.add(s(p, "name") + "（" + s(sku, "color") + " " + s(sku, "size") + "）×" + qty);
        }
        if (items.size() == 0) throw new Fail("请选择商品");
        JsonArray orderCoupons = new JsonArray();
        for (JsonObject mc : coupons) {
            if (d(mc, "minUseAmount") > goods) throw new Fail("商品金额未达到优惠券使用条件");
            couponAmount += d(mc, "amount");
            orderCoupons.add(obj("Id", mc.get("Id"), "couponNumber", mc.get("couponNumber"), "name", mc.get("name"), "amount", mc.get("amount")));
        }
        couponAmount = Math.min(couponAmount, goods);
        double fee = expressFee(weight, s(addr, "fullCode"));
        if (live) {
            for (JsonObject line : objects(items)) takeStock(line, -(int) d(line, "quantity"));
            for (JsonObject mc : coupons) mc.addProperty("used", true);
        }
        String first = items.get(0).getAsJsonObject().get("name").getAsString();
        JsonObject o = obj("Id", id, "out_trade_no", now(false, 0).replaceAll("\\D", "") + id, "orderTime", now(false, 0),
                "payType", payType, "productNum", num, "totalProductAmount", round(goods), "totalCouponAmount", round(couponAmount),
                "expressFee", fee, "totalFee", round(goods - couponAmount + fee),
                "productName", items.size() > 1 ? first + "等" + items.size() + "件商品" : first, "productDescription", String.join("；", desc),
                "hasScored", false, "hasEvaluated", false, "hasReturnProduct", returnable);
        JsonObject rec = obj("Id", id, "memberId", m.get("Id"), "order", o, "products", items,
                "orderAddress", obj("recipient", addr.get("recipient"), "phone", addr.get("phone"), "addressLine", addr.get("addressLine")),
                "coupons", orderCoupons, "returnReason", "",
                "expressLogisticsInquiry", obj("expressCompanyName", "", "expressNumber", "", "stateText", "", "expressTrackDataItems", new JsonArray()));
        boolean cod = payType >= 3 && payType <= 5;
        setStatus(rec, cod ? 1 : 0, cod ? 1 : 0);
        setReturn(rec, 0, 0, false);
        data.getAsJsonArray("orders").add(rec);
        return rec;
    }

    private static JsonObject sku(JsonObject p, long skuId) {
        for (JsonObject sku : objects(p.getAsJsonArray("productSKUs"))) if (l(sku, "Id") == skuId) return sku;
        return null;
    }

    private void takeStock(JsonObject line, int delta) {
        JsonObject p = skuOwner.get(l(line, "skuId")), sku = sku(p, l(line, "skuId"));
        sku.addProperty("inventoryAmount", (int) d(sku, "inventoryAmount") + delta);
        p.addProperty("inventoryAmount", (int) d(p, "inventoryAmount") + delta);
    }

    private void seedOrder(JsonObject seed) {
        JsonObject m = byId("members", l(seed, "memberId")), addr = byId("addresses", l(seed, "addressId"));
        JsonObject rec = buildOrder(l(seed, "Id"), m, addr, seed.getAsJsonArray("lines"), Collections.<JsonObject>emptyList(), (int) d(seed, "payType"), false);
        JsonObject o = rec.getAsJsonObject("order");
        o.add("out_trade_no", seed.get("out_trade_no"));
        o.add("orderTime", seed.get("orderTime"));
        JsonArray st = seed.getAsJsonArray("status");
        setStatus(rec, st.get(0).getAsInt(), st.get(1).getAsInt());
        o.addProperty("clientReturnStatus", st.get(2).getAsInt());
        o.addProperty("serverReturnStatus", st.get(3).getAsInt());
        for (int i = 0; i < seed.getAsJsonArray("lines").size(); i++) {
            JsonObject spec = seed.getAsJsonArray("lines").get(i).getAsJsonObject(), line = rec.getAsJsonArray("products").get(i).getAsJsonObject();
            for (String k : new String[]{"Id", "quantityReturn", "status"}) if (spec.has(k)) line.add(k, spec.get(k));
        }
        if (seed.has("express")) rec.add("expressLogisticsInquiry", seed.get("express"));
        if (seed.has("returnReason")) rec.add("returnReason", seed.get("returnReason"));
    }

    private JsonObject orders(JsonObject q) {
        JsonObject m = member(q);
        int type = (int) d(q, "orderType");
        JsonArray list = new JsonArray();
        List<JsonObject> all = list("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject rec = all.get(i);
            int client = status(rec)[0];
            if (l(rec, "memberId") == l(m, "Id") && (type == 1 ? client == 0 : type != 2 || client == 1)) {
                list.add(obj("order", rec.get("order"), "products", rec.get("products")));
            }
        }
        return ok(null, list);
    }

    private static JsonObject parseInner(JsonObject q, String key) {
        JsonElement e = q.get(key);
        if (e != null && e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        if (e == null || !e.isJsonObject()) throw new Fail("请求数据不正确");
        return e.getAsJsonObject();
    }

    private JsonObject commitOrder(JsonObject q) {
        String key = String.valueOf(q.get("orderRequest"));
        if (orderByRequest.containsKey(key)) return ok(orderByRequest.get(key).get("order"), null);
        JsonObject r = parseInner(q, "orderRequest"), m = member(r), addr = null;
        for (JsonObject a : addressesOf(m)) if (l(a, "Id") == l(r, "selectedMemberAddressId")) addr = a;
        if (addr == null) throw new Fail("请选择收货地址");
        int payType = (int) d(r, "payType");
        if (payType < 0 || payType > 5) throw new Fail("不支持的支付方式");
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonObject sel : objects(r.has("selectedCoupons") && r.get("selectedCoupons").isJsonArray() ? r.getAsJsonArray("selectedCoupons") : new JsonArray())) {
            JsonObject found = null;
            for (JsonObject mc : list("memberCoupons")) if (l(mc, "Id") == l(sel, "Id") && usable(mc, m)) found = mc;
            if (found == null) throw new Fail("优惠券不可用");
            coupons.add(found);
        }
        JsonArray lines = r.has("payOrderProducts") && r.get("payOrderProducts").isJsonArray() ? r.getAsJsonArray("payOrderProducts") : new JsonArray();
        JsonObject rec = buildOrder(nextId++, m, addr, lines, coupons, payType, true);
        orderByRequest.put(key, rec);
        return ok(rec.get("order"), null);
    }

    private JsonObject confirmReceipt(JsonObject q) {
        JsonObject rec = order(member(q), l(q, "orderId"));
        int[] st = status(rec);
        if (st[0] == 1 && st[1] == 4) {
            setStatus(rec, 2, 5);
            track(rec, "已签收", "买家已确认收货");
        } else if (st[0] != 2) {
            throw new Fail("当前订单状态不能确认收货");
        }
        return ok(detail(rec), null);
    }

    private JsonObject cancelOrder(JsonObject q) {
        JsonObject rec = order(member(q), l(q, "orderId"));
        int[] st = status(rec);
        if (st[0] == 0 && st[1] == 0) {
            setStatus(rec, 5, 8);
        } else if (st[0] == 1 && (st[1] == 1 || st[1] == 2)) {
            setStatus(rec, 3, 6);
        } else if (st[0] != 5 && st[0] != 3) {
            throw new Fail("当前订单状态不能取消");
        } else {
            return ok(detail(rec), null);
        }
        for (JsonObject line : objects(rec.getAsJsonArray("products"))) {
            takeStock(line, (int) d(line, "quantity"));
            line.addProperty("status", 1);
        }
        return ok(detail(rec), null);
    }

    private JsonObject applyReturn(JsonObject q) {
        JsonObject r = parseInner(q, "returnOrderData"), rec = order(member(r), l(r, "orderId"));
        int[] st = status(rec);
        if (st[3] == 1) return ok(null, null);
        if (st[0] != 2 || st[1] != 5 || st[3] != 0) throw new Fail("当前订单不能申请退货");
        Map<JsonObject, Integer> picked = new LinkedHashMap<>();
        for (JsonObject rp : objects(r.has("returnProducts") ? r.getAsJsonArray("returnProducts") : new JsonArray())) {
            JsonObject line = null;
            for (JsonObject x : objects(rec.getAsJsonArray("products"))) if (l(x, "Id") == l(rp, "orderProductId")) line = x;
            int qty = (int) d(rp, "quantity");
            if (line == null || d(line, "customHeight") != 0 || qty <= 0 || qty > d(line, "quantity")) throw new Fail("退货商品不正确");
            picked.put(line, qty);
        }
        if (picked.isEmpty()) throw new Fail("请选择需要退货的商品");
        for (Map.Entry<JsonObject, Integer> e : picked.entrySet()) e.getKey().addProperty("quantityReturn", e.getValue());
        setReturn(rec, 1, 2, false);
        rec.addProperty("returnReason", s(r, "returnReason"));
        return ok(null, null);
    }

    private JsonObject addReturnExpress(JsonObject q) {
        JsonObject rec = order(null, l(q, "orderId"));
        String company = s(q, "expressCompanyName").trim(), number = s(q, "expressNumber").trim();
        if (company.isEmpty() || number.isEmpty()) throw new Fail("请填写快递公司和快递单号");
        int rs = status(rec)[3];
        if (rs == 4 && rec.has("returnExpress") && number.equals(s(rec.getAsJsonObject("returnExpress"), "expressNumber"))) return ok(null, null);
        if (rs != 3) throw new Fail("当前退货状态不能填写物流");
        rec.add("returnExpress", obj("expressCompanyName", company, "expressNumber", number, "description", s(q, "expressDescrpiton")));
        setReturn(rec, 4, 2, false);
        return ok(null, null);
    }

    private JsonObject cancelReturn(JsonObject q) {
        JsonObject rec = order(null, l(q, "orderId"));
        int rs = status(rec)[3];
        if (rs == 1 || rs == 3) {
            setReturn(rec, 0, 0, true);
            rec.remove("returnExpress");
        } else if (rs != 0) {
            throw new Fail("当前退货状态不能取消");
        }
        return ok(null, null);
    }

    private static void track(JsonObject rec, String state, String context) {
        JsonObject ex = rec.getAsJsonObject("expressLogisticsInquiry");
        ex.addProperty("stateText", state);
        JsonArray items = new JsonArray();
        items.add(obj("time", now(false, 0), "context", context));
        items.addAll(ex.getAsJsonArray("expressTrackDataItems"));
        ex.add("expressTrackDataItems", items);
    }

    /** The shop's own steps on an order (admin hook). */
    public synchronized JsonObject admin(String tradeNo, String action, String company, String number) {
        try {
            JsonObject rec = byTradeNo(tradeNo);
            int[] st = status(rec);
            boolean open = st[0] == 1;
            switch (action) {
                case "paid": need(st[0] == 0 && st[1] == 0); setStatus(rec, 1, 1); break;
                case "confirm": need(open && st[1] == 1); setStatus(rec, 1, 2); break;
                case "outbound": need(open && st[1] == 2); setStatus(rec, 1, 3); break;
                case "ship":
                    need(open && st[1] >= 1 && st[1] <= 3);
                    setStatus(rec, 1, 4);
                    JsonObject ex = rec.getAsJsonObject("expressLogisticsInquiry");
                    ex.addProperty("expressCompanyName", company == null || company.isEmpty() ? "顺丰速运" : company);
                    ex.addProperty("expressNumber", number == null || number.isEmpty() ? "SF" + s(rec.getAsJsonObject("order"), "out_trade_no") : number);
                    track(rec, "运输中", "商家已发货，快件已揽收");
                    break;
                case "revoke": setStatus(rec, 9, 9); break;
                case "allowReturn": need(st[3] == 1); setReturn(rec, 3, 2, false); break;
                case "refuseReturn": need(st[3] == 1); setReturn(rec, 2, 0, false); break;
                case "inspectFail": need(st[3] == 4); setReturn(rec, 5, 2, false); break;
                case "waitRefund": need(st[3] == 4); setReturn(rec, 6, 2, false); break;
                case "returnDone": need(st[3] == 7); setReturn(rec, 8, 3, false); break;
                case "refund":
                    if (st[0] == 3 && st[1] == 6) {
                        setStatus(rec, 4, 7);
                    } else {
                        need(st[3] == 4 || st[3] == 6);
                        setReturn(rec, 7, 3, false);
                    }
                    break;
                default: throw new Fail("未知操作 " + action);
            }
            return ok(detail(rec), null);
        } catch (Fail f) {
            return fail(f.getMessage());
        }
    }

    private static void need(boolean ok) {
        if (!ok) throw new Fail("订单当前状态不允许该操作");
    }

    private JsonObject signAlipay(String spec) {
        if (spec.isEmpty()) throw new Fail("缺少订单信息");
        try {
            // The signature is an HMAC-SHA256 of the order spec keyed with the data file's
            // signKey. Alipay's payment API instead checks an RSA signature made with the
            // merchant's private key, so this value only has the form the app expects.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s(data, "signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // the app URL-encodes the signature itself
            return ok(new JsonPrimitive(Base64.getEncoder().encodeToString(mac.doFinal(spec.getBytes(StandardCharsets.UTF_8)))), null);
        } catch (Exception e) {
            throw new Fail("签名失败");
        }
    }

    // ---- helpers ----

    static JsonObject reply(boolean success, String msg, JsonElement data) {
        return obj("success", success, "msg", msg, "data", data);
    }

    static JsonObject ok(JsonElement data, JsonArray list) {
        JsonObject r = reply(true, "", data);
        if (list != null) r.add("dataList", list);
        return r;
    }

    static JsonObject fail(String msg) {
        return reply(false, msg, null);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : v instanceof Number
                    ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString());
            o.add((String) kv[i], e);
        }
        return o;
    }

    private List<JsonObject> list(String key) {
        return objects(data.getAsJsonArray(key));
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject byId(String key, long id) {
        for (JsonObject o : list(key)) if (l(o, "Id") == id) return o;
        return null;
    }

    private static void fill(JsonObject o, String... keys) {
        for (String k : keys) if (!o.has(k) || o.get(k).isJsonNull()) o.addProperty(k, "");
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Lenient number: "12", 12, " 12.5 " and junk (0). */
    static double d(JsonObject o, String k) {
        return num(s(o, k));
    }

    static long l(JsonObject o, String k) {
        return (long) d(o, k);
    }

    static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Now plus days, as "yyyy-MM-dd HH:mm:ss" or .NET style "yyyy-MM-ddTHH:mm:ss". */
    private static String now(boolean net, int days) {
        return new SimpleDateFormat(net ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
