// Local replacement of the app's backend server (stand-in, test class path only): store and store-stock endpoints.
package localserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import localserver.LocalServer.Fail;

import static localserver.State.all;
import static localserver.State.dec;
import static localserver.State.find;
import static localserver.State.i;
import static localserver.State.money;
import static localserver.State.page;
import static localserver.State.s;

/** A store and its stock (one row per variant), for the store's agent. */
class StoreApi {

    static void register(LocalServer server) {
        // the store with its stock and its paid orders' turnover and gross (turnover less factory cost)
        server.on("/store/info", r -> {
            JsonObject store = own(r.st, r.user(), r.arg(0));
            JsonObject out = store.deepCopy();
            int total = 0, now = 0;
            for (JsonObject k : all(r.st.storeStock, "storeID", r.arg(0))) {
                total += i(k, "commodityStock", 0);
                now += i(k, "storeStock", 0);
            }
            out.addProperty("stockTotal", total);
            out.addProperty("storeStock", now);
            Calendar cal = Calendar.getInstance();
            String thisMonth = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
            cal.add(Calendar.MONTH, -1);
            String lastMonth = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
            BigDecimal[] turnover = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO}, gross = turnover.clone();
            for (JsonObject o : all(r.st.orders, "storeID", r.arg(0))) {
                if ("0".equals(s(o, "orderStatus"))) {
                    continue;
                }
                BigDecimal sum = dec(o, "orderTotal", BigDecimal.ZERO), profit = sum;
                for (JsonObject d : all(r.st.orderDetails, "orderID", s(o, "id"))) {
                    profit = profit.subtract(dec(r.st.commodity(s(d, "commodityID")), "exFactoryPrice", BigDecimal.ZERO).multiply(new BigDecimal(i(d, "buyNum", 0))));
                }
                String month = s(o, "createTime").substring(0, 7);
                for (int j = 0; j < 3; j++) {
                    if (j == 2 || month.equals(j == 0 ? thisMonth : lastMonth)) {
                        turnover[j] = turnover[j].add(sum);
                        gross[j] = gross[j].add(profit);
                    }
                }
            }
            out.addProperty("storeTurnover", turnover[2].intValue());
            String[] when = {"this", "last", "history"};
            for (int j = 0; j < 3; j++) {
                out.addProperty(when[j] + "Turnover", money(turnover[j]));
                out.addProperty(when[j] + "Gross", money(gross[j]));
            }
            return out;
        });
        // /{keyword or "null"}/{storeId}/{page}/{size} → {"records": [DeleteStockMix]}
        server.on("/store/stock", r -> {
            own(r.st, r.user(), r.arg(1));
            String key = "null".equals(r.arg(0)) ? "" : r.arg(0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject k : all(r.st.storeStock, "storeID", r.arg(1))) {
                JsonObject c = r.st.commodity(s(k, "commodityID")), d = find(r.st.details, "id", s(k, "detailID"));
                if (!s(c, "commodityName").contains(key)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("stockid", s(k, "id"));
                row.addProperty("commodityid", s(c, "id"));
                row.addProperty("commodityname", s(c, "commodityName"));
                row.addProperty("commoditydesc", s(c, "commodityNameDesc", ""));
                row.addProperty("commoditydetailid", s(d, "id"));
                row.addProperty("commoditycolor", s(d, "commodityColor"));
                row.addProperty("commoditysize", s(d, "commoditySize"));
                row.addProperty("retailprice", s(k, "retailPrice", s(c, "retailPrice")));
                row.addProperty("imageurl", s(c, "imageURL"));
                row.addProperty("storestock", i(k, "storeStock", 0));
                row.addProperty("buyNum", 1);
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("records", State.array(page(rows, r.arg(2), r.arg(3))));
            return out;
        });
    }

    private static JsonObject own(State st, JsonObject user, String storeId) {
        JsonObject store = find(st.stores, "id", storeId);
        if (store == null || !storeId.equals(s(user, "storeID"))) {
            throw new Fail("门店不存在");
        }
        return store;
    }
}
