/*
 * Reasons a file is rejected, each a distinct single bit, so several can be OR-ed into one code:
 * FILE_NAME_INVALID | FILE_CONTENT_INVALID = 0x0009.
 */
package com.nordano.commons.application;

/**
 * 非法文件原因，按位组合（16位）。
 */
public enum IllegalType {
    FILE_NAME_INVALID(0x0001),
    FILE_SIGNATURE_INVALID(0x0002),
    FILE_NAME_DUPLICATE(0x0004),
    FILE_CONTENT_INVALID(0x0008),
    TRANSACTION_DUPLICATE(0x0010),
    TRANSACTION_INVALID(0x0020),
    TRANSACTION_LOSS(0x0040),
    FILE_EXTRACT_INVALID(0x0080),
    OTHER_EXCEPTION(0x0100);

    private final int value;

    IllegalType(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
