package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mall's handlers: the cart, orders and their states, coupons, addresses, the member summaries and the company
 * profile.
 * <p>
 * Records: carts {cartsId, _owner, itemsId, goodsId, storeId, quantity}; payments {paymentId, _owner, kind, status,
 * orderIds, amount}; orders (one per store) {orderId, paymentId, _owner, storeId, status, goods: [OrderCommodity],
 * goodsAmount, expressFee, couponId/couponAmount, platformCouponId/platformCouponAmount, orderAmount, address, ...};
 * coupons (what stores and the platform give out, storeId "0" = platform); myCoupons (a member's, status 0 unused,
 * 1 used, 2 expired, the codes MyCouponListUI sends); assembles (group buys: the group an order opened or joined); addresses {id, _owner, ..., defaults}; goodsComments.
 * Order status (OrderStatus in the app): 10 unpaid, 15 group buying, 20 paid, 30 shipped, 40 received, 50 done,
 * 55 after-sale, 56 refunded, 60 closed.
 */
final class Shop {
    private Shop() {
    }

    static void register(Map<String, Engine.Handler> h) {
        h.put("cartAdd", Shop::cartAdd);
        h.put("cartNum", Shop::cartNum);
        h.put("cartDel", Shop::cartDel);
        h.put("cartList", Shop::cartList);
        h.put("cartToOrder", Shop::cartToOrder);
        h.put("orderAdd", Shop::orderAdd);
        h.put("orderInfo", Shop::orderInfo);
        h.put("orderGoodsNum", Shop::orderGoodsNum);
        h.put("orderCoupon", Shop::orderCoupon);
        h.put("orderInvoice", Shop::orderInvoice);
        h.put("orderAddress", Shop::orderAddress);
        h.put("orderSave", Shop::orderSave);
        h.put("payInfo", Shop::payInfo);
        h.put("balancePay", Shop::balancePay);
        h.put("orderClose", c -> transition(c, List.of("10"), "60", "订单已取消"));
        h.put("orderReceived", c -> transition(c, List.of("30"), "40", "已确认收货"));
        h.put("orderRefund", c -> afterSale(c, List.of("20", "15"), "1"));
        h.put("orderReturn", c -> afterSale(c, List.of("30", "40"), "2"));
        h.put("orderDelete", Shop::orderDelete);
        h.put("orderComment", Shop::orderComment);
        h.put("orderList", c -> orderPage(c, false));
        h.put("orderDetail", c -> orderDetail(c, false));
        h.put("sellerOrderList", c -> orderPage(c, true));
        h.put("sellerOrderDetail", c -> orderDetail(c, true));
        h.put("sellerDelivery", Shop::sellerDelivery);
        h.put("sellerRefund", Shop::sellerRefund);
        h.put("sellerAddress", Shop::sellerAddress);
        h.put("couponList", Shop::couponList);
        h.put("couponReceive", Shop::couponReceive);
        h.put("orderCoupons", Shop::orderCoupons);
        h.put("addressList", Shop::addressList);
        h.put("addressEdit", Shop::addressEdit);
        h.put("memberIndex", Shop::memberIndex);
        h.put("memberData", Shop::memberData);
    }

    // ---- goods ------------------------------------------------------------------------------------------------

    /** [goods, sku] for an itemsId (a goods without SKUs answers to its goodsId) */
    static JsonObject[] sku(Store s, String itemsId) {
        for (JsonObject g : s.coll("goods")) {
            if (g.has("itemsList")) {
                for (JsonElement e : g.getAsJsonArray("itemsList")) {
                    if (itemsId != null && itemsId.equals(Json.str(e.getAsJsonObject(), "itemsId"))) {
                        return new JsonObject[]{g, e.getAsJsonObject()};
                    }
                }
            }
            if (itemsId != null && itemsId.equals(Json.str(g, "goodsId"))) {
                return new JsonObject[]{g, null};
            }
        }
        return null;
    }

    static int stock(JsonObject[] gs) {
        return gs[1] != null ? Json.integer(gs[1], "stockQuantity", 0) : Json.integer(gs[0], "quantity", 0);
    }

    static BigDecimal price(JsonObject[] gs) {
        return Json.money(gs[1] != null && Json.str(gs[1], "salesPrice") != null ? gs[1] : gs[0], "salesPrice");
    }

    static boolean onSale(JsonObject g) {
        return !"0".equals(Json.str(g, "enabledMark"));
    }

    // ---- cart -------------------------------------------------------------------------------------------------

    private static JsonElement cartAdd(Call c) {
        JsonObject[] gs = sku(c.store, c.s("itemsId"));
        if (gs == null || !onSale(gs[0])) {
            throw new Fail("400", "商品已下架");
        }
        int qty = Math.max(1, Json.integer(c.body, "quantity", 1));
        JsonObject line = null;
        for (JsonObject o : c.store.coll("carts")) {
            if (c.userId().equals(Json.str(o, Engine.OWNER)) && c.s("itemsId").equals(Json.str(o, "itemsId"))) {
                line = o;
            }
        }
        int total = qty + (line == null ? 0 : Json.integer(line, "quantity", 0));
        if (total > stock(gs)) {
            throw Fail.of("库存不足");
        }
        if (line == null) {
            c.store.coll("carts").add(Json.obj("cartsId", c.store.newId(), Engine.OWNER, c.userId(), "itemsId", c.s("itemsId"),
                    "goodsId", Json.str(gs[0], "goodsId"), "storeId", Json.str(gs[0], "storeId"), "quantity", total,
                    "createDate", Json.now()));
        } else {
            line.addProperty("quantity", total);
        }
        c.msg = "已加入购物车";
        return JsonNull.INSTANCE;
    }

    private static JsonObject cartLine(Call c, String cartsId) {
        for (JsonObject o : c.store.coll("carts")) {
            if (c.userId().equals(Json.str(o, Engine.OWNER)) && Json.str(o, "cartsId").equals(cartsId)) {
                return o;
            }
        }
        throw Fail.notFound("购物车商品");
    }

    private static JsonElement cartNum(Call c) {
        JsonObject line = cartLine(c, c.s("cartsId"));
        int qty = Json.integer(c.body, "quantity", 0);
        if (qty < 1) {
            throw Fail.of("数量至少为1");
        }
        JsonObject[] gs = sku(c.store, Json.str(line, "itemsId"));
        if (gs != null && qty > stock(gs)) {
            throw Fail.of("库存不足");
        }
        line.addProperty("quantity", qty);
        return JsonNull.INSTANCE;
    }

