/*
 * Validates Bean against the rules in ValidateRules.xml. A default Bean passes, and each case
 * changes one field so that a single rule fails with its own code, from 1 to 8 or 0xffff.
 * validateDeep is checked on Holder's list, single bean, null list and array, and byte array
 * fields.
 */
package com.nordano.commons.validator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Rules: src/test/resources/ValidateRules.xml; station number 12 from NetworkConfig.xml. */
class ValidatorManagerTest {
    /**
     * The last result passed to Log.doHandlerLog; the test expects it to hold the failed STATIONID
     * check.
     */
    static ValidateResult<?> logged;

    public static class Bean {
        /**
         * These defaults all pass; each case below changes one of them.
         */
        Integer stationId = 12, count = 10, flags = 255;
        String kind = "b", code = "AB", user = "u", mask = "255";
        Date day = new Date();
    }

    public static class Holder {
        List<Bean> beans;
        Bean[] array;
        Bean bean;
        byte[] raw;
    }

    /**
     * Fails only when the value is "guest", and reports code 7, which is what the case with user
     * "guest" expects.
     */
    public static class User implements ICustomColumnValidate {
        public boolean check(Object o, String column, Object value) {
            return !"guest".equals(value);
        }

        public String getValidateResult() {
            return "guest";
        }

        public int getErrorCode() {
            return 7;
        }
    }

    public static class Log implements IValidateLogHandler {
        public <T> T doHandlerLog(ValidateResult<T> r) {
            logged = r;
            return r.getValidateObj();
        }
    }

    /**
     * Also asserts that a result counts as validated exactly when its code is 0.
     */
    private static int code(Bean b) {
        ValidateResult<Bean> r = ValidatorManager.validate(b);
        assertEquals(r.getErrorCode() == 0, r.isValidated());
        return r.getErrorCode();
    }

    @Test
    void validateAppliesEachRuleKind() {
        assertEquals(0, code(new Bean()));
        Bean b = new Bean();
        b.stationId = 1;
        assertEquals(1, code(b));
        assertSame(b, logged.getValidateObj());
        assertEquals("STATIONID", logged.getColumnName());
        b = new Bean();
        b.kind = "c";
        assertEquals(2, code(b));
        b = new Bean();
        b.count = 0;
        assertEquals(3, code(b));
        b = new Bean();
        b.code = "A1";
        assertEquals(4, code(b));
        b = new Bean();
        b.day = new Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000);
        assertEquals(5, code(b));
        b = new Bean();
        b.flags = 254;
        assertEquals(6, code(b));
        b = new Bean();
        b.user = "guest";
        assertEquals(7, code(b));
        b = new Bean();
        b.code = null;
        // A null code gives 0xffff rather than 4, the code for a value of the wrong form.
        assertEquals(0xffff, code(b));
    }

    @Test
    void validateFailsWhenARuleCannotBeApplied() {
        Bean b = new Bean();
        // "zz" cannot be applied as a mask at all, and that failure gives code 8.
        b.mask = "zz";
        assertEquals(8, code(b));
    }

    @Test
    void validateDeepChecksListElements() {
        Holder h = new Holder();
        Bean bad = new Bean();
        bad.kind = "x";
        h.beans = Arrays.asList(new Bean(), bad);
        ValidateResult<Object> r = ValidatorManager.validateDeep(h);
        assertFalse(r.isValidated());
        // validateDeep returns the failing list element itself, not the holder.
        assertSame(bad, r.getValidateObj());
    }

    @Test
    void validateDeepGoesPastNullListAndArray() {
        Holder h = new Holder();
        h.bean = new Bean();
        h.bean.kind = "c";
        // beans and array are null here, yet the walk still reaches bean and reports its kind
        // failure, code 2.
        assertEquals(2, ValidatorManager.validateDeep(h).getErrorCode());
    }

    @Test
    void validateDeepGoesPastPrimitiveArray() {
        Holder h = new Holder();
        h.raw = new byte[] { 1 };
        assertTrue(ValidatorManager.validateDeep(h).isValidated());
    }
}
