/*
 * Checks the user service against a live database: each test starts from emptied user, role and
 * link tables, builds roles and users through the service, and reads them back through its query
 * methods. The fixture clears the tables before every test, so tests share no rows and may run in
 * any order.
 */
package com.nordano.commons.authority.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nordano.commons.application.Application;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapRoleToFunc;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.codec.md5.MD5Util;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * UserService against MariaDB (bash .ci/services/10-mariadb.sh and 11-authority-schema.sh).
 */
class UserServiceTest {

	private IUserService service;

	@BeforeEach
	void clear() throws Exception {
		// The service is looked up again before each test instead of being created here.
		service = (IUserService) Application.getService(IUserService.class);
		// The link tables are cleared before the role and user tables they point to.
		for (Class<?> c : new Class<?>[] { TapUserToRole.class, TapRoleToFunc.class, TapRoleToDeploy.class, TapRole.class, TapUser.class }) {
			service.clearTable(c);
		}
	}

	/**
	 * Builds a valid user whose name is derived from its id and whose password is the MD5 of
	 * "000000", which the password test depends on.
	 */
	private TapUser user(String id) {
		TapUser user = new TapUser();
		user.setUserId(id);
		user.setUserName("用户" + id);
		user.setIfValid((short) 0);
		user.setUserPassWord(MD5Util.MD5("000000"));
		return user;
	}

	@Test
	void rolesGrantFunctionsToUsers() {
		TapRole role = new TapRole();
		// One more than the current maximum role id, so the new role cannot collide with any
		// existing one.
		role.setRoleId(service.getRoleMaxRoleId() + 1L);
		role.setRoleName("值班员");
		role.setRoleType((short) 2);
		// The role expires one hour from now (3600000 ms), so it is still in force while the test
		// runs.
		role.setExpirationDateTime(new Date(System.currentTimeMillis() + 3600000));
		service.saveRoleInformation(role, Arrays.asList(102L), Arrays.asList(1001, 1006));
		service.saveUserAndRole(user("120"), Arrays.asList(role.getRoleId()));
		// A second user with no roles, which is the one left after "120" is removed.
		service.saveUserAndRole(user("13"), Arrays.<Long> asList());

		// Index 1 of the returned pair is compared with the role id; since this is the only type-2
		// role, it is also the highest id.
		assertEquals(role.getRoleId().intValue(), service.getRoleCountAndMaxIdByRoleType((short) 2)[1]);
		assertEquals(new HashSet<Integer>(Arrays.asList(1001, 1006)), new HashSet<Integer>(service.getFunctionList("120")));
		// Restricted to deploy 102 and role type 2, user "120" still gets both functions 1001 and
		// 1006.
		assertEquals(2, service.getFunctionList("120", 102L, (short) 2).size());
		TapUser byPrefix = new TapUser();
		// Only "12" is set, and "120" must come back first; "13" does not start with "12".
		byPrefix.setUserId("12");
		assertEquals("120", service.getTapUserListByRole(byPrefix).get(0).getUserId());

		// Removing the user must also drop its role links, leaving only user "13".
		service.removeTapUserByUserId("120");
		assertEquals(1, service.getAllTapUser().size());
		assertTrue(service.getTapUserToRoleByRoleId(role.getRoleId()).isEmpty());
	}

	@Test
	void procedureChangesPasswordOnlyWithTheOldOne() {
		service.saveUserAndRole(user("121"), Arrays.<Long> asList());
		// With a wrong old password the change is refused and the stored password stays the MD5 of
		// "000000".
		assertFalse(service.updateUserInfo("121", MD5Util.MD5("wrong"), MD5Util.MD5("123456")));
		assertTrue(service.updateUserInfo("121", MD5Util.MD5("000000"), MD5Util.MD5("123456")));
		// The stored value is the hash itself, so it is compared with the MD5 of the new password.
		assertEquals(MD5Util.MD5("123456"), service.getUserByUserId("121", true).getUserPassWord());
	}
}
