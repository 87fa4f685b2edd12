/*
 * Native cursor-clipping call; insigmawin32 loads at class initialization, before any call.
 */
package com.nordano.commons.os;

public class Win32 {
    static {
        System.loadLibrary("insigmawin32");
    }
    public static native boolean ClipCursor(int left, int top,int right, int bottom);
}
