package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Payment of a module's own orders (a course, a finance product), as the mall pays its orders: the route's collection
 * and id name the caller's order (body key "id" by default), "amount f" its amount field, "paid f=v,g=w" what the
 * order holds once paid, "title t" the payment's title. GetPayInfo answers the pay info of a payment made for the
 * order (the payment SDKs stay unpaid; only the admin path /__pay reports it paid); BalancePay checks the pay
 * password and the balance, debits it and marks the order paid (Shop.balancePay).
 */
final class ModulePay {
    private ModulePay() {
    }

    static void register(Map<String, Engine.Handler> h) {
        h.put("modulePayInfo", c -> {
            payment(c);
            return Shop.payInfo(c);
        });
        h.put("moduleBalancePay", c -> {
            payment(c);
            return Shop.balancePay(c);
        });
    }

    /** the caller's unpaid order of the route, and the one unpaid payment made for it (its id put in the body) */
    private static void payment(Call c) {
        c.needUser();
        Route r = c.route;
        String idKey = r.idKey == null ? "id" : r.idKey;
        String idField = r.idField == null ? "id" : r.idField;
        JsonObject order = c.store.find(r.collection, idField, c.s(idKey));
        if (order == null || !c.userId().equals(Json.str(order, Engine.OWNER))) {
            throw Fail.notFound("订单");
        }
        String ref = r.collection + ":" + idField + ":" + Json.str(order, idField);
        JsonObject pay = c.store.find("payments", "record", ref);
        if (pay == null) {
            String id = c.store.newId();
            pay = Json.obj("paymentId", id, Engine.OWNER, c.userId(), "kind", "record", "record", ref,
                    "paid", r.opt("paid"), "status", "10", "paymentCode", "P" + id,
                    "amount", Json.money(Json.money(order, r.opt("amount"))), "title", r.opt("title") == null ? "订单支付" : r.opt("title"),
                    "orderIds", new JsonArray(), "createDate", Json.now());
            c.store.coll("payments").add(pay);
        }
        c.body.addProperty("paymentId", Json.str(pay, "paymentId"));
    }

    /** a "record" payment reported paid: its order gets the "paid" fields and the pay date */
    static void markPaid(Store s, JsonObject pay) {
        String[] ref = Json.str(pay, "record").split(":", 3);
        JsonObject order = s.find(ref[0], ref[1], ref[2]);
        if (order == null) {
            return;
        }
        String paid = Json.str(pay, "paid");
        for (String kv : (paid == null ? "" : paid).split(",")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                order.addProperty(kv.substring(0, eq).trim(), kv.substring(eq + 1).trim());
            }
        }
        order.addProperty("payDate", Json.now());
    }
}