    private static JsonElement cartDel(Call c) {
        List<String> ids = Engine.ids(c.body.get("cartsId"));
        int before = c.store.coll("carts").size();
        c.store.coll("carts").removeIf(o -> c.userId().equals(Json.str(o, Engine.OWNER)) && ids.contains(Json.str(o, "cartsId")));
        if (before == c.store.coll("carts").size()) {
            throw Fail.notFound("购物车商品");
        }
        c.msg = "已删除";
        return JsonNull.INSTANCE;
    }

    /** the caller's cart grouped by store (CarStore: storeId, storeName, isCoupon, goodsList + totals) */
    private static JsonElement cartList(Call c) {
        Map<String, JsonObject> stores = new LinkedHashMap<>();
        for (JsonObject line : Engine.sort(c.store.coll("carts"), "-createDate")) {
            if (!c.userId().equals(Json.str(line, Engine.OWNER))) {
                continue;
            }
            JsonObject[] gs = sku(c.store, Json.str(line, "itemsId"));
            if (gs == null) {
                continue;
            }
            String storeId = Json.str(gs[0], "storeId");
            JsonObject group = stores.computeIfAbsent(storeId, id -> {
                JsonObject st = c.store.find("stores", "storeId", id);
                boolean coupon = false;
                for (JsonObject cp : c.store.coll("coupons")) {
                    coupon |= id.equals(Json.str(cp, "storeId"));
                }
                return Json.obj("storeId", id, "storeName", st == null ? "" : Json.str(st, "storeName"),
                        "isCoupon", coupon ? "1" : "0", "goodsList", new JsonArray(), "totalQuantity", 0, "totalAmount", "0.00");
            });
            int qty = Json.integer(line, "quantity", 1);
            boolean zero = stock(gs) <= 0;
            group.getAsJsonArray("goodsList").add(Json.obj("cartsId", Json.str(line, "cartsId"),
                    "itemsId", Json.str(line, "itemsId"), "goodsId", Json.str(gs[0], "goodsId"), "name", Json.str(gs[0], "name"),
                    "picture", gs[1] != null && Json.str(gs[1], "picture") != null ? Json.str(gs[1], "picture") : Json.str(gs[0], "picture"),
                    "attributeText", gs[1] == null ? "" : Json.str(gs[1], "attributeText"), "price", Json.money(price(gs)),
                    "quantity", qty, "isZeroStock", zero, "isSelect", false, "isOff", onSale(gs[0]) ? 0 : 1));
            group.addProperty("totalQuantity", Json.integer(group, "totalQuantity", 0) + qty);
            group.addProperty("totalAmount", Json.money(Json.money(group, "totalAmount").add(price(gs).multiply(BigDecimal.valueOf(qty)))));
        }
        return Json.arr(stores.values());
    }

    // ---- orders: creation -------------------------------------------------------------------------------------

    private static JsonObject defaultAddress(Call c) {
        JsonObject first = null;
        for (JsonObject a : c.store.coll("addresses")) {
            if (c.userId().equals(Json.str(a, Engine.OWNER))) {
                if (isDefault(a)) {
                    return a;
                }
                if (first == null) {
                    first = a;
                }
            }
        }
        return first;
    }

    static boolean isDefault(JsonObject a) {
        String d = Json.str(a, "defaults");
        return "true".equals(d) || "1".equals(d);
    }

    /** lines: [goods, sku, quantity] */
    private static JsonObject createOrders(Call c, List<Object[]> lines, JsonObject extra) {
        Map<String, List<Object[]>> byStore = new LinkedHashMap<>();
        for (Object[] l : lines) {
            byStore.computeIfAbsent(Json.str((JsonObject) l[0], "storeId"), k -> new ArrayList<>()).add(l);
        }
        String paymentId = c.store.newId();
        JsonArray orderIds = new JsonArray();
        JsonObject address = defaultAddress(c);
        for (Map.Entry<String, List<Object[]>> e : byStore.entrySet()) {
            JsonObject store = c.store.find("stores", "storeId", e.getKey());
            JsonArray goods = new JsonArray();
            BigDecimal express = BigDecimal.ZERO;
            for (Object[] l : e.getValue()) {
                JsonObject g = (JsonObject) l[0];
                JsonObject[] gs = {g, (JsonObject) l[1]};
                goods.add(Json.obj("id", c.store.newId(), "goodsId", Json.str(g, "goodsId"),
                        "goodsName", Json.str(g, "name"), "itemsId", l[1] == null ? Json.str(g, "goodsId") : Json.str((JsonObject) l[1], "itemsId"),
                        "quantity", String.valueOf(l[2]), "price", Json.money(price(gs)),
                        "picture", l[1] != null && Json.str((JsonObject) l[1], "picture") != null ? Json.str((JsonObject) l[1], "picture") : Json.str(g, "picture"),
                        "attributeText", l[1] == null ? "" : Json.str((JsonObject) l[1], "attributeText"), "isComment", "0"));
                express = express.max(Json.money(g, "freightAmount"));
            }
            String orderId = c.store.newId();
            JsonObject o = Json.obj("orderId", orderId, "paymentId", paymentId, "mId", paymentId, "mid", paymentId,
                    Engine.OWNER, c.userId(), "memberId", c.userId(), "nickName", Json.str(c.user, "nickName"),
                    "headIcon", Json.str(c.user, "headIcon"), "storeId", e.getKey(),
                    "storeName", store == null ? "" : Json.str(store, "storeName"), "storeLogo", store == null ? "" : Json.str(store, "logo"),
                    "imId", store == null ? "" : Json.str(store, "imId"), "status", "10", "code", "D" + orderId,
                    "goods", goods, "expressFee", Json.money(express), "couponId", "", "couponAmount", 0.0,
                    "platformCouponId", "", "platformCouponAmount", 0.0, "remark", "", "message", "",
                    "address", address == null ? JsonNull.INSTANCE : Json.view(address), "createDate", Json.now(),
                    "storeInvoiceType", store == null ? "0" : Json.str(store, "invoiceType", "0"), "isInvoice", "",
                    "expressId", "", "expressNo", "", "expressTime", "", "expressStatus", "", "afterType", "", "afterSaleDesc", "");
            for (Map.Entry<String, JsonElement> x : extra.entrySet()) {
                o.add(x.getKey(), x.getValue());
            }
            reprice(o);
            c.store.coll("orders").add(o);
            orderIds.add(orderId);
        }
        JsonObject pay = Json.obj("paymentId", paymentId, Engine.OWNER, c.userId(), "kind", "order", "status", "10",
                "paymentCode", "P" + paymentId, "orderIds", orderIds, "saved", false, "createDate", Json.now());
        c.store.coll("payments").add(pay);
        return Json.obj("orderId", paymentId, "paymentId", paymentId);
    }

