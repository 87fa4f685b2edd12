/*
 * Runs the validator framework over sample trades and prints one verdict line per case. Each row
 * of cases pairs a label with a Trade, and main passes each Trade to ValidatorManager.validate. It
 * then wraps the first and fourth trades in a Batch for validateDeep. OperatorValidator and
 * PrintLogHandler implement the framework's custom column check and log handler interfaces. print
 * turns each ValidateResult into a PASS or FAIL line.
 */
package com.nordano.examples.validator;

import com.nordano.commons.validator.ICustomColumnValidate;
import com.nordano.commons.validator.IValidateLogHandler;
import com.nordano.commons.validator.ValidateResult;
import com.nordano.commons.validator.ValidatorManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Validates trades against examples/config/ValidateRules.xml (run with -Dconfig.dir=examples/config):
 * one passes, each other breaks one rule; then a batch holding a bad trade through validateDeep.
 */
public class ValidatorExample {

    public static class Trade {
        Integer stationId;
        Integer status;
        Integer amount;
        String cardNo;
        Date transTime;
        String operator;

        Trade(Integer stationId, Integer status, Integer amount, String cardNo, Date transTime, String operator) {
            this.stationId = stationId;
            this.status = status;
            this.amount = amount;
            this.cardNo = cardNo;
            this.transTime = transTime;
            this.operator = operator;
        }
    }

    public static class Batch {
        List<Trade> trades;
    }

    /**
     * Rejects only the exact value "guest"; a null operator passes because "guest".equals(null) is
     * false. A failed check reports code 106 and the message below.
     */
    public static class OperatorValidator implements ICustomColumnValidate {
        public boolean check(Object validateObject, String columnName, Object columnValue) {
            return !"guest".equals(columnValue);
        }

        public String getValidateResult() {
            return "操作员guest无权交易。";
        }

        public int getErrorCode() {
            return 106;
        }
    }

    public static class PrintLogHandler implements IValidateLogHandler {
        /**
         * Prints the failing column's name and hands back the validated object itself.
         */
        public <T> T doHandlerLog(ValidateResult<T> r) {
            System.out.println("  log handler: " + r.getColumnName() + " failed");
            return r.getValidateObj();
        }
    }

    public static void main(String[] args) {
        // old lies 10 days before now: 10 × 24 × 3600 × 1000 = 864,000,000 ms, computed in long
        // because of the L.
        Date now = new Date(), old = new Date(now.getTime() - 10L * 24 * 3600 * 1000);
        Object[][] cases = {
                { "valid", new Trade(12, 2, 500, "12345678", now, "alice") },
                { "station 1 (NetworkConfig says 12)", new Trade(1, 2, 500, "12345678", now, "alice") },
                { "status 7 (enum)", new Trade(12, 7, 500, "12345678", now, "alice") },
                { "amount 1000 (range)", new Trade(12, 2, 1000, "12345678", now, "alice") },
                { "card 12AB (regex)", new Trade(12, 2, 500, "12AB", now, "alice") },
                { "10 days old (relative)", new Trade(12, 2, 500, "12345678", old, "alice") },
                { "operator guest (custom)", new Trade(12, 2, 500, "12345678", now, "guest") },
                { "card null", new Trade(12, 2, 500, null, now, "alice") } };
        for (Object[] c : cases) {
            print((String) c[0], ValidatorManager.validate(c[1]));
        }
        Batch batch = new Batch();
        // cases[0][1] is the valid trade and cases[3][1] the one with amount 1000, so the nested
        // list mixes a passing and a failing element.
        batch.trades = Arrays.asList((Trade) cases[0][1], (Trade) cases[3][1]);
        print("batch with amount 1000 (validateDeep)", ValidatorManager.validateDeep(batch));
    }

    private static void print(String name, ValidateResult<?> r) {
        // The error code is printed every time, the message only on failure.
        System.out.println(name + ": " + (r.isValidated() ? "PASS" : "FAIL") + " code=" + r.getErrorCode() + " "
                + (r.isValidated() ? "" : r.getValidateInfo()));
    }
}
