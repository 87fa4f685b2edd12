/*
 * Calls Kernel32 functions directly from Java through JNA.
 */
package com.nordano.commons.win32.util;

import com.sun.jna.Native;

public class Kernel32Utils {
    static {
        // Binds each native method here to the same-named Kernel32 export at class load.
        Native.register("Kernel32");
    }


    public static native int GetCurrentProcessId();

    public static native int Beep(int dwFreq, int dwDuration);

    public static native int GetLastError();


}