    /** goodsAmount, quantity, orderAmount (= goods + express - coupons), realAmount */
    static void reprice(JsonObject o) {
        BigDecimal goods = BigDecimal.ZERO;
        int qty = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject l = e.getAsJsonObject();
            goods = goods.add(Json.money(l, "price").multiply(BigDecimal.valueOf(Json.integer(l, "quantity", 1))));
            qty += Json.integer(l, "quantity", 1);
        }
        BigDecimal amount = goods.add(Json.money(o, "expressFee")).subtract(Json.money(o, "couponAmount"))
                .subtract(Json.money(o, "platformCouponAmount")).max(BigDecimal.ZERO);
        o.addProperty("goodsAmount", Json.money(goods));
        o.addProperty("quantity", String.valueOf(qty));
        o.addProperty("orderAmount", Json.money(amount));
        o.addProperty("realAmount", Json.money(amount));
        o.addProperty("payableAmount", Json.money(amount));
    }

    private static JsonElement orderAdd(Call c) {
        JsonObject[] gs = sku(c.store, c.s("itemsId"));
        if (gs == null || !onSale(gs[0])) {
            throw new Fail("400", "商品已下架");
        }
        int qty = Math.max(1, Json.integer(c.body, "quantity", 1));
        if (qty > stock(gs)) {
            throw Fail.of("库存不足");
        }
        List<Object[]> lines = new ArrayList<>();
        lines.add(new Object[]{gs[0], gs[1], qty});
        JsonObject extra = Json.obj("salesModel", c.s("salesModel", Json.str(gs[0], "salesModel", "0")),
                "isAssemble", c.s("isAssemble", "0"), "assembleId", c.s("assembleId", ""));
        return createOrders(c, lines, extra);
    }

    private static JsonElement cartToOrder(Call c) {
        List<String> ids = Engine.ids(c.body.get("cartsIds"));
        List<Object[]> lines = new ArrayList<>();
        for (String id : ids) {
            JsonObject line = cartLine(c, id);
            JsonObject[] gs = sku(c.store, Json.str(line, "itemsId"));
            if (gs == null || !onSale(gs[0])) {
                throw new Fail("400", "商品已下架");
            }
            if (Json.integer(line, "quantity", 1) > stock(gs)) {
                throw Fail.of(Json.str(gs[0], "name") + " 库存不足");
            }
            lines.add(new Object[]{gs[0], gs[1], Json.integer(line, "quantity", 1)});
        }
        if (lines.isEmpty()) {
            throw Fail.of("请选择商品");
        }
        JsonObject r = createOrders(c, lines, Json.obj("salesModel", "0"));
        JsonObject pay = payment(c, r.get("paymentId").getAsString());
        pay.add("_cartsIds", Json.GSON.toJsonTree(ids));
        return r;
    }

    static JsonObject payment(Call c, String paymentId) {
        for (JsonObject p : c.store.coll("payments")) {
            if (Json.str(p, "paymentId").equals(paymentId) && c.userId().equals(Json.str(p, Engine.OWNER))) {
                return p;
            }
        }
        throw Fail.notFound("订单");
    }

    static List<JsonObject> ordersOf(Store s, JsonObject pay) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : pay.getAsJsonArray("orderIds")) {
            JsonObject o = s.find("orders", "orderId", id.getAsString());
            if (o != null) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject order(Call c, String orderId, boolean seller) {
        JsonObject o = c.store.find("orders", "orderId", orderId);
        if (o == null) {
            throw Fail.notFound("订单");
        }
        String who = seller ? Json.str(c.user, "storeId") : c.userId();
        if (who == null || !who.equals(Json.str(o, seller ? "storeId" : Engine.OWNER))) {
            throw Fail.notFound("订单");
        }
        return o;
    }

    static BigDecimal payTotal(Store s, JsonObject pay) {
        BigDecimal t = BigDecimal.ZERO;
        for (JsonObject o : ordersOf(s, pay)) {
            t = t.add(Json.money(o, "orderAmount"));
        }
        return t;
    }

    private static JsonElement orderInfo(Call c) {
        JsonObject pay = payment(c, c.s("id"));
        List<JsonObject> orders = ordersOf(c.store, pay);
        BigDecimal goods = BigDecimal.ZERO;
        BigDecimal express = BigDecimal.ZERO;
        BigDecimal coupons = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            goods = goods.add(Json.money(o, "goodsAmount"));
            express = express.add(Json.money(o, "expressFee"));
            coupons = coupons.add(Json.money(o, "couponAmount")).add(Json.money(o, "platformCouponAmount"));
            JsonObject store = Json.view(o).getAsJsonObject();
            store.remove("goods");
            store.remove("address");
            list.add(Json.obj("orderStoreList", store, "orderGoods", Json.view(o.get("goods"))));
        }
        JsonObject orderPay = Json.obj("paymentId", Json.str(pay, "paymentId"), "paymentCode", Json.str(pay, "paymentCode"),
                "paymentAmount", Json.money(payTotal(c.store, pay)), "orderAmount", Json.money(payTotal(c.store, pay)),
                "goodsAmount", Json.money(goods), "couponId", "", "couponAmount", Json.money(coupons), "paymentFee", "0.00",
                "expressFee", Json.money(express), "paymentStatus", Json.str(pay, "status"));
        JsonElement address = orders.isEmpty() ? JsonNull.INSTANCE : orders.get(0).get("address");
        return Json.obj("orderPay", orderPay, "orderAddress", address, "orderList", list);
    }

    private static JsonObject unpaidPayment(Call c, String paymentId) {
        JsonObject pay = payment(c, paymentId);
        if (!"10".equals(Json.str(pay, "status"))) {
            throw Fail.of("订单已支付或已关闭");
        }
        return pay;
    }

    private static JsonElement orderGoodsNum(Call c) {
        JsonObject pay = unpaidPayment(c, c.s("paymentId"));
        List<JsonObject> orders = ordersOf(c.store, pay);
        if (orders.size() != 1 || orders.get(0).getAsJsonArray("goods").size() != 1) {
            throw Fail.of("该订单不能修改数量");
        }
        JsonObject o = orders.get(0);
        JsonObject line = o.getAsJsonArray("goods").get(0).getAsJsonObject();
        int qty = Json.integer(c.body, "quantity", 0);
        JsonObject[] gs = sku(c.store, Json.str(line, "itemsId"));
        if (qty < 1) {
            throw Fail.of("数量至少为1");
        }
        if (gs != null && qty > stock(gs)) {
            throw Fail.of("库存不足");
        }
        line.addProperty("quantity", String.valueOf(qty));
        reprice(o);
        return JsonNull.INSTANCE;
    }

    private static JsonElement orderAddress(Call c) {
        JsonObject pay = unpaidPayment(c, c.s("mId"));
        JsonObject a = c.store.find("addresses", "id", c.s("addressId"));
        if (a == null || !c.userId().equals(Json.str(a, Engine.OWNER))) {
            throw Fail.notFound("地址");
        }
        for (JsonObject o : ordersOf(c.store, pay)) {
            o.add("address", Json.view(a));
        }
        return JsonNull.INSTANCE;
    }

    private static JsonElement orderInvoice(Call c) {
        JsonObject o = order(c, c.s("orderId"), false);
        JsonObject inv = Engine.payload(c, "orderId");
        o.add("invoice", inv);
        o.addProperty("isInvoice", "1");
        o.addProperty("invoiceTitle", Json.str(inv, "invoiceTitle", ""));
        return JsonNull.INSTANCE;
    }

    /** a coupon of the caller's for an order: store coupons for its store, platform coupons (storeId 0) for any */
    private static boolean usable(JsonObject cp, JsonObject order, boolean platform) {
        String storeId = Json.str(cp, "storeId", "0");
        return "0".equals(Json.str(cp, "status")) && (platform ? "0".equals(storeId) : storeId.equals(Json.str(order, "storeId")))
                && Json.money(order, "goodsAmount").compareTo(Json.money(cp, "fillAmount")) >= 0;
    }

    private static JsonElement orderCoupons(Call c) {
        JsonObject o = order(c, c.s("orderId"), false);
        boolean platform = c.route.path.contains("Platform");
        JsonArray out = new JsonArray();
        for (JsonObject cp : c.store.coll("myCoupons")) {
            if (c.userId().equals(Json.str(cp, Engine.OWNER)) && usable(cp, o, platform)) {
                out.add(Json.view(cp));
            }
        }
        return out;
    }

    private static JsonElement orderCoupon(Call c) {
        JsonObject o = order(c, c.s("orderId"), false);
        if (!"10".equals(Json.str(o, "status"))) {
            throw Fail.of("订单已支付或已关闭");
        }
        String id = c.s("couponsId", "");
        JsonObject cp = id.isEmpty() ? null : c.store.find("myCoupons", "couponId", id);
        if (!id.isEmpty()) {
            boolean platform = cp != null && "0".equals(Json.str(cp, "storeId", "0"));
            if (cp == null || !c.userId().equals(Json.str(cp, Engine.OWNER)) || !usable(cp, o, platform)) {
                throw Fail.of("优惠券不可用");
            }
            String prefix = platform ? "platformCoupon" : "coupon";
            o.addProperty(prefix + "Id", id);
            o.addProperty(prefix + "Amount", Json.money(cp, "reduceAmount").doubleValue());
        } else {
            // no coupon: clears the one of the kind the app names (source), else both
            String source = c.s("source", "");
            if (!"2".equals(source)) {
                o.addProperty("couponId", "");
                o.addProperty("couponAmount", 0.0);
            }
            if (!"1".equals(source)) {
                o.addProperty("platformCouponId", "");
                o.addProperty("platformCouponAmount", 0.0);
            }
        }
        reprice(o);
        JsonObject pay = c.store.find("payments", "paymentId", Json.str(o, "paymentId"));
        return Json.obj("orderAmount", Json.str(o, "orderAmount"), "sumOrderAmount", Json.money(payTotal(c.store, pay)));
    }

    private static JsonElement orderSave(Call c) {
        JsonObject pay = unpaidPayment(c, c.s("paymentId"));
        List<JsonObject> orders = ordersOf(c.store, pay);
        for (JsonObject o : orders) {
            if (o.get("address") == null || o.get("address").isJsonNull()) {
                throw Fail.of("请选择收货地址");
            }
        }
        JsonElement list = c.body.get("orderList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                for (JsonObject o : orders) {
                    if (Json.str(o, "orderId").equals(Json.str(m, "orderId"))) {
                        o.addProperty("message", Json.str(m, "message", ""));
                        o.addProperty("remark", Json.str(m, "message", ""));
                    }
                }
            }
        }
        for (JsonObject o : orders) {
            for (String f : List.of("couponId", "platformCouponId")) {
                JsonObject cp = c.store.find("myCoupons", "couponId", Json.str(o, f));
                if (cp != null) {
                    cp.addProperty("status", "1");
                    cp.addProperty("orderId", Json.str(o, "orderId"));
                }
            }
        }
        if (pay.has("_cartsIds")) {
            List<String> ids = Engine.ids(pay.get("_cartsIds"));
            c.store.coll("carts").removeIf(l -> c.userId().equals(Json.str(l, Engine.OWNER)) && ids.contains(Json.str(l, "cartsId")));
        }
        pay.addProperty("saved", true);
        c.msg = "订单已提交";
        return JsonNull.INSTANCE;
    }

    // ---- paying -----------------------------------------------------------------------------------------------

    /**
     * Pay info for the payment SDKs (Alipay: orderPayInfo, WeChat: wxPayInfo). Nothing is paid here: the SDKs stay
     * unpaid; only a test's own call (/__pay on backend.test) reports a payment as paid.
     */
    static JsonElement payInfo(Call c) {
        JsonObject pay = unpaidPayment(c, c.s("paymentId"));
        BigDecimal amount = "order".equals(Json.str(pay, "kind")) ? payTotal(c.store, pay) : Json.money(pay, "amount");
        String type = c.s("paymentType", "0");
        pay.addProperty("paymentType", type);
        JsonObject info = Json.obj("paymentCode", Json.str(pay, "paymentCode"), "title", Json.str(pay, "title", "订单支付"),
                "orderAmount", Json.money(amount), "orderPayInfo", JsonNull.INSTANCE, "aliPayInfo", JsonNull.INSTANCE,
                "wxPayInfo", JsonNull.INSTANCE);
        if (List.of("1", "20").contains(type)) {
            // The Alipay order string here has a fixed app_id of "stub", no sign or sign_type and
            // a biz_content that is not URL-encoded. The string a real merchant server hands the
            // Alipay SDK is signed over its parameters.
            String order = "app_id=stub&biz_content={\"out_trade_no\":\"" + Json.str(pay, "paymentCode") + "\",\"total_amount\":\""
                    + Json.money(amount) + "\",\"subject\":\"" + Json.str(pay, "title", "订单支付") + "\"}&method=alipay.trade.app.pay"
                    + "&timestamp=" + Json.now().replace(' ', '+');
            info.addProperty("orderPayInfo", order);
            info.addProperty("aliPayInfo", order);
        } else if (List.of("2", "30").contains(type)) {
            // These WeChat Pay parameters carry a fixed appId and partnerId, a prepayId built from
            // the payment id rather than one WeChat issues for the order, and a random token as
            // sign. Real WeChat Pay needs a sign computed over the other fields.
            info.add("wxPayInfo", Json.obj("appId", "stub", "partnerId", "stub", "prepayId", "wx" + Json.str(pay, "paymentId"),
                    "packageValue", "Sign=WXPay", "nonceStr", c.store.newToken().substring(0, 16),
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", c.store.newToken()));
        }
        return info;
    }

    /** pay with the balance: checks the pay password and the balance */
    static JsonElement balancePay(Call c) {
        JsonObject m = c.needUser();
        JsonObject pay = unpaidPayment(c, c.s("paymentId"));
        Accounts.checkPayPassword(c, m);
        BigDecimal amount = "order".equals(Json.str(pay, "kind")) ? payTotal(c.store, pay) : Json.money(pay, "amount");
        BigDecimal balance = Json.money(m, "balance");
        if (balance.compareTo(amount) < 0) {
            throw Fail.of("余额不足");
        }
        m.addProperty("balance", Json.money(balance.subtract(amount)));
        Wallet.record(c.store, Json.str(m, "memberId"), "2", "余额支付", amount.negate());
        markPaid(c.store, Json.str(pay, "paymentId"), "0");
        c.msg = "支付成功";
        return Json.obj("paymentCode", Json.str(pay, "paymentCode"), "title", Json.str(pay, "title", "订单支付"),
                "orderAmount", Json.money(amount));
    }

    /** a payment reported paid: its orders move on (10 -> 20, or 15 for group buying), a recharge credits the balance */
    static void markPaid(Store s, String paymentId, String type) {
        JsonObject pay = s.find("payments", "paymentId", paymentId);
        if (pay == null) {
            throw Fail.notFound("支付单");
        }
        if (!"10".equals(Json.str(pay, "status"))) {
            throw Fail.of("已支付");
        }
        pay.addProperty("status", "20");
        pay.addProperty("paymentType", type);
        pay.addProperty("payDate", Json.now());
        if ("order".equals(Json.str(pay, "kind"))) {
            for (JsonObject o : ordersOf(s, pay)) {
                o.addProperty("status", "1".equals(Json.str(o, "isAssemble")) ? "15" : "20");
                o.addProperty("payDate", Json.now());
                if ("1".equals(Json.str(o, "isAssemble"))) {
                    assemble(s, o);
                }
                for (JsonElement e : o.getAsJsonArray("goods")) {
                    JsonObject l = e.getAsJsonObject();
                    JsonObject[] gs = sku(s, Json.str(l, "itemsId"));
                    if (gs != null) {
                        int q = Json.integer(l, "quantity", 1);
                        if (gs[1] != null) {
                            gs[1].addProperty("stockQuantity", String.valueOf(Math.max(0, stock(gs) - q)));
                        } else {
                            gs[0].addProperty("quantity", String.valueOf(Math.max(0, stock(gs) - q)));
                        }
                        gs[0].addProperty("salesQuantity", String.valueOf(Json.integer(gs[0], "salesQuantity", 0) + q));
                    }
                }
            }
        } else if ("record".equals(Json.str(pay, "kind"))) {
            ModulePay.markPaid(s, pay);
        } else if ("recharge".equals(Json.str(pay, "kind"))) {
            JsonObject m = s.member(Json.str(pay, Engine.OWNER));
            BigDecimal amount = Json.money(pay, "amount");
            m.addProperty("balance", Json.money(Json.money(m, "balance").add(amount)));
            Wallet.record(s, Json.str(m, "memberId"), "1", "充值", amount);
        }
    }

    /**
     * A paid group-buy order opens a group (its buyer the head, open for a day, as many places as the goods'
     * _assembleNumber, shared by a link that carries its id) or joins the open group it names (assembleId); once no
     * place is left the group's orders are paid.
     */
    private static void assemble(Store s, JsonObject o) {
        JsonObject a = s.find("assembles", "assembleId", Json.str(o, "assembleId"));
        if (a == null || !"15".equals(Json.str(a, "status"))) {
            JsonObject line = o.getAsJsonArray("goods").get(0).getAsJsonObject();
            JsonObject g = s.find("goods", "goodsId", Json.str(line, "goodsId"));
            String id = s.newId();
            a = Json.obj("assembleId", id, "goodsId", Json.str(line, "goodsId"), "name", Json.str(line, "goodsName"),
                    "picture", Json.str(line, "picture"), "attributeText", Json.str(line, "attributeText"),
                    "salesPrice", Json.str(line, "price"), "originalPrice", Json.str(g, "originalPrice"),
                    "introduce", Json.str(g, "introduce"), "url", "http://shopapi.example/h5/assemble.html?id=" + id, "status", "15",
                    "lessNumber", Json.integer(g, "_assembleNumber", 2), "memberList", new JsonArray(), "_orderIds", new JsonArray(),
                    "createDate", Json.now(), "closeTime", LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            s.coll("assembles").add(a);
        }
        o.addProperty("assembleId", Json.str(a, "assembleId"));
        JsonArray members = a.getAsJsonArray("memberList");
        members.add(Json.obj("memberId", Json.str(o, "memberId"), "realName", Json.str(o, "nickName"),
                "headIcon", Json.str(o, "headIcon"), "isHead", members.size() == 0 ? "1" : "0"));
        a.getAsJsonArray("_orderIds").add(Json.str(o, "orderId"));
        s.coll("relations").add(Json.obj("id", s.newId(), Engine.OWNER, Json.str(o, Engine.OWNER), "kind", "assemble", "type", "",
                "headerId", Json.str(a, "assembleId"), "createDate", Json.now()));
        int less = Json.integer(a, "lessNumber", 1) - 1;
        a.addProperty("lessNumber", less);
        if (less <= 0) {
            a.addProperty("status", "20");
            for (JsonElement id : a.getAsJsonArray("_orderIds")) {
                s.find("orders", "orderId", id.getAsString()).addProperty("status", "20");
            }
        }
    }

    // ---- orders: states ---------------------------------------------------------------------------------------

    private static JsonElement transition(Call c, List<String> from, String to, String msg) {
        JsonObject o = order(c, c.s("orderId"), false);
        if (!from.contains(Json.str(o, "status"))) {
            throw Fail.of("订单状态不允许此操作");
        }
        o.addProperty("status", to);
        if ("60".equals(to)) {
            for (String f : List.of("couponId", "platformCouponId")) {
                JsonObject cp = c.store.find("myCoupons", "couponId", Json.str(o, f));
                if (cp != null) {
                    cp.addProperty("status", "0");
                    cp.remove("orderId");
                }
            }
        }
        c.msg = msg;
        return JsonNull.INSTANCE;
    }

    private static JsonElement afterSale(Call c, List<String> from, String afterType) {
        String desc = c.s("afterSaleDesc");
        if (desc == null || desc.isBlank()) {
            throw Fail.of("请填写退款原因");
        }
        transition(c, from, "55", "已提交申请");
        JsonObject o = order(c, c.s("orderId"), false);
        o.addProperty("afterType", afterType);
        o.addProperty("afterSaleDesc", desc);
        return JsonNull.INSTANCE;
    }

    private static JsonElement orderDelete(Call c) {
        JsonObject o = order(c, c.s("orderId"), false);
        if (!List.of("40", "50", "56", "60").contains(Json.str(o, "status"))) {
            throw Fail.of("订单状态不允许删除");
        }
        c.store.coll("orders").remove(o);
        c.msg = "已删除";
        return JsonNull.INSTANCE;
    }

    private static JsonElement orderComment(Call c) {
        JsonObject o = order(c, c.s("orderId"), false);
        if (!"40".equals(Json.str(o, "status"))) {
            throw Fail.of("订单状态不允许评价");
        }
        JsonElement list = c.body.get("goodsCommentList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw Fail.of("请填写评价");
        }
        boolean anonymous = "1".equals(c.s("isAnonymous"));
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject line = null;
            for (JsonElement g : o.getAsJsonArray("goods")) {
                if (Json.str(g.getAsJsonObject(), "id").equals(Json.str(in, "orderGoodsId"))) {
                    line = g.getAsJsonObject();
                }
            }
            if (line == null) {
                line = o.getAsJsonArray("goods").get(0).getAsJsonObject();
            }
            line.addProperty("isComment", "1");
            String now = Json.now();
            c.store.coll("goodsComments").add(Json.obj("id", c.store.newId(), "goodsId", Json.str(line, "goodsId"),
                    "itemsId", Json.str(line, "itemsId"), "orderGoodsId", Json.str(line, "id"), Engine.OWNER, c.userId(),
                    "memberId", c.userId(), "nickName", anonymous ? "匿名用户" : Json.str(c.user, "nickName"),
                    "headIcon", anonymous ? "" : Json.str(c.user, "headIcon"), "contents", Json.str(in, "contents", ""),
                    "score", Json.str(in, "score", "5"), "pictures", pictures(Json.str(in, "pictures", "")),
                    "attributeText", Json.str(line, "attributeText"), "createDate", now, "createDateStr", now.substring(0, 10)));
            JsonObject g = c.store.find("goods", "goodsId", Json.str(line, "goodsId"));
            if (g != null) {
                g.addProperty("commentNum", String.valueOf(Json.integer(g, "commentNum", 0) + 1));
                // 好评: the share of its reviews scoring 4 or more
                int all = 0;
                int good = 0;
                for (JsonObject r : c.store.coll("goodsComments")) {
                    if (Json.str(g, "goodsId").equals(Json.str(r, "goodsId"))) {
                        all++;
                        good += Json.integer(r, "score", 5) >= 4 ? 1 : 0;
                    }
                }
                g.addProperty("commentRate", String.valueOf(Math.round(100.0 * good / all)));
            }
        }
        o.addProperty("status", "50");
        c.msg = "评价成功";
        return JsonNull.INSTANCE;
    }

    // ---- orders: reading --------------------------------------------------------------------------------------

    /** OrderBean.Order / SellOrderBean.Order: {orderList: OrderInfo, orderGoods: [..]} */
    private static JsonObject listItem(JsonObject o) {
        JsonObject info = Json.view(o).getAsJsonObject();
        info.remove("goods");
        info.remove("address");
        info.remove("invoice");
        return Json.obj("orderList", info, "orderGoods", Json.view(o.get("goods")));
    }

    private static JsonElement orderPage(Call c, boolean seller) {
        String who = seller ? Json.str(c.user, "storeId") : c.userId();
        if (who == null || who.isEmpty()) {
            throw Fail.of("您还没有店铺");
        }
        String status = c.s("status", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : Engine.sort(c.store.coll("orders"), "-createDate")) {
            if (!who.equals(Json.str(o, seller ? "storeId" : Engine.OWNER))) {
                continue;
            }
            String st = Json.str(o, "status");
            boolean statusOk = "0".equals(status) || status.equals(st) || "55".equals(status) && "56".equals(st);
            boolean codeOk = c.s("code", "").isEmpty() || Json.str(o, "code").contains(c.s("code"));
            boolean nickOk = c.s("nickName", "").isEmpty() || Json.str(o, "nickName", "").contains(c.s("nickName"));
            boolean goodsOk = c.s("goodsName", "").isEmpty();
            for (JsonElement g : o.getAsJsonArray("goods")) {
                goodsOk |= Json.str(g.getAsJsonObject(), "goodsName", "").contains(c.s("goodsName", ""));
            }
            if (statusOk && codeOk && nickOk && goodsOk) {
                found.add(o);
            }
        }
        int page = Math.max(1, Json.integer(c.body, "page", 1));
        int size = Math.max(1, Json.integer(c.body, "pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            items.add(listItem(found.get(i)));
        }
        return Engine.pageOf(found.size(), items);
    }

    private static JsonElement orderDetail(Call c, boolean seller) {
        JsonObject o = order(c, c.s("id"), seller);
        JsonObject info = Json.view(o).getAsJsonObject();
        info.remove("goods");
        info.remove("address");
        JsonObject group = c.store.find("assembles", "assembleId", Json.str(o, "assembleId"));
        info.addProperty("lessNumber", group == null ? 0 : Json.integer(group, "lessNumber", 0));
        JsonObject express = Json.obj("time", Json.str(o, "expressTime"), "num", Json.str(o, "expressNo"),
                "status", Json.str(o, "expressStatus"), "url", "", "date", Json.str(o, "expressTime"),
                "context", Json.str(o, "expressNo", "").isEmpty() ? "" : "已发货");
        JsonArray members = new JsonArray();
        members.add(Json.obj("memberId", Json.str(o, "memberId"), "realName", Json.str(o, "nickName"),
                "headIcon", Json.str(o, "headIcon"), "isHead", "1"));
        return Json.obj("orderInfo", info, "orderExpress", express, "orderAddress", Json.view(o.get("address")),
                "orderGoods", Json.view(o.get("goods")), "memberList", group == null ? members : Json.view(group.get("memberList")));
    }

    private static JsonElement sellerDelivery(Call c) {
        JsonObject o = order(c, c.s("orderId"), true);
        if (!List.of("20", "30").contains(Json.str(o, "status"))) {
            throw Fail.of("订单状态不允许发货");
        }
        if (c.s("expressNo", "").isEmpty()) {
            throw Fail.of("请填写快递单号");
        }
        o.addProperty("status", "30");
        o.addProperty("expressId", c.s("expressId", ""));
        o.addProperty("expressNo", c.s("expressNo"));
        o.addProperty("expressTime", Json.now());
        o.addProperty("expressStatus", "1");
        c.msg = "已发货";
        return JsonNull.INSTANCE;
    }

    /** the seller accepts the after-sale request: the buyer's money goes back to the balance */
    private static JsonElement sellerRefund(Call c) {
        JsonObject o = order(c, c.s("orderId"), true);
        if (!"55".equals(Json.str(o, "status"))) {
            throw Fail.of("订单状态不允许退款");
        }
        o.addProperty("status", "56");
        JsonObject buyer = c.store.member(Json.str(o, Engine.OWNER));
        BigDecimal amount = Json.money(o, "orderAmount");
        buyer.addProperty("balance", Json.money(Json.money(buyer, "balance").add(amount)));
        Wallet.record(c.store, Json.str(buyer, "memberId"), "3", "订单退款", amount);
        c.msg = "已退款";
        return JsonNull.INSTANCE;
    }

    private static JsonElement sellerAddress(Call c) {
        JsonObject o = order(c, c.s("orderId"), true);
        JsonObject a = o.get("address") != null && o.get("address").isJsonObject() ? o.getAsJsonObject("address") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : Engine.payload(c, "orderId").entrySet()) {
            a.add(e.getKey(), e.getValue());
        }
        o.add("address", a);
        return JsonNull.INSTANCE;
    }

    // ---- coupons ----------------------------------------------------------------------------------------------

    /** a store's coupons and the platform's, each with isReceive for the caller */
    private static JsonElement couponList(Call c) {
        String storeId = c.s("storeId", "");
        JsonArray stores = new JsonArray();
        JsonArray platform = new JsonArray();
        for (JsonObject cp : c.store.coll("coupons")) {
            JsonObject v = Json.view(cp).getAsJsonObject();
            boolean got = false;
            if (c.user != null) {
                for (JsonObject mine : c.store.coll("myCoupons")) {
                    got |= c.userId().equals(Json.str(mine, Engine.OWNER)) && Json.str(cp, "couponId").equals(Json.str(mine, "templateId"));
                }
            }
            v.addProperty("isReceive", got ? "1" : "0");
            String sid = Json.str(cp, "storeId", "0");
            if ("0".equals(sid)) {
                platform.add(v);
            } else if (sid.equals(storeId)) {
                stores.add(v);
            }
        }
        return Json.obj("storeList", stores, "platformList", platform);
    }

    private static JsonElement couponReceive(Call c) {
        JsonObject cp = c.store.find("coupons", "couponId", c.s("id"));
        if (cp == null) {
            throw Fail.notFound("优惠券");
        }
        for (JsonObject mine : c.store.coll("myCoupons")) {
            if (c.userId().equals(Json.str(mine, Engine.OWNER)) && Json.str(cp, "couponId").equals(Json.str(mine, "templateId"))) {
                throw Fail.of("您已领取过该优惠券");
            }
        }
        int left = Json.integer(cp, "quantity", 1000);
        if (left <= 0) {
            throw Fail.of("优惠券已领完");
        }
        cp.addProperty("quantity", String.valueOf(left - 1));
        cp.addProperty("receive", String.valueOf(Json.integer(cp, "receive", 0) + 1));
        JsonObject mine = Json.copy(cp);
        mine.addProperty("templateId", Json.str(cp, "couponId"));
        mine.addProperty("couponId", c.store.newId());
        mine.addProperty(Engine.OWNER, c.userId());
        mine.addProperty("status", "0");
        mine.addProperty("isReceive", "1");
        mine.addProperty("createDate", Json.now());
        c.store.coll("myCoupons").add(mine);
        c.msg = "领取成功";
        return JsonNull.INSTANCE;
    }

    // ---- addresses --------------------------------------------------------------------------------------------

    private static JsonElement addressList(Call c) {
        JsonArray out = new JsonArray();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject a : c.store.coll("addresses")) {
            if (c.userId().equals(Json.str(a, Engine.OWNER))) {
                mine.add(a);
            }
        }
        mine.sort((a, b) -> Boolean.compare(isDefault(b), isDefault(a)));
        for (JsonObject a : mine) {
            out.add(Json.view(a));
        }
        return out;
    }

    /** create (no id) or update an address; the names of province/city/district come from the areas */
    private static JsonElement addressEdit(Call c) {
        JsonObject in = Engine.payload(c, "id");
        for (String f : List.of("consignee", "mobile", "address")) {
            if (Json.str(in, f, "").isEmpty()) {
                throw Fail.of("请填写完整的收货信息");
            }
        }
        String id = c.s("id", "");
        JsonObject a;
        if (id.isEmpty()) {
            a = Json.obj("id", c.store.newId(), Engine.OWNER, c.userId(), "createDate", Json.now());
            c.store.coll("addresses").add(a);
        } else {
            a = c.store.find("addresses", "id", id);
            if (a == null || !c.userId().equals(Json.str(a, Engine.OWNER))) {
                throw Fail.notFound("地址");
            }
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            a.add(e.getKey(), e.getValue());
        }
        for (String level : List.of("province", "city", "district")) {
            String areaId = Json.str(a, level + "Id");
            JsonObject area = areaId == null ? null : findArea(c.store, areaId);
            if (area != null) {
                a.addProperty(level, Json.str(area, "areaName"));
                JsonObject parent = findArea(c.store, Json.str(area, "_parentId"));
                if ("district".equals(level) && parent != null && Json.str(a, "cityId") == null) {
                    a.addProperty("cityId", Json.str(parent, "areaId"));
                    a.addProperty("city", Json.str(parent, "areaName"));
                }
            }
        }
        boolean def = isDefault(a);
        boolean any = false;
        for (JsonObject o : c.store.coll("addresses")) {
            if (o != a && c.userId().equals(Json.str(o, Engine.OWNER))) {
                any = true;
                if (def) {
                    o.addProperty("defaults", false);
                }
            }
        }
        a.addProperty("defaults", def || !any);
        c.msg = "保存成功";
        return JsonNull.INSTANCE;
    }

    /** an area by id in the "areas" tree (records with children), with _parentId filled in */
    static JsonObject findArea(Store s, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject a : s.coll("areas")) {
            JsonObject f = findArea(a, id, null);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject findArea(JsonObject a, String id, String parent) {
        if (id.equals(Json.str(a, "areaId"))) {
            JsonObject r = Json.copy(a);
            r.addProperty("_parentId", parent);
            return r;
        }
        if (a.has("children") && a.get("children").isJsonArray()) {
            for (JsonElement ch : a.getAsJsonArray("children")) {
                JsonObject f = findArea(ch.getAsJsonObject(), id, Json.str(a, "areaId"));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    // ---- member summary (UserData of the mall's "mine" tab) ---------------------------------------------------

    private static JsonElement memberIndex(Call c) {
        JsonObject m = c.needUser();
        JsonObject v = Json.view(m).getAsJsonObject();
        boolean seller = c.route.path.contains("Store");
        String who = seller ? Json.str(m, "storeId") : c.userId();
        int goods = 0;
        int stores = 0;
        int subscriptions = 0;
        for (JsonObject r : c.store.coll("relations")) {
            if (c.userId().equals(Json.str(r, Engine.OWNER)) && "collect".equals(Json.str(r, "kind"))) {
                String t = Json.str(r, "type");
                goods += "1".equals(t) ? 1 : 0;
                stores += "2".equals(t) ? 1 : 0;
                subscriptions += "3".equals(t) ? 1 : 0;
            }
        }
        int coupons = 0;
        for (JsonObject cp : c.store.coll("myCoupons")) {
            coupons += c.userId().equals(Json.str(cp, Engine.OWNER)) && "0".equals(Json.str(cp, "status")) ? 1 : 0;
        }
        Map<String, Integer> byStatus = new LinkedHashMap<>();
        for (JsonObject o : c.store.coll("orders")) {
            if (who != null && who.equals(Json.str(o, seller ? "storeId" : Engine.OWNER))) {
                byStatus.merge(Json.str(o, "status"), 1, Integer::sum);
            }
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, Integer> e : byStatus.entrySet()) {
            groups.add(Json.obj("status", e.getKey(), "qty", e.getValue()));
        }
        v.addProperty("goodsCollectionsNum", String.valueOf(goods));
        v.addProperty("storeCollectionsNum", String.valueOf(stores));
        v.addProperty("subscriptionCollectionsNum", String.valueOf(subscriptions));
        v.addProperty("couponsNum", String.valueOf(coupons));
        v.add("orderGroupList", groups);
        JsonObject store = seller ? c.store.find("stores", "storeId", who) : null;
        if (store != null) {
            v.addProperty("storeName", Json.str(store, "storeName"));
            v.addProperty("storeType", Json.str(store, "storeType"));
        }
        return v;
    }

    /**
     * The company profile (MyDataUI) saved on the member, with the names it shows again: the business model's, and
     * the area's, walking up from the district (the form's city id is a base key, never stored).
     */
    private static JsonElement memberData(Call c) {
        Engine.meUpdate(c);
        JsonObject model = c.store.find("managementModels", "id", Json.str(c.user, "managementModel"));
        if (model != null) {
            c.user.addProperty("managementModelName", Json.str(model, "name"));
        }
        JsonObject area = findArea(c.store, Json.str(c.user, "districtId"));
        for (String level : List.of("district", "city", "province")) {
            if (area == null) {
                break;
            }
            c.user.addProperty(level, Json.str(area, "areaName"));
            c.user.addProperty(level + "Id", Json.str(area, "areaId"));
            area = findArea(c.store, Json.str(area, "_parentId"));
        }
        return JsonNull.INSTANCE;
    }

    /** The review's pictures: the app posts them comma-joined and reads them back as a list. */
    private static JsonArray pictures(String joined) {
        JsonArray list = new JsonArray();
        for (String p : joined.split(",")) {
            if (!p.isBlank()) {
                list.add(p.trim());
            }
        }
        return list;
    }
}
