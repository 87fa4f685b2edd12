/*
 * Checks how ConfigHelper.getUserResourceAsStream resolves a name once the config.dir system
 * property points at a temporary folder. A file in that folder wins over the classpath copy, and
 * the classpath copy is used when the folder has none. A name found in neither place raises
 * ApplicationException.
 */
package com.nordano.commons.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.nordano.commons.exception.ApplicationException;

class ConfigHelperTest {

	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		// Removes the property after each test so a folder set here does not redirect lookups in
		// later tests run in the same JVM.
		System.clearProperty("config.dir");
	}

	private static String read(String name) throws Exception {
		try (InputStream in = ConfigHelper.getUserResourceAsStream(name)) {
			// Reads the whole stream as UTF-8 text, and try-with-resources closes the stream
			// afterwards.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void folderFirstThenClasspathElseThrows() throws Exception {
		System.setProperty("config.dir", dir.toString());
		// The folder is still empty at this point, so this content must come from the classpath
		// log4j.properties.
		assertTrue(read("/log4j.properties").contains("log4j"));
		// The file is written without the leading slash that the lookup uses, so the helper must
		// map "/log4j.properties" onto a plain file name inside config.dir.
		Files.writeString(dir.resolve("log4j.properties"), "user copy");
		assertEquals("user copy", read("/log4j.properties"));
		assertThrows(ApplicationException.class, () -> ConfigHelper.getUserResourceAsStream("NoSuch.xml"));
	}
}
