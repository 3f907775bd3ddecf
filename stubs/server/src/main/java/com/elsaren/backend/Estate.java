package com.elsaren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The estate mortgage calculator (Base/GetHouseCalculation): a provident-fund loan (type 2), a commercial loan
 * (type 1) or both (type 3), amounts in 万元, base rates in % a year times the chosen discount, repaid over
 * repaymentYear years. Answers the two ways to repay: equal instalments (等额本息) and equal principal (等额本金).
 */
final class Estate {
    private Estate() {
    }

    static void register(Map<String, Engine.Handler> h) {
        h.put("houseLoan", Estate::houseLoan);
    }

    private static JsonElement houseLoan(Call c) {
        String type = c.s("type", "");
        int months = 12 * Json.integer(c.body, "repaymentYear", 0);
        double[][] loans = new double[2][];
        if (type.equals("2") || type.equals("3")) {
            loans[0] = loan(c, "accumulationFundPrice", "accumulationFundDiscount", "accumulationFundRate");
        }
        if (type.equals("1") || type.equals("3")) {
            loans[1] = loan(c, "businessPrice", "businessDiscount", "businessRate");
        }
        if (months <= 0 || loans[0] == null && loans[1] == null) {
            throw Fail.of("请填写完整的贷款信息");
        }
        double total = 0;
        double firstEqual = 0;
        double firstPrincipal = 0;
        double diff = 0;
        double interestEqual = 0;
        double interestPrincipal = 0;
        StringBuilder rates = new StringBuilder();
        for (double[] l : loans) {
            if (l == null) {
                continue;
            }
            double amount = l[0];
            double r = l[1] / 100 / 12;
            double monthly = r == 0 ? amount / months : amount * r * Math.pow(1 + r, months) / (Math.pow(1 + r, months) - 1);
            total += amount;
            firstEqual += monthly;
            interestEqual += monthly * months - amount;
            firstPrincipal += amount / months + amount * r;
            diff += amount / months * r;
            interestPrincipal += amount * r * (months + 1) / 2;
            rates.append(rates.length() == 0 ? "" : "/").append(money(l[1])).append('%');
        }
        JsonArray out = new JsonArray();
        out.add(result("等额本息", total, months, rates, interestEqual, firstEqual, 0));
        out.add(result("等额本金", total, months, rates, interestPrincipal, firstPrincipal, diff));
        return out;
    }

    /** {amount in 元, annual rate in %} of one loan of the request */
    private static double[] loan(Call c, String price, String discount, String rate) {
        double amount = Double.parseDouble(c.s(price, "0")) * 10000;
        double r = Double.parseDouble(c.s(rate, "0")) * Double.parseDouble(c.s(discount, "1"));
        if (amount <= 0 || r < 0) {
            throw Fail.of("请填写完整的贷款信息");
        }
        return new double[] {amount, r};
    }

    private static JsonObject result(String type, double total, int months, CharSequence rate, double interest,
                                     double monthRepayment, double monthDiff) {
        return Json.obj("type", type, "totalPrice", money(total), "month", String.valueOf(months), "rate", rate.toString(),
                "interest", money(interest), "monthRepayment", money(monthRepayment), "monthDiff", money(monthDiff),
                "totalRepayment", money(total + interest));
    }

    private static String money(double v) {
        return Json.money(BigDecimal.valueOf(v));
    }
}
