// Local replacement of the app's backend server (stand-in, test class path only): its in-memory data, loaded from seed.json.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * The local server's data, in memory only: every record is a Gson JsonObject whose keys are the
 * app's entity field names (plus a few of the server's own, such as a user's password or an
 * order's appUserID). Loaded fresh from seed.json on each start. In seed.json a date field given
 * as a number means "that many minutes from the start" (saleDate: days), and a URL field that
 * starts with "/" is put on this server's base URL.
 */
public class State {

    private static final List<String> DATE_KEYS = Arrays.asList("createTime", "startTime", "endTime", "tixianTime", "expiredTime", "time");
    private static final List<String> URL_KEYS = Arrays.asList("imageURL", "newImageURL", "imageListURL", "imageDetailURL", "headImage", "imageurl");

    final String base;
    public final JsonObject settings;
    final List<JsonObject> users, equity, types, commodities, details, images, slots, seckills, stores, storeStock,
            coupons, addresses, orders, orderDetails, express, rates, wills, records, carts, collects, reads, devices;
    /** token → user id */
    final Map<String, String> tokens = new HashMap<>();
    /** phone → last code sent */
    final Map<String, String> smsCodes = new HashMap<>();
    /** VIP trade number → user id, until paid */
    final Map<String, String> vipTrades = new HashMap<>();
    private long lastId = 1000;

