/*
 * Writes a TapUsrMngt exchange document with one role group and one user group to a file through
 * XMLBeanUtil, parses it with JDOM, and reads it back into fresh beans. The checks cover the role,
 * its function and deploy entries, the user and its role link, and dates. Smaller tests cover a
 * default date on TapUserGroup, a negative required short attribute going through a single JDOM
 * element, and XMLTreeUtils finding a resource on the class loader that loaded it.
 */
package com.nordano.commons.authority.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleGroup;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapRoleToFunc;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserGroup;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.authority.entity.TapUsrMngt;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import javax.xml.bind.annotation.XmlAttribute;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The authority exchange file (TapUsrMngt) written and read back; XMLTreeUtils' resource lookup.
 */
class XMLBeanUtilTest {

	/**
	 * A minimal bean with a single required short attribute, used to check that negative values
	 * survive the write and read.
	 */
	static class Flag {
		@XmlAttribute(required = true)
		short code;
	}

	@Test
	void exchangeFileRoundTrip(@TempDir File dir) throws Exception {
		// A fixed instant, used both as the role expiry and as the user's dates, so that the
		// values read back can be compared exactly.
		Date expiry = new Date(1893456000000L);
		TapRole role = new TapRole();
		role.setRoleId(7L);
		role.setRoleName("值班员");
		role.setExpirationDateTime(expiry);
		TapRoleGroup roleGroup = new TapRoleGroup();
		// The role group bundles the role with function 1001 and deploy 102, both tied to role 7.
		roleGroup.setTapRoleGroup(role, Arrays.asList(new TapRoleToFunc(1001, 7L)), Arrays.asList(new TapRoleToDeploy(102, 7L)), 1);
		TapUser user = new TapUser();
		user.setUserId("120");
		user.setUserName("李四");
		user.setIfValid((short) 0);
		user.setValidityPeriod(expiry);
		user.setEffectDateTime(expiry);
		TapUserToRole link = new TapUserToRole();
		// The user's only link points at role 7, the role written above.
		link.setRoleId(7L);
		TapUserGroup userGroup = new TapUserGroup();
		userGroup.setTapUserGroup(user, Collections.singletonList(link));
		TapUsrMngt mngt = new TapUsrMngt();
		mngt.getRoleGroup().add(roleGroup);
		mngt.getUserGroup().add(userGroup);

		File file = new File(dir, "auth.xml");
		assertTrue(XMLBeanUtil.generateXmlToFile(file.getPath(), mngt, "TapUsrMngt"));
		// The raw file must hold a Function element whose FunctionID attribute is 1001, not just a
		// bean that reads back correctly.
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("<Function FunctionID=\"1001\""));
		// The bean is filled from the root element of the parsed file, not from the object that
		// was written.
		TapUsrMngt read = (TapUsrMngt) XMLBeanUtil.readXML(new SAXBuilder().build(file).getRootElement(), new TapUsrMngt());

		TapRoleGroup r = read.getRoleGroup().get(0);
		assertEquals("值班员", r.getTapRole((short) 2).getRoleName());
		assertEquals(expiry, r.getTapRole((short) 2).getExpirationDateTime());
		assertEquals(1001, r.getTapRoleFunctionList().get(0).getFuncCode());
		// The deploy id was given as an int when written and comes back as a long.
		assertEquals(102L, r.getTapRoleDeployList((short) 1).get(0).getDeployId());
		TapUserGroup u = read.getUserGroup().get(0);
		assertEquals("李四", u.getTapUser().getUserName());
		assertEquals(7L, u.getTapUserToRoleList().get(0).getRoleId());
	}

	@Test
	void userWithoutDatesReadsBackWithTheDefaults() {
		TapUser user = new TapUser();
		user.setUserId("121");
		user.setIfValid((short) 0);
		TapUserGroup group = new TapUserGroup();
		group.setTapUserGroup(user, Collections.<TapUserToRole> emptyList());
		// A validity period that was never set stays null after grouping, while the effect time is
		// given a value.
		assertNull(group.getTapUser().getValidityPeriod());
		assertNotNull(group.getTapUser().getEffectDateTime());
	}

	@Test
	void negativeRequiredShortRoundTrip() throws Exception {
		Flag flag = new Flag();
		flag.code = -2;
		Element element = new Element("Flag");
		// The element starts empty; getElement writes the field into it and readXML reads it
		// straight back.
		XMLBeanUtil.getElement(element, flag);
		assertEquals(-2, ((Flag) XMLBeanUtil.readXML(element, new Flag())).code);
	}

	@Test
	void resourceIsFoundOnTheLoaderOfTheClass(@TempDir File dir) throws Exception {
		Files.write(new File(dir, "HostTree.xml").toPath(), "<a/>".getBytes("UTF-8"));
		// The loader sees only the jar or folder holding XMLTreeUtils plus the temp folder, and
		// its parent is the platform loader, so the test's own class path is out of reach.
		URL[] urls = { XMLTreeUtils.class.getProtectionDomain().getCodeSource().getLocation(), dir.toURI().toURL() };
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader())) {
			// The method is called reflectively on the copy of XMLTreeUtils loaded by that loader,
			// so "/HostTree.xml" can only be found through it.
			assertNotNull(loader.loadClass(XMLTreeUtils.class.getName()).getMethod("getURL", String.class).invoke(null, "/HostTree.xml"));
		}
	}
}
