/*
 * Checks that the native Process.getProcessID returns the same ID that ProcessHandle reports for
 * the running JVM.
 */
package com.nordano.commons.os;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Needs libinsigmaos.so (.ci/services/21-native.sh) on java.library.path. */
class ProcessTest {
	@Test
	void processIdIsTheJvmsOwn() {
		assertEquals(ProcessHandle.current().pid(), Process.getProcessID());
	}
}
