/*
 * Registers twelve handlers by name into the map the engine dispatches on; each takes a Call and
 * either returns the data for the response or throws Fail with a message. Passwords are compared
 * ignoring case and stored lower-cased. A session is a new token mapped to a memberId in
 * store.sessions: session() adds one, logout removes the caller's, and forgetPassword removes all
 * of that member's. store.codes holds one code per account, replaced by each sendCode and removed
 * once checkCode matches it, so register and authBinding need a fresh sendCode. Third-party
 * identities are kept as "type:openid" strings in the member's _openids array.
 */
package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Accounts: log in (the app sends the password as lower-case hex MD5, which is what the members collection keeps in
 * _password), register, verification codes, password reset, pay password, third-party log-in/binding, log out,
 * real-name auth. Tokens are issued here and checked by the front for every route that needs a login.
 */
final class Accounts {
    private Accounts() {
    }

    static void register(Map<String, Engine.Handler> h) {
        h.put("login", Accounts::login);
        h.put("register", Accounts::registerMember);
        h.put("sendCode", Accounts::sendCode);
        h.put("forgetPassword", Accounts::forgetPassword);
        h.put("setPassword", Accounts::setPassword);
        h.put("setPayPassword", Accounts::setPayPassword);
        h.put("logout", Accounts::logout);
        h.put("authLogin", Accounts::authLogin);
        h.put("authBinding", Accounts::authBinding);
        h.put("memberAuth", Accounts::memberAuth);
        h.put("qrLogin", Accounts::qrLogin);
        h.put("shopLogin", Accounts::shopLogin);
    }

    /** LoginData as the app parses it: token, nickName, headIcon, imToken, imId, account */
    static JsonObject session(Call c, JsonObject member) {
        String token = c.store.newToken();
        c.store.sessions.put(token, Json.str(member, "memberId"));
        return Json.obj("token", token, "nickName", Json.str(member, "nickName"), "headIcon", Json.str(member, "headIcon"),
                "imToken", Json.str(member, "_imToken"), "imId", Json.str(member, "imId"),
                "account", Json.str(member, "account"), "memberId", Json.str(member, "memberId"));
    }

