// Local replacement of the app's backend server (stand-in, test class path only): cart endpoints.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalServer.Fail;

import static localserver.State.all;
import static localserver.State.find;
import static localserver.State.i;
import static localserver.State.s;

/** The cart: rows of user, variant and quantity, kept in the order they were added. */
class CartApi {

    static void register(LocalServer server) {
        // a variant taken off sale is not listed; the cart row that holds it is
        server.on("/cart/info", r -> {
            r.user(r.arg(0));
            List<JsonObject> rows = all(r.st.carts, "userID", r.arg(0));
            List<JsonObject> goods = new ArrayList<>(), variants = new ArrayList<>();
            for (JsonObject row : rows) {
                JsonObject c = r.st.commodity(s(row, "commodityID"));
                JsonObject d = find(r.st.details, "id", s(row, "commodityDetailID"));
                if (!goods.contains(c)) {
                    goods.add(c);
                }
                if (d != null && !variants.contains(d)) {
                    variants.add(d);
                }
            }
            JsonObject out = new JsonObject();
            out.add("userCartList", State.array(rows));
            out.add("commodityBasicList", r.st.commoditiesOut(goods));
            out.add("commodityDetailList", State.array(variants));
            return out;
        });
        // the same variant again adds to its row
        server.on("/cart/add", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            JsonObject d = find(r.st.details, "id", s(r.body(), "commodityDetailID"));
            int buyNum = i(r.body(), "buyNum", 0);
            if (d == null || !s(d, "commodityID").equals(s(r.body(), "commodityID"))) {
                throw new Fail("商品规格不存在");
            }
            if (buyNum < 1) {
                throw new Fail("数量不正确");
            }
            for (JsonObject row : all(r.st.carts, "userID", s(u, "id"))) {
                if (s(d, "id").equals(s(row, "commodityDetailID"))) {
                    row.addProperty("buyNum", i(row, "buyNum", 0) + buyNum);
                    return null;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", r.st.nextId());
            row.addProperty("userID", s(u, "id"));
            row.addProperty("commodityID", s(d, "commodityID"));
            row.addProperty("commodityDetailID", s(d, "id"));
            row.addProperty("buyNum", buyNum);
            r.st.carts.add(row);
            return null;
        });
        // "12" or "12,15,": always answers success (on a failure the app leaves the rows in the cart)
        server.on("/cart/delete", r -> {
            JsonObject u = r.tokenUser();
            List<String> ids = Arrays.asList(r.arg(0).split(","));
            if (u != null) {
                r.st.carts.removeIf(row -> s(u, "id").equals(s(row, "userID")) && ids.contains(s(row, "id")));
            }
            return null;
        });
        // body: [{"id","buyNum"}, …]
        server.on("/cart/update", r -> {
            JsonObject u = r.user();
            JsonArray list = r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray();
            for (JsonElement e : list) {
                if (i(e.getAsJsonObject(), "buyNum", 0) < 1) {
                    throw new Fail("数量不正确");
                }
            }
            for (JsonElement e : list) {
                JsonObject row = find(r.st.carts, "id", s(e.getAsJsonObject(), "id"));
                if (row != null && s(u, "id").equals(s(row, "userID"))) {
                    row.addProperty("buyNum", i(e.getAsJsonObject(), "buyNum", 1));
                }
            }
            return null;
        });
        server.on("/cart/count", r -> {
            r.user(r.arg(0));
            JsonObject out = new JsonObject();
            out.addProperty("counter", all(r.st.carts, "userID", r.arg(0)).size());
            return out;
        });
    }
}