    State(String base) {
        this.base = base;
        JsonObject seed;
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("localserver/seed.json", e);
        }
        resolve(seed);
        settings = seed.getAsJsonObject("settings");
        users = list(seed, "users");
        equity = list(seed, "equity");
        types = list(seed, "types");
        commodities = list(seed, "commodities");
        details = list(seed, "details");
        images = list(seed, "images");
        slots = list(seed, "slots");
        seckills = list(seed, "seckills");
        stores = list(seed, "stores");
        storeStock = list(seed, "storeStock");
        coupons = list(seed, "coupons");
        addresses = list(seed, "addresses");
        orders = list(seed, "orders");
        orderDetails = list(seed, "orderDetails");
        express = list(seed, "express");
        rates = list(seed, "rates");
        wills = list(seed, "wills");
        records = list(seed, "records");
        carts = list(seed, "carts");
        collects = list(seed, "collects");
        reads = list(seed, "reads");
        devices = new ArrayList<>();
        // a seckill record takes its times from its slot and its price from the commodity
        for (JsonObject k : seckills) {
            JsonObject slot = find(slots, "id", s(k, "slotID"));
            k.addProperty("startTime", s(slot, "startTime"));
            k.addProperty("endTime", s(slot, "endTime"));
            k.addProperty("seckillPrice", s(find(commodities, "id", s(k, "commodityID")), "seckillPrice"));
        }
    }

    /** Relative dates and local URLs of the seed, made absolute. */
    private void resolve(JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                resolve(x);
            }
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Entry<String, JsonElement> en : o.entrySet()) {
                JsonElement v = en.getValue();
                if (DATE_KEYS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    en.setValue(new JsonPrimitive(fmt(new Date(System.currentTimeMillis() + v.getAsLong() * 60000))));
                } else if (en.getKey().equals("saleDate") && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    en.setValue(new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + v.getAsLong() * 86400000))));
                } else if (URL_KEYS.contains(en.getKey()) && v.isJsonPrimitive() && v.getAsString().startsWith("/")) {
                    en.setValue(new JsonPrimitive(base + v.getAsString()));
                } else {
                    resolve(v);
                }
            }
        }
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- views (and one back-office step) for tests

    public synchronized JsonObject user(String tel) {
        return copy(find(users, "userTel", tel));
    }

    /** The order with that order number (with its details under "orderDetailList"), or null. */
    public synchronized JsonObject order(String orderNumber) {
        JsonObject o = find(orders, "orderNumber", orderNumber);
        if (o == null) {
            return null;
        }
        JsonObject out = copy(o);
        JsonArray list = new JsonArray();
        for (JsonObject d : all(orderDetails, "orderID", s(o, "id"))) {
            list.add(copy(d));
        }
        out.add("orderDetailList", list);
        return out;
    }

    /** All orders of a user, oldest first. */
    public synchronized List<JsonObject> orders(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(orders, "appUserID", userId)) {
            out.add(order(s(o, "orderNumber")));
        }
        return out;
    }

    /** The user's cart rows in their order. */
    public synchronized List<JsonObject> cart(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all(carts, "userID", userId)) {
            out.add(copy(c));
        }
        return out;
    }

    public synchronized JsonObject equity(String userId) {
        return copy(equityOf(userId));
    }

    public synchronized JsonObject commodityDetail(String detailId) {
        return copy(find(details, "id", detailId));
    }

    /** Takes a variant off sale, as the back office does: it is no longer listed; cart rows keep it. */
    public synchronized void takeOffSale(String detailId) {
        details.remove(find(details, "id", detailId));
    }

    /** For tests: no price logged yet, as on a system where no option was ever traded. */
    public synchronized void clearRates() {
        rates.clear();
    }

    // ---------------------------------------------------------------- shared helpers

    String nextId() {
        return String.valueOf(++lastId);
    }

    static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    static String now() {
        return fmt(new Date());
    }

    static Date date(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static JsonObject copy(JsonObject o) {
        return o == null ? null : o.deepCopy();
    }

    /** A string field, or null when missing or JSON null. */
    static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static String s(JsonObject o, String key, String def) {
        String v = s(o, key);
        return v == null ? def : v;
    }

    /** A number sent as a JSON number or a numeric string; def when missing or not numeric. */
    static BigDecimal dec(JsonObject o, String key, BigDecimal def) {
        String v = s(o, key);
        try {
            return v == null || v.trim().isEmpty() ? def : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static int i(JsonObject o, String key, int def) {
        BigDecimal v = dec(o, key, null);
        return v == null ? def : v.intValue();
    }

    /** Money as "12.50". */
    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (value != null && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> all(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (value != null && value.equals(s(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    /** One 1-based page of a list; past the end an empty list. */
    static List<JsonObject> page(List<JsonObject> list, String page, String size) {
        int p = Math.max(1, parseInt(page, 1)), n = Math.max(1, parseInt(size, 10));
        return new ArrayList<>(list.subList(Math.min(list.size(), (p - 1) * n), Math.min(list.size(), p * n)));
    }

    static int parseInt(String v, int def) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    // ---------------------------------------------------------------- users, goods, balances

    JsonObject userById(String id) {
        return find(users, "id", id);
    }

    /** An AppUser as the app gets it: without the password. */
    static JsonObject publicUser(JsonObject u) {
        JsonObject out = u.deepCopy();
        out.remove("password");
        return out;
    }

    /** The LoginData of a login: a fresh token, the wealth flag and the user. */
    JsonObject login(JsonObject u) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "id"));
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        out.addProperty("caifuflag", s(u, "caifuflag", "0"));
        out.add("user", publicUser(u));
        return out;
    }

    /** The user's balances; a zero account is opened on first use. */
    JsonObject equityOf(String userId) {
        JsonObject e = find(equity, "userID", userId);
        JsonObject u = userById(userId);
        if (e == null && u != null) {
            e = new JsonObject();
            e.addProperty("id", nextId());
            e.addProperty("userID", userId);
            e.addProperty("userTel", s(u, "userTel"));
            for (String k : new String[]{"sharesCount", "orignStock", "blockSharesCount", "blockOrignStock", "equitCount", "commodityAmount"}) {
                e.addProperty(k, "0.00");
            }
            e.addProperty("createTime", now());
            equity.add(e);
        }
        return e;
    }

    /** Adds (or with a negative value takes) an amount to a balance field of an account. */
    static void add(JsonObject account, String key, BigDecimal amount) {
        account.addProperty(key, money(dec(account, key, BigDecimal.ZERO).add(amount)));
    }

    JsonObject commodity(String id) {
        return find(commodities, "id", id);
    }

    /** A CommodityBasic as the app gets it: stock = what its variants still hold. */
    JsonObject commodityOut(JsonObject c) {
        JsonObject out = c.deepCopy();
        int stock = 0;
        for (JsonObject d : all(details, "commodityID", s(c, "id"))) {
            stock += i(d, "commodityStock", 0);
        }
        out.addProperty("commodityStock", stock);
        out.addProperty("realStock", stock);
        return out;
    }

    JsonArray commoditiesOut(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            out.add(commodityOut(c));
        }
        return out;
    }

    /** The unit price the app charges this role: seckill price, else agency price for role 1, else retail. */
    BigDecimal price(JsonObject c, int roleID) {
        if ("seckill".equals(s(c, "isPlusTag"))) {
            return dec(c, "seckillPrice", BigDecimal.ZERO);
        }
        return dec(c, roleID == 1 ? "angencyPrice" : "retailPrice", BigDecimal.ZERO);
    }

    /** The current or next seckill record of a commodity, else its last one, else null. */
    JsonObject seckillOf(String commodityId) {
        JsonObject last = null;
        for (JsonObject k : all(seckills, "commodityID", commodityId)) {
            if (date(s(k, "endTime")).after(new Date())) {
                return k;
            }
            last = k;
        }
        return last;
    }

    /** The latest option price (the last rate logged). */
    BigDecimal rate() {
        return rates.isEmpty() ? BigDecimal.ONE : dec(rates.get(rates.size() - 1), "stockRate", BigDecimal.ONE);
    }
}
