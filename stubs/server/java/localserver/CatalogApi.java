// Local replacement of the app's backend server (stand-in, test class path only): categories, products, search, seckill and new-user lists.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import localserver.LocalServer.Fail;

import static localserver.State.all;
import static localserver.State.array;
import static localserver.State.date;
import static localserver.State.i;
import static localserver.State.page;
import static localserver.State.s;

/** Categories, product lists, search, seckill, new-user picks and a product's images and variants. */
class CatalogApi {

    static void register(LocalServer server) {
        server.on("/category/titles", r -> array(r.st.types));
        server.on("/category/goods", r -> r.st.commoditiesOut(page(all(r.st.commodities, "commodityType", r.arg(0)), r.arg(1), r.arg(2))));
        // /{page}/{size}: the types, each with its goods; /{typeId}/{page}/{size}: one type's goods
        server.on("/product/bytype", r -> {
            if (r.args.size() >= 3) {
                return r.st.commoditiesOut(page(all(r.st.commodities, "commodityType", r.arg(0)), r.arg(1), r.arg(2)));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : r.st.types) {
                JsonObject row = new JsonObject();
                row.addProperty("typeID", s(t, "id"));
                row.add("commodityBasicList", r.st.commoditiesOut(all(r.st.commodities, "commodityType", s(t, "id"))));
                out.add(row);
            }
            return array(page(out, r.arg(0), r.arg(1)));
        });
        server.on("/product/list", r -> {
            JsonObject out = new JsonObject();
            out.add("records", r.st.commoditiesOut(page(r.st.commodities, r.arg(0), r.arg(1))));
            return out;
        });
        // the home tab: newest first, seckill goods with their current or next seckill, 一起拼 goods with their progress
        server.on("/product/new", r -> {
            List<JsonObject> goods = new ArrayList<>(r.st.commodities);
            goods.sort(Comparator.comparing((JsonObject c) -> s(c, "createTime", "")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : goods) {
                JsonObject mix = new JsonObject();
                mix.add("commodityBasic", r.st.commodityOut(c));
                JsonObject k = "seckill".equals(s(c, "isPlusTag")) ? r.st.seckillOf(s(c, "id")) : null;
                mix.add("secKill", k == null ? JsonNull.INSTANCE : k.deepCopy());
                if ("yiqipin".equals(s(c, "isPlusTag"))) {
                    mix.add("preSelect", preSelect(r.st, c));
                }
                mix.addProperty("itemType", 0);
                out.add(mix);
            }
            return array(page(out, r.arg(0), r.arg(1)));
        });
        // goods carrying that banner number in one of their banner flags
        server.on("/banner", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.commodities) {
                if (r.arg(0).equals(s(c, "mainBannerFlag")) || r.arg(0).equals(s(c, "newBannerFlag")) || r.arg(0).equals(s(c, "typeBannerFlag"))) {
                    out.add(c);
                }
            }
            return r.st.commoditiesOut(out);
        });
        server.on("/search", r -> {
            String key = r.arg(0).trim();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.st.commodities) {
                if ((s(c, "commodityName", "") + " " + s(c, "commodityNameDesc", "") + " " + s(c, "commodityTag", "")).contains(key)) {
                    out.add(c);
                }
            }
            return r.st.commoditiesOut(out);
        });
        // slots not yet over, earliest first
        server.on("/seckill/slots", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject slot : r.st.slots) {
                if (date(s(slot, "endTime")).after(new Date())) {
                    out.add(slot);
                }
            }
            out.sort(Comparator.comparing((JsonObject slot) -> s(slot, "startTime")));
            return array(out);
        });
        server.on("/seckill/goods", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject k : r.st.seckills) {
                if (r.arg(2).equals(s(k, "startTime")) && r.arg(3).equals(s(k, "endTime"))) {
                    JsonObject mix = new JsonObject();
                    mix.add("commodityBasic", r.st.commodityOut(r.st.commodity(s(k, "commodityID"))));
                    mix.add("secKill", k.deepCopy());
                    out.add(mix);
                }
            }
            return array(page(out, r.arg(0), r.arg(1)));
        });
        server.on("/seckill/detail", r -> {
            JsonObject c = r.st.commodity(r.arg(0));
            if (c == null) {
                throw new Fail("商品不存在");
            }
            JsonObject k = r.st.seckillOf(r.arg(0));
            JsonObject out = new JsonObject();
            out.add("secKill", k == null ? JsonNull.INSTANCE : k.deepCopy());
            out.add("commodityBasic", r.st.commodityOut(c));
            return out;
        });
        server.on("/newuser/welcome", r -> flagged(r.st, "newWelcomFlag"));
        server.on("/newuser/suggest", r -> flagged(r.st, "newSuggestFlag"));
        server.on("/product/props", r -> {
            if (r.st.commodity(r.arg(0)) == null) {
                throw new Fail("商品不存在");
            }
            JsonObject out = new JsonObject();
            out.add("commodityImages", array(all(r.st.images, "commodityID", r.arg(0))));
            out.add("commodityDetails", array(all(r.st.details, "commodityID", r.arg(0))));
            return out;
        });
    }

    /** A 一起拼 product's progress: the units ordered so far of the units it ships at. */
    private static JsonObject preSelect(State st, JsonObject c) {
        int units = 0;
        for (JsonObject d : all(st.orderDetails, "commodityID", s(c, "id"))) {
            units += i(d, "buyNum", 0);
        }
        JsonObject out = new JsonObject();
        out.addProperty("currentCount", units);
        out.addProperty("successCount", i(c, "successCount", 0));
        return out;
    }

    private static JsonArray flagged(State st, String flag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.commodities) {
            if (i(c, flag, 0) == 1) {
                out.add(c);
            }
        }
        return st.commoditiesOut(out);
    }
}
