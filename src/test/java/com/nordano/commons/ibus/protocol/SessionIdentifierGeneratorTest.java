/*
 * Checks that SessionIdentifierGenerator hands out increasing numbers starting at 0. With
 * persistence switched on, a new generator continues from the last number stored in a file in the
 * configured folder.
 */
package com.nordano.commons.ibus.protocol;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionIdentifierGeneratorTest {
	@Test
	void memoryIdsIncrease() {
		SessionIdentifierGenerator generator = new SessionIdentifierGenerator();
		assertEquals(0, generator.getSessionIdentifier());
		assertEquals(1, generator.getSessionIdentifier());
	}

	@Test
	void persistedIdsContinueAcrossInstances(@TempDir Path dir) {
		// The path is set statically, so every generator created afterwards uses this test's
		// temporary folder.
		SessionIdentifierGenerator.setSN_FILE_PATH(dir.toString());
		// The system property named after the generator's key is what switches persistence on for
		// that generator.
		System.setProperty("TEST_SESSTIONSN_PERSISTENCE", "true");
		assertEquals(0, new SessionIdentifierGenerator("TEST_SESSTIONSN_PERSISTENCE").getSessionIdentifier());
		assertEquals(1, new SessionIdentifierGenerator("TEST_SESSTIONSN_PERSISTENCE").getSessionIdentifier());
		assertTrue(new File(dir.toFile(), "AFC_SESSTIONSN.DAT").exists());
	}
}
