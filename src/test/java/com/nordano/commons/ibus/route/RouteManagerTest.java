/*
 * Loads the route configuration through RouteConfigLoader and checks RouteManager's address
 * levels, next hops and configured network addresses against it.
 */
package com.nordano.commons.ibus.route;

import static org.junit.jupiter.api.Assertions.*;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ibus.util.RouteConfigLoader;

import org.junit.jupiter.api.Test;

class RouteManagerTest {
	RouteManager routes = new RouteManager(new RouteConfigLoader().loadeRouteConfig());

	@Test
	void nextHopFollowsTheAddressLevels() {
		assertEquals(2, routes.getAddressType(0x01020000L));
		// Routing between two addresses below 0x01020000 goes through it, while from 0x01020000
		// itself the target is reached directly.
		assertEquals(0x01020000L, routes.getRouteAddress(0x01020001L, 0x01020002L).getLogicAddress());
		assertEquals(0x01020002L, routes.getRouteAddress(0x01020000L, 0x01020002L).getLogicAddress());
		assertEquals(17531, ((NetAddress) routes.getAdress(0x01020001L)).getNetAddress().getPort());
	}

	@Test
	void unconfiguredGatewayIsAnError() {
		assertNull(routes.getAdress(0x02000000L));
		// This address has no configured NetAddress, and routing to an address behind it throws
		// ApplicationException rather than returning null.
		assertThrows(ApplicationException.class, () -> routes.getRouteAddress(0x01020000L, 0x02030004L));
	}
}
