// Local replacement of the app's backend server (stand-in, test class path only): coupon endpoints.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static localserver.State.all;
import static localserver.State.array;
import static localserver.State.date;
import static localserver.State.dec;
import static localserver.State.i;
import static localserver.State.s;

/**
 * Coupons: type 1 is a red packet (cash, withdrawable after tixianTime), type 0 a discount on
 * the commodities it lists (none listed: any). "used" is 1 once an order took it.
 */
class CouponApi {

    static void register(LocalServer server) {
        // /{uid}/{status}: status 0 lists the unused ones; none: no data (the app's empty view)
        server.on("/coupon/list", r -> {
            r.user(r.arg(0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all(r.st.coupons, "userID", r.arg(0))) {
                if (!"0".equals(r.arg(1)) || i(c, "used", 0) == 0) {
                    out.add(c);
                }
            }
            return out.isEmpty() ? null : array(out);
        });
        // the app applies every coupon it gets, so only the best usable one is offered
        server.on("/coupon/checkout", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            List<String> goods = new ArrayList<>();
            if (r.body().has("commodityIDs") && r.body().get("commodityIDs").isJsonArray()) {
                for (JsonElement e : r.body().getAsJsonArray("commodityIDs")) {
                    goods.add(e.getAsString());
                }
            }
            JsonObject best = null;
            for (JsonObject c : all(r.st.coupons, "userID", s(u, "id"))) {
                if (i(c, "type", 0) == 1 || i(c, "used", 0) == 1 || expired(c) || !fits(c, goods)) {
                    continue;
                }
                if (best == null || dec(c, "couponAmount", BigDecimal.ZERO).compareTo(dec(best, "couponAmount", BigDecimal.ZERO)) > 0) {
                    best = c;
                }
            }
            JsonArray out = new JsonArray();
            if (best != null) {
                out.add(best);
            }
            return out;
        });
    }

    static boolean expired(JsonObject c) {
        Date end = date(s(c, "expiredTime"));
        return end != null && end.before(new Date());
    }

    private static boolean fits(JsonObject c, List<String> goods) {
        if (!c.has("commodityIDs") || c.getAsJsonArray("commodityIDs").size() == 0) {
            return true;
        }
        for (JsonElement e : c.getAsJsonArray("commodityIDs")) {
            if (goods.contains(e.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
