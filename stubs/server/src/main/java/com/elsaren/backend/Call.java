package com.elsaren.backend;

import com.google.gson.JsonObject;

import java.util.Map;

/** One API request as the engine and the handlers see it: the route, the JSON body and the caller (when logged in). */
final class Call {
    final String host;
    final String path;
    final Route route;
    final JsonObject body;
    final Map<String, String> query;
    final Store store;
    /** the logged-in member's record, or null */
    final JsonObject user;
    final String token;
    /** the "msg" of the answer (a handler may set its own) */
    String msg = "操作成功";

    Call(String host, String path, Route route, JsonObject body, Map<String, String> query, Store store, String token,
         JsonObject user) {
        this.host = host;
        this.path = path;
        this.route = route;
        this.body = body;
        this.query = query;
        this.store = store;
        this.token = token;
        this.user = user;
    }

    String s(String key) {
        return Json.str(body, key);
    }

    String s(String key, String def) {
        return Json.str(body, key, def);
    }

    String userId() {
        return user == null ? null : Json.str(user, "memberId");
    }

    JsonObject needUser() {
        if (user == null) {
            throw Fail.login();
        }
        return user;
    }
}