    private static JsonElement login(Call c) {
        String account = c.s("account");
        String password = c.s("password");
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            throw Fail.of("请输入账号和密码");
        }
        JsonObject m = c.store.find("members", "account", account);
        if (m == null) {
            throw Fail.of("账号不存在");
        }
        if (!password.equalsIgnoreCase(Json.str(m, "_password"))) {
            throw Fail.of("密码错误");
        }
        c.msg = "登录成功";
        return session(c, m);
    }

    /** checks and uses up the last code sent to the account */
    static void checkCode(Call c, String account, String code) {
        JsonObject sent = c.store.codes.get(account == null ? "" : account);
        if (code == null || code.isEmpty()) {
            throw Fail.of("请输入验证码");
        }
        if (sent == null || !code.equals(Json.str(sent, "code"))) {
            throw Fail.of("验证码错误");
        }
        c.store.codes.remove(account);
    }

    private static JsonElement registerMember(Call c) {
        String account = c.s("account");
        if (account == null || !account.matches("1\\d{10}")) {
            throw Fail.of("请输入正确的手机号");
        }
        if (c.store.find("members", "account", account) != null) {
            throw Fail.of("该手机号已注册");
        }
        checkCode(c, account, c.s("code"));
        String password = c.s("password");
        if (password == null || password.isEmpty()) {
            throw Fail.of("请输入密码");
        }
        JsonObject m = newMember(c, account, c.s("nickName", account.substring(0, 3) + "****" + account.substring(7)));
        m.addProperty("_password", password.toLowerCase());
        m.addProperty("isSetPassword", "1");
        c.msg = "注册成功";
        return session(c, m);
    }

    static JsonObject newMember(Call c, String account, String nickName) {
        String id = c.store.newId();
        JsonObject m = Json.obj("memberId", id, "memberID", id, "account", account, "phone", account, "nickName", nickName,
                "headIcon", "", "imId", "im" + id, "_imToken", c.store.newToken(), "balance", "0.00", "isAuth", "0",
                "gender", "0", "birthday", "", "code", "M" + id, "isSetPayPassword", "0", "isSetPassword", "0",
                "accountType", "1", "qrUrl", "http://shopapi.example/h5/member/" + id + ".png", "createDate", Json.now());
        c.store.coll("members").add(m);
        return m;
    }

    private static JsonElement sendCode(Call c) {
        String account = c.s("account");
        if (account == null || !account.matches("1\\d{10}")) {
            throw Fail.of("请输入正确的手机号");
        }
        String code = c.store.newCode();
        c.store.codes.put(account, Json.obj("account", account, "code", code, "type", c.s("type"), "sendTime", Json.now()));
        c.msg = "验证码已发送";
        return JsonNull.INSTANCE;
    }

    private static JsonElement forgetPassword(Call c) {
        String account = c.s("account");
        JsonObject m = c.store.find("members", "account", account);
        if (m == null) {
            throw Fail.of("账号不存在");
        }
        checkCode(c, account, c.s("code"));
        String password = c.s("password");
        if (password == null || password.isEmpty()) {
            throw Fail.of("请输入密码");
        }
        m.addProperty("_password", password.toLowerCase());
        m.addProperty("isSetPassword", "1");
        // the old sessions end with the old password
        c.store.sessions.values().removeIf(id -> id.equals(Json.str(m, "memberId")));
        c.msg = "密码已重置";
        return JsonNull.INSTANCE;
    }

    private static JsonElement setPassword(Call c) {
        JsonObject m = c.needUser();
        String old = c.s("oldPassword");
        if ("1".equals(Json.str(m, "isSetPassword")) && (old == null || !old.equalsIgnoreCase(Json.str(m, "_password")))) {
            throw Fail.of("原密码错误");
        }
        String password = c.s("password");
        if (password == null || password.isEmpty()) {
            throw Fail.of("请输入新密码");
        }
        m.addProperty("_password", password.toLowerCase());
        m.addProperty("isSetPassword", "1");
        c.msg = "密码已修改";
        return JsonNull.INSTANCE;
    }

    private static JsonElement setPayPassword(Call c) {
        JsonObject m = c.needUser();
        String old = c.s("oldPayPassword");
        if ("1".equals(Json.str(m, "isSetPayPassword")) && old != null && !old.isEmpty()
                && !old.equalsIgnoreCase(Json.str(m, "_payPassword"))) {
            throw Fail.of("原支付密码错误");
        }
        String pay = c.s("payPassword");
        if (pay == null || pay.isEmpty()) {
            throw Fail.of("请输入支付密码");
        }
        m.addProperty("_payPassword", pay.toLowerCase());
        m.addProperty("isSetPayPassword", "1");
        c.msg = "支付密码已设置";
        return JsonNull.INSTANCE;
    }

    /** checks the pay password (MD5 from the app) of the caller */
    static void checkPayPassword(Call c, JsonObject m) {
        if (!"1".equals(Json.str(m, "isSetPayPassword"))) {
            throw Fail.of("请先设置支付密码");
        }
        String pay = c.s("payPassword");
        if (pay == null || !pay.equalsIgnoreCase(Json.str(m, "_payPassword"))) {
            throw Fail.of("支付密码错误");
        }
    }

    private static JsonElement logout(Call c) {
        if (c.token != null) {
            c.store.sessions.remove(c.token);
        }
        c.msg = "已退出登录";
        return JsonNull.INSTANCE;
    }

    private static String openKey(Call c) {
        return c.s("type", "1") + ":" + c.s("openid", "");
    }

    /** third-party log-in: a member bound to that openid, else "信息账号不存在" (the app then offers binding) */
    private static JsonElement authLogin(Call c) {
        if (c.s("openid") == null || c.s("openid").isEmpty()) {
            throw Fail.of("授权信息不完整");
        }
        for (JsonObject m : c.store.coll("members")) {
            if (Engine.matches(m, "_openids", openKey(c))) {
                return session(c, m);
            }
        }
        throw Fail.of("信息账号不存在");
    }

    private static JsonElement authBinding(Call c) {
        String account = c.s("account");
        if (c.s("openid") == null || c.s("openid").isEmpty()) {
            throw Fail.of("授权信息不完整");
        }
        checkCode(c, account, c.s("code"));
        JsonObject m = c.store.find("members", "account", account);
        if (m == null) {
            m = newMember(c, account, account.substring(0, 3) + "****" + account.substring(Math.min(7, account.length())));
        }
        JsonArray ids = m.has("_openids") ? m.getAsJsonArray("_openids") : new JsonArray();
        ids.add(openKey(c));
        m.add("_openids", ids);
        return session(c, m);
    }

    private static JsonElement memberAuth(Call c) {
        JsonObject m = c.needUser();
        String name = c.s("realName");
        String idCard = c.s("idCard");
        if (name == null || name.isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            throw Fail.of("请填写正确的姓名和身份证号");
        }
        m.addProperty("realName", name);
        m.addProperty("_idCard", idCard);
        m.addProperty("isAuth", "1");
        c.msg = "认证成功";
        return JsonNull.INSTANCE;
    }

    /** a QR code scanned by the logged-in app: confirms the web log-in waiting on that code */
    private static JsonElement qrLogin(Call c) {
        c.needUser();
        String code = c.s("code");
        if (code == null || code.isEmpty()) {
            throw Fail.of("二维码无效");
        }
        c.store.coll("qrLogins").add(Json.obj("code", code, Engine.OWNER, c.userId(), "createDate", Json.now()));
        c.msg = "已确认登录";
        return JsonNull.INSTANCE;
    }

    /** the super-app's account carried into the mall: the token is the same, nothing to issue */
    private static JsonElement shopLogin(Call c) {
        c.msg = c.user == null ? "未登录" : "success";
        return JsonNull.INSTANCE;
    }
}
