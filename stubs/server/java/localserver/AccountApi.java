// Local replacement of the app's backend server (stand-in, test class path only): config, login, SMS codes, registration, account and WeChat-login endpoints.
package localserver;

import com.google.gson.JsonObject;

import java.util.Random;

import localserver.LocalServer.Fail;
import localserver.LocalServer.Raw;
import localserver.LocalServer.Req;

import static localserver.State.find;
import static localserver.State.i;
import static localserver.State.s;

/** Start-up config, login (password, SMS, WeChat), registration and the user's own settings. */
class AccountApi {

    static void register(LocalServer server) {
        server.on("/app/config", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("minversion", s(r.st.settings, "minversion"));
            out.addProperty("serveraddr", r.st.base);
            return Raw.json(out);
        });
        server.on("/app/version", r -> {
            JsonObject out = r.st.settings.getAsJsonObject("version").deepCopy();
            out.addProperty("downloadurl", r.st.base + "/h5/download");
            return out;
        });
        // runs at splash with whatever token is stored: always answers success
        server.on("/user/device", r -> {
            JsonObject d = r.body().deepCopy();
            d.addProperty("createTime", State.now());
            r.st.devices.add(d);
            return null;
        });
        server.on("/user/login", r -> {
            JsonObject u = find(r.st.users, "userTel", s(r.body(), "userTel"));
            if (u == null || !s(u, "password", "").equals(s(r.body(), "password"))) {
                throw new Fail("手机号或密码错误");
            }
            return login(r.st, u);
        });
        server.on("/sms/send", r -> {
            String tel = r.arg(0);
            if (!tel.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            r.st.smsCodes.put(tel, code);
            System.out.println("[localserver] SMS to " + tel + ": 验证码 " + code);
            return null;
        });
        server.on("/sms/login", r -> {
            String tel = s(r.body().getAsJsonObject("appUser"), "userTel");
            JsonObject u = find(r.st.users, "userTel", tel);
            if (u == null) {
                throw new Fail("请先注册");
            }
            checkCode(r.st, tel, s(r.body(), "smsCode"));
            JsonObject out = login(r.st, u);
            r.st.smsCodes.remove(tel);
            return out;
        });
        server.on("/sms/register", r -> {
            JsonObject appUser = r.body().getAsJsonObject("appUser");
            checkCode(r.st, s(appUser, "userTel"), s(r.body(), "smsCode"));
            JsonObject u = newUser(r.st, appUser, s(r.body(), "invitationCode"));
            r.st.smsCodes.remove(s(u, "userTel"));
            return r.st.login(u);
        });
        server.on("/user/register", r -> r.st.login(newUser(r.st, r.body().getAsJsonObject("appUser"), s(r.body(), "invitationCode"))));
        // never fails: the app stays logged in on a failure
        server.on("/user/logout", r -> {
            r.st.tokens.remove(s(r.body(), "token", r.token));
            return null;
        });
        server.on("/user/password", r -> {
            JsonObject u = r.user(s(r.body(), "id"));
            String password = s(r.body(), "password", "");
            if (password.isEmpty()) {
                throw new Fail("密码不能为空");
            }
            // the current password must be given, where the user has one (SMS registration sets none)
            if (!s(u, "password", "").isEmpty() && !s(u, "password").equals(s(r.body(), "oldPassword"))) {
                throw new Fail("原密码错误");
            }
            u.addProperty("password", password);
            return null;
        });
        server.on("/user/name", r -> {
            JsonObject u = r.user(s(r.body(), "id"));
            u.addProperty("userName", s(r.body(), "userName", ""));
            return null;
        });
        // new until the first paid order
        server.on("/user/isnew", r -> {
            JsonObject u = r.user(s(r.body(), "id"));
            for (JsonObject o : State.all(r.st.orders, "appUserID", s(u, "id"))) {
                if (!"0".equals(s(o, "orderStatus"))) {
                    return false;
                }
            }
            return true;
        });
        // no WeChat here: the auth code stands for the WeChat union id
        server.on("/wx/auth", r -> {
            JsonObject u = find(r.st.users, "wxUnionID", r.arg(0));
            if (u != null && !r.arg(0).isEmpty()) {
                JsonObject out = login(r.st, u);
                out.addProperty("exist", true);
                return out;
            }
            JsonObject wx = new JsonObject();
            wx.addProperty("headImage", "");
            wx.addProperty("wxUnionID", r.arg(0));
            wx.addProperty("userName", "微信用户");
            JsonObject out = new JsonObject();
            out.addProperty("exist", false);
            out.add("user", wx);
            return out;
        });
        server.on("/wx/bind", r -> {
            JsonObject appUser = r.body().getAsJsonObject("appUser");
            JsonObject u = find(r.st.users, "userTel", s(appUser, "userTel"));
            if (u == null) {
                u = newUser(r.st, appUser, s(r.body(), "invitationCode"));
            }
            u.addProperty("wxUnionID", s(appUser, "wxUnionID", ""));
            return login(r.st, u);
        });
    }

    private static JsonObject login(State st, JsonObject u) {
        if (i(u, "locked", 0) == 1) {
            throw new Fail("账号已被锁定");
        }
        return st.login(u);
    }

    /** The code sent to that phone must match (the caller uses it up once it succeeds). */
    private static void checkCode(State st, String tel, String code) {
        if (code == null || !code.equals(st.smsCodes.get(tel))) {
            throw new Fail("验证码错误");
        }
    }

    /** A new normal user invited by the owner of invitationCode, with an empty account. */
    private static JsonObject newUser(State st, JsonObject appUser, String invitationCode) {
        String tel = s(appUser, "userTel", "");
        if (!tel.matches("1\\d{10}")) {
            throw new Fail("手机号格式不正确");
        }
        if (find(st.users, "userTel", tel) != null) {
            throw new Fail("该手机号已注册");
        }
        JsonObject inviter = find(st.users, "invitationCode", invitationCode);
        if (inviter == null) {
            throw new Fail("邀请码无效");
        }
        String code;
        do {
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < 6; k++) {
                b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(new Random().nextInt(32)));
            }
            code = b.toString();
        } while (find(st.users, "invitationCode", code) != null);
        JsonObject u = new JsonObject();
        u.addProperty("id", st.nextId());
        u.addProperty("userTel", tel);
        u.addProperty("password", s(appUser, "password", ""));
        u.addProperty("userName", s(appUser, "userName", ""));
        u.addProperty("headImage", s(appUser, "headImage", ""));
        u.addProperty("wxUnionID", "");
        u.addProperty("storeID", "");
        u.addProperty("roleID", 0);
        u.addProperty("roleName", "普通会员");
        u.addProperty("roleAlias", "member");
        u.addProperty("clubberType", 0);
        u.addProperty("firstLogin", 1);
        u.addProperty("locked", 0);
        u.addProperty("caifuflag", "0");
        u.addProperty("invitationCode", code);
        u.addProperty("inviterID", s(inviter, "id"));
        u.addProperty("createTime", State.now());
        st.users.add(u);
        st.equityOf(s(u, "id"));
        return u;
    }
}
