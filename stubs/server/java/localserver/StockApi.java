// Local replacement of the app's backend server (stand-in, test class path only): options (equity) trading endpoints.
package localserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer.Fail;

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
 * Equity trading. An account holds coins (sharesCount) and options (orignStock); an open listing
 * (willTradeStatus 0; 1 done, 2 cancelled) freezes what it may need: a buy listing (type 1)
 * amount × price coins in blockSharesCount, a sell listing (type 2) its amount in
 * blockOrignStock. A trade against a listing moves coins and options at the listing's price and
 * logs that price as the latest rate.
 */
class StockApi {

    static void register(LocalServer server) {
        server.on("/stock/init", r -> {
            BigDecimal trades = BigDecimal.ZERO, value = BigDecimal.ZERO, held = BigDecimal.ZERO;
            int holders = 0;
            for (JsonObject t : r.st.records) {
                trades = trades.add(dec(t, "tradeAmount", BigDecimal.ZERO));
                value = value.add(dec(t, "tradeAmount", BigDecimal.ZERO).multiply(dec(t, "tradePrice", BigDecimal.ZERO)));
            }
            for (JsonObject e : r.st.equity) {
                BigDecimal options = dec(e, "orignStock", BigDecimal.ZERO).add(dec(e, "blockOrignStock", BigDecimal.ZERO));
                held = held.add(options);
                holders += options.signum() > 0 ? 1 : 0;
            }
            JsonObject out = new JsonObject();
            out.addProperty("tradeTotal", trades.intValue());
            out.addProperty("priceTotal", value.intValue());
            out.addProperty("stockTotal", held.intValue());
            out.addProperty("tradeCount", r.st.records.size());
            out.addProperty("stockUserTotal", holders);
            return out;
        });
        // /{fromYear}/{toYear}: the price log, oldest first
        server.on("/stock/rates", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rate : r.st.rates) {
                int year = Integer.parseInt(s(rate, "createTime").substring(0, 4));
                if (year >= State.parseInt(r.arg(0), 0) && year <= State.parseInt(r.arg(1), 9999)) {
                    out.add(rate);
                }
            }
            return array(out);
        });
        server.on("/stock/equity", r -> r.st.equityOf(s(r.user(r.arg(0)), "id")));
        // the board: /{typesCsv}/{status}/{page}/{size}, best price first
        server.on("/stock/wills", r -> {
            r.user();
            List<JsonObject> out = wills(r.st, null, r.arg(0), r.arg(1));
            out.sort((a, b) -> i(a, "willTradeType", 0) == 1
                    ? dec(b, "willTradePrice", BigDecimal.ZERO).compareTo(dec(a, "willTradePrice", BigDecimal.ZERO))
                    : dec(a, "willTradePrice", BigDecimal.ZERO).compareTo(dec(b, "willTradePrice", BigDecimal.ZERO)));
            return array(page(out, r.arg(2), r.arg(3)));
        });
        // /{uid}/{typesCsv}/{status}/{page}/{size}
        server.on("/stock/mywills", r -> {
            r.user(r.arg(0));
            return array(page(wills(r.st, r.arg(0), r.arg(1), r.arg(2)), r.arg(3), r.arg(4)));
        });
        // /{uid}/{page}/{size}: the user's trades, newest first
        server.on("/stock/records", r -> {
            r.user(r.arg(0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : r.st.records) {
                if (r.arg(0).equals(s(t, "buyUserID")) || r.arg(0).equals(s(t, "saleUserID"))) {
                    out.add(t);
                }
            }
            Collections.reverse(out);
            return array(page(out, r.arg(1), r.arg(2)));
        });
        server.on("/stock/will/add", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            BigDecimal amount = dec(r.body(), "willTradeAmount", BigDecimal.ZERO), price = dec(r.body(), "willTradePrice", BigDecimal.ZERO);
            int type = i(r.body(), "willTradeType", 0);
            if (amount.signum() <= 0 || price.signum() <= 0 || (type != 1 && type != 2)) {
                throw new Fail("挂牌数量或价格不正确");
            }
            JsonObject account = r.st.equityOf(s(u, "id"));
            BigDecimal frozen = type == 1 ? amount.multiply(price) : amount;
            String free = type == 1 ? "sharesCount" : "orignStock";
            if (frozen.compareTo(dec(account, free, BigDecimal.ZERO)) > 0) {
                throw new Fail(type == 1 ? "币余额不足" : "期权不足");
            }
            add(account, free, frozen.negate());
            add(account, type == 1 ? "blockSharesCount" : "blockOrignStock", frozen);
            JsonObject w = new JsonObject();
            w.addProperty("id", r.st.nextId());
            w.addProperty("userID", s(u, "id"));
            w.addProperty("userTel", s(u, "userTel"));
            w.addProperty("willTradeType", type);
            w.addProperty("willTradeAmount", money(amount));
            w.addProperty("remainTradeAmount", money(amount));
            w.addProperty("willTradePrice", money(price));
            w.addProperty("willTradeStatus", 0);
            w.addProperty("createTime", State.now());
            r.st.wills.add(w);
            return null;
        });
        server.on("/stock/will/cancel", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            JsonObject w = find(r.st.wills, "id", s(r.body(), "id"));
            if (w == null || !s(u, "id").equals(s(w, "userID")) || i(w, "willTradeStatus", 0) != 0) {
                throw new Fail("挂牌不存在或已结束");
            }
            BigDecimal remain = dec(w, "remainTradeAmount", BigDecimal.ZERO);
            boolean buy = i(w, "willTradeType", 0) == 1;
            BigDecimal frozen = buy ? remain.multiply(dec(w, "willTradePrice", BigDecimal.ZERO)) : remain;
            JsonObject account = r.st.equityOf(s(u, "id"));
            add(account, buy ? "blockSharesCount" : "blockOrignStock", frozen.negate());
            add(account, buy ? "sharesCount" : "orignStock", frozen);
            w.addProperty("willTradeStatus", 2);
            return null;
        });
        // {"saleUserID","buyUserID","tradeWillID","tradeAmount"}: the caller takes (part of) a listing
        server.on("/stock/trade", r -> {
            JsonObject w = find(r.st.wills, "id", s(r.body(), "tradeWillID"));
            if (w == null || i(w, "willTradeStatus", 0) != 0) {
                throw new Fail("挂牌不存在或已结束");
            }
            boolean ownerBuys = i(w, "willTradeType", 0) == 1;
            JsonObject taker = r.user(s(r.body(), ownerBuys ? "saleUserID" : "buyUserID"));
            JsonObject owner = r.st.userById(s(w, "userID"));
            if (taker == owner) {
                throw new Fail("不能与自己交易");
            }
            BigDecimal amount = dec(r.body(), "tradeAmount", BigDecimal.ZERO), remain = dec(w, "remainTradeAmount", BigDecimal.ZERO);
            BigDecimal price = dec(w, "willTradePrice", BigDecimal.ZERO), coins = amount.multiply(price);
            if (amount.signum() <= 0 || amount.compareTo(remain) > 0) {
                throw new Fail("交易数量不正确");
            }
            JsonObject mine = r.st.equityOf(s(taker, "id")), theirs = r.st.equityOf(s(owner, "id"));
            if (ownerBuys) {
                if (amount.compareTo(dec(mine, "orignStock", BigDecimal.ZERO)) > 0) {
                    throw new Fail("期权不足");
                }
                add(mine, "orignStock", amount.negate());
                add(mine, "sharesCount", coins);
                add(theirs, "blockSharesCount", coins.negate());
                add(theirs, "orignStock", amount);
            } else {
                if (coins.compareTo(dec(mine, "sharesCount", BigDecimal.ZERO)) > 0) {
                    throw new Fail("币余额不足");
                }
                add(mine, "sharesCount", coins.negate());
                add(mine, "orignStock", amount);
                add(theirs, "blockOrignStock", amount.negate());
                add(theirs, "sharesCount", coins);
            }
            w.addProperty("remainTradeAmount", money(remain.subtract(amount)));
            if (remain.compareTo(amount) == 0) {
                w.addProperty("willTradeStatus", 1);
            }
            JsonObject buyer = ownerBuys ? owner : taker, seller = ownerBuys ? taker : owner;
            JsonObject t = new JsonObject();
            t.addProperty("id", r.st.nextId());
            t.addProperty("buyUserID", s(buyer, "id"));
            t.addProperty("buyUserTel", s(buyer, "userTel"));
            t.addProperty("saleUserID", s(seller, "id"));
            t.addProperty("saleUserTel", s(seller, "userTel"));
            t.addProperty("tradeWillID", s(w, "id"));
            t.addProperty("tradeNumber", "T" + System.currentTimeMillis());
            t.addProperty("tradeAmount", money(amount));
            t.addProperty("tradePrice", money(price));
            t.addProperty("tradeRecordStatus", 1);
            t.addProperty("createTime", State.now());
            r.st.records.add(t);
            JsonObject rate = new JsonObject();
            rate.addProperty("id", r.st.nextId());
            rate.addProperty("stockRate", money(price));
            rate.addProperty("createTime", State.now());
            r.st.rates.add(rate);
            return null;
        });
        // a few figures of the market
        server.on("/stock/about", r -> {
            List<JsonObject> out = new ArrayList<>();
            String[][] rows = {{"rate", "最新价格", money(r.st.rate()), "币"}, {"trades", "成交笔数", String.valueOf(r.st.records.size()), "笔"}};
            for (String[] row : rows) {
                JsonObject e = new JsonObject();
                e.addProperty("id", row[0]);
                e.addProperty("statisticKey", row[0]);
                e.addProperty("statisticName", row[1]);
                e.addProperty("values", row[2]);
                e.addProperty("unit", row[3]);
                e.addProperty("createTime", State.now());
                out.add(e);
            }
            return array(out);
        });
    }

    /** Listings of those types and that status, of one user (or all when userId is null), oldest first. */
    private static List<JsonObject> wills(State st, String userId, String typesCsv, String status) {
        List<String> types = Arrays.asList(typesCsv.split(","));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : st.wills) {
            if ((userId == null || userId.equals(s(w, "userID"))) && types.contains(s(w, "willTradeType")) && status.equals(s(w, "willTradeStatus"))) {
                out.add(w);
            }
        }
        return out;
    }
}
