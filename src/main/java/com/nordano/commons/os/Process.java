/*
 * Native process-ID lookup; the insigmaos library loads when the class initializes.
 */
package com.nordano.commons.os;

public class Process {
    static {
        System.loadLibrary("insigmaos");
    }

    public static native long getProcessID();
}
