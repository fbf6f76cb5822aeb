// Local replacement of the app's backend server (stand-in, test class path only): collects, user tags, invitations, shares, reading rewards and membership.
package localserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer.Fail;

import static localserver.State.all;
import static localserver.State.dec;
import static localserver.State.i;
import static localserver.State.s;

/** Collects, the wealth tag, invitation codes, share posters, reading rewards and VIP membership. */
class PersonApi {

    static void register(LocalServer server) {
        // collected: success (no data); not collected: a failure
        server.on("/collect/state", r -> {
            if (collect(r.st, r.arg(0), r.arg(1)) == null) {
                throw new Fail("未收藏");
            }
            return null;
        });
        server.on("/collect/set", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            String commodityId = s(r.body(), "commodityID");
            JsonObject c = collect(r.st, s(u, "id"), commodityId);
            if (i(r.body(), "collectState", 0) == 1 && c == null && r.st.commodity(commodityId) != null) {
                c = new JsonObject();
                c.addProperty("id", r.st.nextId());
                c.addProperty("userID", s(u, "id"));
                c.addProperty("commodityID", commodityId);
                c.addProperty("createTime", State.now());
                r.st.collects.add(c);
            } else if (i(r.body(), "collectState", 0) == 0 && c != null) {
                r.st.collects.remove(c);
            }
            return null;
        });
        server.on("/collect/list", r -> {
            r.user(r.arg(0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all(r.st.collects, "userID", r.arg(0))) {
                out.add(r.st.commodity(s(c, "commodityID")));
            }
            return r.st.commoditiesOut(out);
        });
        // the wealth tag as the string "1" / "0"
        server.on("/user/tag", r -> {
            JsonObject u = r.user();
            if (!s(u, "userTel").equals(s(r.body(), "userTel"))) {
                throw new Fail("用户信息不符");
            }
            return s(u, "caifuflag", "0");
        });
        server.on("/user/invitation", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("userInvitation", s(r.user(r.arg(0)), "invitationCode", ""));
            return out;
        });
        // the poster: an image named after the commodity and the sharer's code
        server.on("/share/image", r -> {
            if (r.st.commodity(r.arg(0)) == null) {
                throw new Fail("商品不存在");
            }
            JsonObject out = new JsonObject();
            out.addProperty("imageurl", r.st.base + "/img/share/" + r.arg(0) + "-" + r.arg(1) + ".png");
            return out;
        });
        server.on("/read/count", r -> rewardCount(r.st, r.arg(0)));
        // one reward per user, commodity and day; a repeat is refused (the app then shows nothing)
        server.on("/read/add", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            String commodityId = s(r.body(), "commodityID");
            if (r.st.commodity(commodityId) == null) {
                throw new Fail("商品不存在");
            }
            int worth = i(r.st.settings, "readWorth", 1);
            for (JsonObject read : all(r.st.reads, "userID", s(u, "id"))) {
                if (commodityId.equals(s(read, "commodityID")) && s(read, "createTime").startsWith(State.today())) {
                    throw new Fail("今日已领取");
                }
            }
            if (worth > 0) {
                JsonObject read = new JsonObject();
                read.addProperty("id", r.st.nextId());
                read.addProperty("userID", s(u, "id"));
                read.addProperty("commodityID", commodityId);
                read.addProperty("worth", worth);
                read.addProperty("createTime", State.now());
                r.st.reads.add(read);
                State.add(r.st.equityOf(s(u, "id")), "sharesCount", new BigDecimal(worth));
            }
            JsonObject out = new JsonObject();
            out.addProperty("worth", worth);
            out.addProperty("count", rewardCount(r.st, s(u, "id")));
            return out;
        });
        server.on("/vip/info", r -> {
            JsonObject u = r.user(r.arg(0));
            JsonObject out = new JsonObject();
            out.addProperty("id", s(u, "id"));
            out.addProperty("payEnable", i(u, "roleID", 0) != 1);
            out.addProperty("invitationEnable", true);
            out.addProperty("clubberPrice", i(r.st.settings, "clubberPrice", 0));
            return out;
        });
        // paid through /pay/notify with the trade number, which makes the user role 1
        server.on("/vip/pay", r -> {
            JsonObject u = r.user(s(r.body(), "appUserID"));
            JsonObject trade = r.body().getAsJsonObject("signatureEntity");
            if (s(trade, "tradeNo", "").isEmpty()) {
                throw new Fail("缺少交易号");
            }
            r.st.vipTrades.put(s(trade, "tradeNo"), s(u, "id"));
            // The membership trade gets the same order string as an order payment, so it also
            // carries no Alipay signature.
            return OrderApi.payInfo(s(trade, "tradeNo"), dec(r.st.settings, "clubberPrice", BigDecimal.ZERO), s(trade, "tradeName", "会员开通"));
        });
    }

    private static JsonObject collect(State st, String userId, String commodityId) {
        for (JsonObject c : all(st.collects, "userID", userId)) {
            if (commodityId.equals(s(c, "commodityID"))) {
                return c;
            }
        }
        return null;
    }

    /** How many reading rewards the user has had. */
    private static int rewardCount(State st, String userId) {
        return all(st.reads, "userID", userId).size();
    }
}
