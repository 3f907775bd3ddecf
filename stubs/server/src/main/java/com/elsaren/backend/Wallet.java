package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The wallet: balance (kept on the member), recharge (answers pay info only: the payment SDKs stay unpaid, the
 * balance grows only when the payment is reported paid), withdraw (pay password + balance), the transactions
 * {transactionId, _owner, type 1 income / 2 expense, transactionTypeName, amount, createDate} and bank cards.
 */
final class Wallet {
    private Wallet() {
    }

    static void register(Map<String, Engine.Handler> h) {
        h.put("balance", Wallet::balance);
        h.put("recharge", Wallet::recharge);
        h.put("withdraw", Wallet::withdraw);
        h.put("verifyBankCard", Wallet::verifyBankCard);
        h.put("editBankCard", Wallet::editBankCard);
    }

    /** one line of the caller's transactions; type 1 = income, 2 = expense (WalletUI's two tabs) */
    static void record(Store s, String memberId, String kind, String name, BigDecimal amount) {
        s.coll("transactions").add(Json.obj("transactionId", s.newId(), Engine.OWNER, memberId,
                "type", amount.signum() < 0 ? "2" : "1", "kind", kind, "transactionTypeName", name,
                "amount", (amount.signum() < 0 ? "" : "+") + Json.money(amount), "createDate", Json.now()));
    }

    private static JsonElement balance(Call c) {
        return Json.obj("balance", Json.money(Json.money(c.needUser(), "balance")));
    }

    private static BigDecimal amount(Call c) {
        BigDecimal a = Json.money(c.body, "amount");
        if (a.signum() <= 0) {
            throw Fail.of("请输入正确的金额");
        }
        return a;
    }

    private static JsonElement recharge(Call c) {
        BigDecimal amount = amount(c);
        String id = c.store.newId();
        c.store.coll("payments").add(Json.obj("paymentId", id, Engine.OWNER, c.userId(), "kind", "recharge", "status", "10",
                "paymentCode", "R" + id, "amount", Json.money(amount), "title", "余额充值", "orderIds", new JsonArray(),
                "createDate", Json.now()));
        c.body.addProperty("paymentId", id);
        return Shop.payInfo(c);
    }

    private static JsonElement withdraw(Call c) {
        JsonObject m = c.needUser();
        BigDecimal amount = amount(c);
        JsonObject card = c.store.find("bankCards", "cardId", c.s("cardId"));
        if (card == null || !c.userId().equals(Json.str(card, Engine.OWNER))) {
            throw Fail.of("请选择银行卡");
        }
        Accounts.checkPayPassword(c, m);
        BigDecimal balance = Json.money(m, "balance");
        if (balance.compareTo(amount) < 0) {
            throw Fail.of("余额不足");
        }
        m.addProperty("balance", Json.money(balance.subtract(amount)));
        record(c.store, c.userId(), "4", "提现", amount.negate());
        c.store.coll("withdrawals").add(Json.obj("id", c.store.newId(), Engine.OWNER, c.userId(), "cardId", c.s("cardId"),
                "amount", Json.money(amount), "status", "1", "createDate", Json.now()));
        c.msg = "提现申请已提交";
        return JsonNull.INSTANCE;
    }

    private static void checkCard(String bank, String number) {
        if (bank == null || bank.isBlank() || number == null || !number.replace(" ", "").matches("\\d{12,19}")) {
            throw Fail.of("请填写正确的开户银行和卡号");
        }
    }

    /** first step of adding a card: bank name and number look right */
    private static JsonElement verifyBankCard(Call c) {
        c.needUser();
        checkCard(c.s("bank"), c.s("bankCode"));
        return JsonNull.INSTANCE;
    }

    /** second step: the code sent to the card's phone (userTel) confirms it */
    private static JsonElement editBankCard(Call c) {
        JsonObject m = c.needUser();
        checkCard(c.s("bank"), c.s("bankCode"));
        Accounts.checkCode(c, c.s("userTel"), c.s("vCode"));
        String number = c.s("bankCode").replace(" ", "");
        c.store.coll("bankCards").add(Json.obj("cardId", c.store.newId(), Engine.OWNER, c.userId(), "bank", c.s("bank"),
                "bankLogo", "", "bankCode", number, "userTel", c.s("userTel"),
                "userName", Json.str(m, "realName", Json.str(m, "nickName")), "createDate", Json.now()));
        c.msg = "添加成功";
        return JsonNull.INSTANCE;
    }
}
