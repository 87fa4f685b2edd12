package com.nordano.examples.os;

import com.nordano.commons.os.Process;
import com.nordano.commons.os.Win32;
import com.nordano.commons.win32.util.Kernel32Utils;

/** 002: the process id through JNI (insigmaos) next to the JVM's own, then ClipCursor and Kernel32 (stand-ins here). */
public class ProcessIdExample {
	public static void main(String[] args) {
		System.out.println("Process.getProcessID() = " + Process.getProcessID());
		System.out.println("JVM pid                = " + ProcessHandle.current().pid());
		System.out.println("Win32.ClipCursor(0,0,800,600) = " + Win32.ClipCursor(0, 0, 800, 600));
		System.out.println("Kernel32Utils.GetCurrentProcessId() = " + Kernel32Utils.GetCurrentProcessId()
				+ ", Beep = " + Kernel32Utils.Beep(750, 300) + ", GetLastError = " + Kernel32Utils.GetLastError());
	}
}
