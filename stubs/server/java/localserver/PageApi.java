// Local replacement of the app's backend server (stand-in, test class path only): the WebView pages and placeholder images.
package localserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;

import javax.imageio.ImageIO;

import localserver.LocalServer.Raw;
import localserver.LocalServer.Req;

import static localserver.State.all;
import static localserver.State.dec;
import static localserver.State.i;
import static localserver.State.money;
import static localserver.State.s;

/**
 * What the app loads without the envelope: the WebView pages (the user found by the
 * ?userid=&token= query) and placeholder images, one solid colour per picture (a .../small/...
 * path and its .../large/... twin share the colour).
 */
class PageApi {

    static void register(LocalServer server) {
        server.on("/img", r -> image(String.join("/", r.args).replace("large", "small")));
        server.on("/h5/invitation", r -> {
            JsonObject u = user(r);
            return u == null ? login() : page("我的邀请码",
                    row("邀请码", s(u, "invitationCode")),
                    row("已邀请好友", all(r.st.users, "inviterID", s(u, "id")).size() + " 人"),
                    "<p>好友注册时填写你的邀请码即可。</p>");
        });
        server.on("/h5/invite", r -> {
            JsonObject u = r.st.userById(r.query.getOrDefault("userid", ""));
            return page("好友邀请", u == null ? "<p>邀请链接无效</p>"
                    : row("注册时填写邀请码", s(u, "invitationCode")) + "<p>下载应用，用手机号注册即可加入。</p>");
        });
        server.on("/h5/coins", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return login();
            }
            JsonObject e = r.st.equityOf(s(u, "id"));
            StringBuilder rows = new StringBuilder();
            for (JsonObject read : all(r.st.reads, "userID", s(u, "id"))) {
                rows.append(row(s(read, "createTime"), "阅读奖励 +" + i(read, "worth", 0)));
            }
            for (JsonObject o : all(r.st.orders, "appUserID", s(u, "id"))) {
                if (dec(o, "sharesPointsUsed", BigDecimal.ZERO).signum() > 0) {
                    rows.append(row(s(o, "createTime"), "订单抵扣 -" + s(o, "sharesPointsUsed")));
                }
            }
            return page("我的金币", row("可用", s(e, "sharesCount")), row("冻结", s(e, "blockSharesCount")), "<h3>明细</h3>" + rows);
        });
        server.on("/h5/options", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return login();
            }
            JsonObject e = r.st.equityOf(s(u, "id"));
            StringBuilder rows = new StringBuilder();
            for (JsonObject t : r.st.records) {
                boolean sold = s(u, "id").equals(s(t, "saleUserID"));
                if (sold || s(u, "id").equals(s(t, "buyUserID"))) {
                    rows.append(row(s(t, "createTime"), (sold ? "卖出 " : "买入 ") + s(t, "tradeAmount") + " @ " + s(t, "tradePrice")));
                }
            }
            return page("我的贡献", row("持有期权", s(e, "orignStock")), row("挂牌冻结", s(e, "blockOrignStock")),
                    row("当前价格", money(r.st.rate())), "<h3>成交记录</h3>" + rows);
        });
        server.on("/h5/income", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return login();
            }
            BigDecimal total = BigDecimal.ZERO;
            StringBuilder rows = new StringBuilder();
            for (JsonObject c : all(r.st.coupons, "userID", s(u, "id"))) {
                if (i(c, "type", 0) == 1) {
                    total = total.add(dec(c, "couponAmount", BigDecimal.ZERO));
                    rows.append(row(s(c, "name"), s(c, "couponAmount") + " 元，" + s(c, "tixianTime", "") + " 后可提现"));
                }
            }
            return page("我的收入", row("红包合计", money(total) + " 元"), rows.toString());
        });
        server.on("/h5/wealth", r -> {
            JsonObject u = user(r);
            if (u == null) {
                return login();
            }
            JsonObject e = r.st.equityOf(s(u, "id"));
            BigDecimal spent = BigDecimal.ZERO;
            for (JsonObject o : all(r.st.orders, "appUserID", s(u, "id"))) {
                spent = "0".equals(s(o, "orderStatus")) ? spent : spent.add(dec(o, "orderTotal", BigDecimal.ZERO));
            }
            BigDecimal options = dec(e, "orignStock", BigDecimal.ZERO).add(dec(e, "blockOrignStock", BigDecimal.ZERO));
            return page("我的财富", row("金币", s(e, "sharesCount")), row("期权", money(options)),
                    row("期权市值", money(options.multiply(r.st.rate()))), row("已付订单金额", money(spent)),
                    row("已邀请好友", all(r.st.users, "inviterID", s(u, "id")).size() + " 人"));
        });
        server.on("/h5/cocreate", r -> {
            JsonObject u = user(r);
            return u == null ? login() : page("共创计划", row("共创人", esc(s(u, "userName", s(u, "userTel")))),
                    row("收藏商品", all(r.st.collects, "userID", s(u, "id")).size() + " 件"), "<p>收藏你喜欢的商品，参与选品共创。</p>");
        });
        server.on("/h5/supplier", r -> page("申请入驻", "<p>供应商入驻：请将公司名称、主营品类与联系电话发送至客服，我们将在三个工作日内联系你。</p>"));
        server.on("/h5/recruit", r -> page("招贤纳士", "<p>招募门店代理与选品达人，欢迎联系客服了解详情。</p>"));
        server.on("/h5/download", r -> page("下载应用", row("最新版本", s(r.st.settings.getAsJsonObject("version"), "version_name"))));
    }

    /** The page's user: the token's, if it is the user the query names. */
    private static JsonObject user(Req r) {
        JsonObject u = r.st.userById(r.st.tokens.get(r.query.getOrDefault("token", "")));
        return u != null && s(u, "id").equals(r.query.get("userid")) ? u : null;
    }

    private static Raw login() {
        return page("请先登录", "<p>请先登录后查看</p>");
    }

    private static String row(String name, String value) {
        return "<p>" + name + "：<b>" + value + "</b></p>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Raw page(String title, String... body) {
        return Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + String.join("", body) + "</body></html>");
    }

    /** A 240×240 PNG in one colour taken from the name. */
    private static Raw image(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw("image/png", out.toByteArray());
    }
}
