// Local replacement of the app's backend server (stand-in, test class path only): delivery address endpoints.
package localserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer.Fail;

import static localserver.State.all;
import static localserver.State.array;
import static localserver.State.find;
import static localserver.State.i;
import static localserver.State.s;

/** Delivery addresses: at most one default per user. */
class AddressApi {

    static void register(LocalServer server) {
        server.on("/address/list", r -> {
            r.user(r.arg(0));
            return array(sorted(r.st, r.arg(0)));
        });
        // the app sends the search text where the address id would go
        server.on("/address/find", r -> {
            r.user(r.arg(0));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : sorted(r.st, r.arg(0))) {
                if (r.arg(1).equals(s(a, "id")) || (s(a, "reciverName", "") + " " + s(a, "tell", "") + " " + s(a, "address", "")).contains(r.arg(1))) {
                    out.add(a);
                }
            }
            return array(out);
        });
        server.on("/address/delete", r -> {
            r.st.addresses.remove(own(r.st, r.user(), r.arg(0)));
            return null;
        });
        server.on("/address/add", r -> {
            JsonObject u = r.user(s(r.body(), "userID"));
            JsonObject a = new JsonObject();
            a.addProperty("id", r.st.nextId());
            a.addProperty("userID", s(u, "id"));
            r.st.addresses.add(a);
            fill(r.st, a, r.body());
            return null;
        });
        server.on("/address/edit", r -> {
            fill(r.st, own(r.st, r.user(), s(r.body(), "id")), r.body());
            return null;
        });
        // the default address, else the first, else none
        server.on("/address/default", r -> {
            r.user(r.arg(0));
            List<JsonObject> list = sorted(r.st, r.arg(0));
            return list.isEmpty() ? null : list.get(0);
        });
    }

    /** The user's addresses, the default first. */
    private static List<JsonObject> sorted(State st, String userId) {
        List<JsonObject> list = all(st.addresses, "userID", userId);
        list.sort((a, b) -> i(b, "isDefault", 0) - i(a, "isDefault", 0));
        return list;
    }

    private static JsonObject own(State st, JsonObject user, String addressId) {
        JsonObject a = find(st.addresses, "id", addressId);
        if (a == null || !s(user, "id").equals(s(a, "userID"))) {
            throw new Fail("地址不存在");
        }
        return a;
    }

    /** Takes the sent form (the app leaves out an empty sender); a new default clears the user's other one. */
    private static void fill(State st, JsonObject a, JsonObject body) {
        for (String key : new String[]{"reciverName", "tell", "address", "senderName"}) {
            a.addProperty(key, s(body, key, ""));
        }
        a.addProperty("isDefault", i(body, "isDefault", i(a, "isDefault", 0)));
        if (i(a, "isDefault", 0) == 1) {
            for (JsonObject other : all(st.addresses, "userID", s(a, "userID"))) {
                if (other != a) {
                    other.addProperty("isDefault", 0);
                }
            }
        }
    }
}
