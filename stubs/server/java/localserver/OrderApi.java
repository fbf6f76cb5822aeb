// Local replacement of the app's backend server (stand-in, test class path only): orders, checkout, payment notify, postage and express endpoints.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Raw;
import localserver.LocalServer.Req;

import static localserver.State.add;
import static localserver.State.all;
import static localserver.State.array;
import static localserver.State.dec;
import static localserver.State.find;
import static localserver.State.i;
import static localserver.State.money;
import static localserver.State.page;
import static localserver.State.s;

/**
 * Orders: listing, postage, creation (stock, coupons and coins taken at once, given back when an
 * unpaid order is deleted), status changes, payment signing, the payment notify, express records.
 * Statuses: "0" to pay, "1" paid, "2" shipped, "3" refund applied, "4" processing, "5" done.
 */
class OrderApi {

    static void register(LocalServer server) {
        // /{statusCsv}/{uid}/{page}/{size}
        server.on("/order/list", r -> {
            List<String> statuses = Arrays.asList(r.arg(0).split(","));
            return list(r, r.arg(1), o -> statuses.contains(s(o, "orderStatus")), r.arg(2), r.arg(3));
        });
        // /{grouponStatus}/{uid}/{page}/{size}
        server.on("/order/groupon", r -> list(r, r.arg(1),
                o -> i(o, "grouponEnable", 0) == 1 && r.arg(0).equals(s(o, "grouponStatus")), r.arg(2), r.arg(3)));
        // /{keyword}/{uid}/{page}/{size}: order number, receiver or commodity name
        server.on("/order/search", r -> list(r, r.arg(1), o -> {
            StringBuilder text = new StringBuilder(s(o, "orderNumber"));
            for (JsonObject d : all(r.st.orderDetails, "orderID", s(o, "id"))) {
                text.append(' ').append(s(d, "reciverName", "")).append(' ').append(s(d, "reciverTel", ""))
                        .append(' ').append(s(r.st.commodity(s(d, "commodityID")), "commodityName"));
            }
            return text.toString().contains(r.arg(0));
        }, r.arg(2), r.arg(3)));
        // the store's unpaid orders of today
        server.on("/order/store", r -> {
            if (!r.arg(0).equals(s(r.user(), "storeID"))) {
                throw new Fail("无权查看该门店订单");
            }
            JsonArray out = new JsonArray();
            for (JsonObject o : newestFirst(all(r.st.orders, "storeID", r.arg(0)))) {
                if ("0".equals(s(o, "orderStatus")) && s(o, "createTime").startsWith(State.today())) {
                    out.add(mix(r.st, o));
                }
            }
            return out;
        });
        // refund / after-sale application of a paid or shipped order
        server.on("/order/status", r -> {
            JsonObject o = own(r, s(r.body(), "id"));
            if (i(r.body(), "orderStatus", -1) != 3 || !Arrays.asList("1", "2").contains(s(o, "orderStatus"))) {
                throw new Fail("当前订单状态不可申请");
            }
            o.addProperty("orderStatus", "3");
            return null;
        });
        server.on("/order/itemstatus", r -> {
            JsonObject d = find(r.st.orderDetails, "id", s(r.body(), "id"));
            JsonObject o = own(r, s(d, "orderID"));
            if (!Arrays.asList("1", "2").contains(s(o, "orderStatus")) || i(d, "orderDetailStatus", 0) != 0) {
                throw new Fail("当前商品状态不可申请");
            }
            d.addProperty("orderDetailStatus", i(r.body(), "orderDetailStatus", 3));
            return null;
        });
        server.on("/order/delete", r -> {
            JsonObject o = own(r, r.arg(0));
            if (!"0".equals(s(o, "orderStatus"))) {
                throw new Fail("只能删除未支付订单");
            }
            drop(r.st, o);
            return null;
        });
        // a store order the payment of which failed; always answers success
        server.on("/order/delnum", r -> {
            JsonObject o = find(r.st.orders, "orderNumber", r.arg(0));
            JsonObject u = r.tokenUser();
            if (o != null && u != null && "0".equals(s(o, "orderStatus")) && s(u, "storeID", "").equals(s(o, "storeID"))) {
                drop(r.st, o);
            }
            return null;
        });
        server.on("/order/postage", r -> {
            JsonObject u = r.user(s(r.body(), "appuserid"));
            JsonObject a = find(r.st.addresses, "id", s(r.body(), "addressid"));
            if (a == null || !s(u, "id").equals(s(a, "userID"))) {
                throw new Fail("请选择收货地址");
            }
            BigDecimal total = BigDecimal.ZERO;
            boolean allFree = true, single = false, remote = false;
            for (JsonElement e : items(r.body(), "orderDetailList")) {
                JsonObject c = r.st.commodity(s(e.getAsJsonObject(), "commodityID"));
                if (c == null) {
                    throw new Fail("商品不存在");
                }
                total = total.add(r.st.price(c, i(u, "roleID", 0)).multiply(new BigDecimal(i(e.getAsJsonObject(), "buyNum", 1))));
                allFree &= i(c, "isFreeCourier", 0) == 1;
                single |= i(c, "singleShotFlag", 0) == 1;
            }
            for (JsonElement area : r.st.settings.getAsJsonArray("remoteAreas")) {
                remote |= s(a, "address", "").contains(area.getAsString());
            }
            if (allFree || (!remote && !single && total.compareTo(dec(r.st.settings, "ordertotal", BigDecimal.ZERO)) >= 0)) {
                return 0;
            }
            return i(r.st.settings, remote ? "remoteFee" : "postageFee", 0);
        });
        server.on("/order/create/ali", r -> {
            JsonObject o = create(r);
            return payInfo(s(o, "orderNumber"), dec(o, "orderTotal", BigDecimal.ZERO), s(r.body().getAsJsonObject("signatureEntity"), "tradeName", ""));
        });
        server.on("/order/create/wx", r -> wxPay(create(r)));
        // signing again for an unpaid order: {"tradeNo", "tradePrice", "tradeName", …}
        server.on("/pay/ali/sign", r -> {
            JsonObject o = unpaid(r);
            return payInfo(s(o, "orderNumber"), dec(o, "orderTotal", BigDecimal.ZERO), s(r.body(), "tradeName", ""));
        });
        server.on("/pay/wx/repay", r -> wxPay(unpaid(r)));
        // what the payment provider calls: {"out_trade_no": "<orderNumber or VIP trade number>"}
        server.on("/pay/notify", r -> {
            String no = s(r.body(), "out_trade_no", "");
            String vipUser = r.st.vipTrades.remove(no);
            if (vipUser != null) {
                r.st.userById(vipUser).addProperty("roleID", 1);
                r.st.userById(vipUser).addProperty("clubberType", 1);
                return null;
            }
            JsonObject o = find(r.st.orders, "orderNumber", no);
            if (o == null) {
                throw new Fail("订单不存在");
            }
            if ("0".equals(s(o, "orderStatus"))) {
                o.addProperty("orderStatus", "1");
                if (o.has("storeID")) {
                    for (JsonObject d : all(r.st.orderDetails, "orderID", s(o, "id"))) {
                        JsonObject stock = storeStock(r.st, s(o, "storeID"), s(d, "commodityDetailID"));
                        stock.addProperty("storeStock", i(stock, "storeStock", 0) - i(d, "buyNum", 0));
                    }
                }
            }
            return null;
        });
        server.on("/express", r -> {
            JsonObject e = find(r.st.express, "courierNum", r.arg(0));
            if (e == null) {
                throw new Fail("暂无物流信息");
            }
            return e;
        });
        // the free-shipping threshold, without the envelope
        server.on("/postage/bucket", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("ordertotal", i(r.st.settings, "ordertotal", 0));
            return Raw.json(out);
        });
    }

    /** The Alipay order-info string for a trade (unsigned: no Alipay here). */
    static String payInfo(String tradeNo, BigDecimal amount, String subject) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", tradeNo);
        biz.addProperty("total_amount", money(amount));
        biz.addProperty("subject", subject);
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        // The order string here has no sign or sign_type field and a fixed app_id. Alipay's app
        // payment expects a string signed by the merchant server with its private key, so the
        // Alipay SDK cannot complete a payment with this one.
        return "app_id=localserver&biz_content=" + URLEncoder.encode(biz.toString(), StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(State.now(), StandardCharsets.UTF_8) + "&version=1.0";
    }

    /** The WeChat pay request fields for an order (no WeChat here). */
    private static JsonObject wxPay(JsonObject o) {
        JsonObject out = new JsonObject();
        // The app id, partner id and paysign are fixed strings, and the prepay id is just "wx"
        // plus the order number. With WeChat Pay, the prepay id comes from WeChat's order call and
        // the request fields are signed with the merchant's key.
        out.addProperty("payappid", "localserver");
        out.addProperty("paypartnerid", "localserver");
        out.addProperty("payprepayid", "wx" + s(o, "orderNumber"));
        out.addProperty("paypackagevalue", "Sign=WXPay");
        out.addProperty("paynoicestr", Long.toHexString(System.nanoTime()));
        out.addProperty("paytimestamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.addProperty("paysign", "localserver");
        return out;
    }

    private static JsonArray list(Req r, String userId, Predicate<JsonObject> which, String page, String size) {
        r.user(userId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : newestFirst(all(r.st.orders, "appUserID", userId))) {
            if (which.test(o)) {
                out.add(mix(r.st, o));
            }
        }
        return array(page(out, page, size));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> orders) {
        Collections.reverse(orders);
        return orders;
    }

    /** An AppOrderDetailMix: the order, its lines and the commodity of each line, index by index. */
    private static JsonObject mix(State st, JsonObject o) {
        JsonArray lines = new JsonArray(), goods = new JsonArray();
        for (JsonObject d : all(st.orderDetails, "orderID", s(o, "id"))) {
            lines.add(d);
            goods.add(st.commodityOut(st.commodity(s(d, "commodityID"))));
        }
        JsonObject out = new JsonObject();
        out.add("order", o);
        out.add("orderDetailList", lines);
        out.add("orderCommodityList", goods);
        return out;
    }

    private static JsonArray items(JsonObject body, String key) {
        return body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    /** The logged-in user's own order by id. */
    private static JsonObject own(Req r, String orderId) {
        JsonObject o = find(r.st.orders, "id", orderId);
        if (o == null || !s(r.user(), "id").equals(s(o, "appUserID"))) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    private static JsonObject unpaid(Req r) {
        JsonObject o = find(r.st.orders, "orderNumber", s(r.body(), "tradeNo"));
        if (o == null || !s(r.user(), "id").equals(s(o, "appUserID")) || !"0".equals(s(o, "orderStatus"))) {
            throw new Fail("订单不存在或已支付");
        }
        return o;
    }

    private static JsonObject storeStock(State st, String storeId, String detailId) {
        for (JsonObject k : all(st.storeStock, "storeID", storeId)) {
            if (detailId.equals(s(k, "detailID"))) {
                return k;
            }
        }
        return null;
    }

    /**
     * A new order from {"order", "orderDetailList", "couponList", "sharesPointsUsed", …}. A store
     * order (order.storeID, no appUserID) sells the store's stock, taken when it is paid.
     */
    private static JsonObject create(Req r) {
        JsonObject body = r.body(), head = body.getAsJsonObject("order");
        if (head == null) {
            throw new Fail("订单信息不完整");
        }
        String storeId = s(head, "appUserID") == null ? s(head, "storeID", "") : "";
        JsonObject u = storeId.isEmpty() ? r.user(s(head, "appUserID")) : r.user();
        if (!storeId.isEmpty() && !storeId.equals(s(u, "storeID"))) {
            throw new Fail("无权为该门店下单");
        }
        JsonObject store = find(r.st.stores, "id", storeId);
        String number = s(head, "orderNumber", "");
        if (number.isEmpty() || find(r.st.orders, "orderNumber", number) != null) {
            throw new Fail("订单号无效");
        }
        List<JsonObject[]> lines = new ArrayList<>();
        for (JsonElement e : items(body, "orderDetailList")) {
            JsonObject line = e.getAsJsonObject(), variant = null;
            for (JsonObject d : all(r.st.details, "commodityID", s(line, "commodityID"))) {
                if (s(d, "commodityColor").equals(s(line, "commodityColor")) && s(d, "commoditySize").equals(s(line, "commoditySize"))) {
                    variant = d;
                }
            }
            if (variant == null || i(line, "buyNum", 0) < 1) {
                throw new Fail("商品规格不存在");
            }
            JsonObject stock = storeId.isEmpty() ? variant : storeStock(r.st, storeId, s(variant, "id"));
            String stockKey = storeId.isEmpty() ? "commodityStock" : "storeStock";
            if (stock == null || i(stock, stockKey, 0) < i(line, "buyNum", 0)) {
                throw new Fail(s(r.st.commodity(s(line, "commodityID")), "commodityName") + " 库存不足");
            }
            lines.add(new JsonObject[]{line, variant});
        }
        if (lines.isEmpty()) {
            throw new Fail("订单没有商品");
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (JsonElement e : items(body, "couponList")) {
            JsonObject c = find(r.st.coupons, "id", s(e.getAsJsonObject(), "id"));
            if (c == null || !s(u, "id").equals(s(c, "userID")) || i(c, "used", 0) == 1 || CouponApi.expired(c)) {
                throw new Fail("优惠券不可用");
            }
            coupons.add(c);
        }
        BigDecimal coins = dec(body, "sharesPointsUsed", BigDecimal.ZERO);
        JsonObject account = r.st.equityOf(s(u, "id"));
        if (coins.compareTo(dec(account, "sharesCount", BigDecimal.ZERO)) > 0) {
            throw new Fail("币余额不足");
        }

        JsonObject o = new JsonObject();
        o.addProperty("id", r.st.nextId());
        o.addProperty("orderNumber", number);
        if (storeId.isEmpty()) {
            o.addProperty("appUserID", s(u, "id"));
        } else {
            o.addProperty("storeID", storeId);
        }
        o.addProperty("orderStatus", s(head, "orderStatus", "0"));
        o.addProperty("orderTotal", s(head, "orderTotal", "0.00"));
        o.addProperty("courierPrice", s(head, "courierPrice", "0"));
        o.addProperty("courierNum", "");
        o.addProperty("orderNotes", s(head, "orderNotes", ""));
        o.addProperty("appType", s(head, "appType", "Android-Ali"));
        o.addProperty("appVersion", s(head, "appVersion", ""));
        o.addProperty("type", s(head, "type", "normal"));
        o.addProperty("grouponEnable", "groupon".equals(s(o, "type")) ? 1 : 0);
        o.addProperty("grouponStatus", "groupon".equals(s(o, "type")) ? "1" : "");
        o.addProperty("sharesPointsUsed", money(coins));
        o.addProperty("createTime", State.now());
        r.st.orders.add(o);
        for (JsonObject[] lv : lines) {
            JsonObject line = lv[0], variant = lv[1], c = r.st.commodity(s(variant, "commodityID"));
            JsonObject d = new JsonObject();
            d.addProperty("id", r.st.nextId());
            d.addProperty("orderID", s(o, "id"));
            d.addProperty("commodityID", s(c, "id"));
            d.addProperty("commodityDetailID", s(variant, "id"));
            d.addProperty("commodityColor", s(variant, "commodityColor"));
            d.addProperty("commoditySize", s(variant, "commoditySize"));
            d.addProperty("commodityPrice", s(line, "commodityPrice", s(c, "retailPrice")));
            d.addProperty("buyNum", i(line, "buyNum", 1));
            d.addProperty("reciverName", s(line, "reciverName", s(store, "storeName", "")));
            d.addProperty("reciverAddress", s(line, "reciverAddress", s(store, "storeAddress", "")));
            d.addProperty("reciverTel", s(line, "reciverTel", s(u, "userTel")));
            d.addProperty("senderName", s(line, "senderName", ""));
            d.addProperty("orderDetailStatus", 0);
            r.st.orderDetails.add(d);
            if (storeId.isEmpty()) {
                variant.addProperty("commodityStock", i(variant, "commodityStock", 0) - i(d, "buyNum", 0));
            }
        }
        for (JsonObject c : coupons) {
            c.addProperty("used", 1);
            c.addProperty("orderID", s(o, "id"));
        }
        add(account, "sharesCount", coins.negate());
        return o;
    }

    /** Removes an unpaid order, giving back the stock, coupons and coins it took. */
    private static void drop(State st, JsonObject o) {
        for (JsonObject d : all(st.orderDetails, "orderID", s(o, "id"))) {
            if (!o.has("storeID")) {
                JsonObject variant = find(st.details, "id", s(d, "commodityDetailID"));
                variant.addProperty("commodityStock", i(variant, "commodityStock", 0) + i(d, "buyNum", 0));
            }
            st.orderDetails.remove(d);
        }
        for (JsonObject c : all(st.coupons, "orderID", s(o, "id"))) {
            c.addProperty("used", 0);
            c.remove("orderID");
        }
        if (o.has("appUserID")) {
            add(st.equityOf(s(o, "appUserID")), "sharesCount", dec(o, "sharesPointsUsed", BigDecimal.ZERO));
        }
        st.orders.remove(o);
    }
}
