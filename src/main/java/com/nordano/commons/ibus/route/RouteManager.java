/*
 * Resolves bus addresses to configured network endpoints. reset fills a map from physical address
 * to RouteAddress, and getAdress turns one entry into a NetAddress. getRouteAddress sorts source
 * and destination into levels 1 to 3, masks one of them down to a route address and looks that up,
 * throwing when nothing is configured for it.
 */
package com.nordano.commons.ibus.route;

import com.nordano.commons.application.Application;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ibus.route.config.RouteAddress;
import com.nordano.commons.ibus.route.config.RouteConfig;
import com.nordano.commons.ibus.util.RouteConfigLoader;
import com.nordano.commons.messageserver.message.Address;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class RouteManager implements IRouteManager {

	private Logger logger = Logger.getLogger(RouteManager.class);

	/**
	 * Keyed by physical address, and a later entry with the same address replaces an earlier one.
	 * reset never clears the map, so old entries stay unless they are overwritten.
	 */
	private Map<Long, RouteAddress> routeAddressMap = new HashMap<Long, RouteAddress>();

	/**
	 * Int masks keeping 0, 1, 2 or 4 bytes of the low 32 bits. The negative ones sign-extend when
	 * ANDed with a long, so bits above 32 are kept too. Example: 0x12345600 & mask[2] gives
	 * 0x12340000.
	 */
	private int[] routeAddressMask = new int[] { 0x00000000, 0xFF000000,
			0xFFFF0000, 0xFFFFFFFF };

	public RouteManager(RouteConfig config) {
		this.reset(config);
	}

	public void reset(RouteConfig config) {

		try {
			if (config == null)
				config = new RouteConfigLoader().loadeRouteConfig();
			if (config != null && null != config.getRouteAddresses())
				for (RouteAddress address : config.getRouteAddresses()) {
					routeAddressMap.put(address.getPhysicalAddress(), address);
				}
		} catch (Exception e) {
			logger.error("获取路由配置信息失败", e);
		}

	}

	/**
	 * Finds the level from the byte pattern: 0 gives 0, 0x12000000 gives 1, 0x12340000 gives 2,
	 * and 0x12345600 or 0x12345678 give 3. Any address matching no earlier test is level 3.
	 */
	public int getAddressType(long address) {
		if (address == 0)
			return 0;
		if (((address & 0xFFFFFFFFFF000000L) == 0)
				&& ((address & 0x0000000000FFFFFFL) != 0))
			return 1;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FFFFFFL) == 0))
			return 1;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FF0000L) == 0))
			return 2;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FF0000L) != 0)
				&& ((address & 0x000000000000FFFFL) == 0))
			return 2;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FF0000L) != 0)
				&& ((address & 0x000000000000FF00L) == 0)
				&& ((address & 0x00000000000000FFL) != 0))
			return 3;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FF0000L) != 0)
				&& ((address & 0x000000000000FF00L) != 0))
			return 3;
		return 3;

	}

	public Address getAdress(long address) {

		RouteAddress routeAddress = routeAddressMap.get(address);

		if (routeAddress != null) {
			NetAddress netaddress = new NetAddress(
					routeAddress.getPhysicalAddress());
			netaddress.setNetAddress(new InetSocketAddress(routeAddress
					.getIpAddress(), routeAddress.getPort()));
			return netaddress;
		}
		logger.warn("PhysicalAddress:<" + "0x"
				+ String.format(Application.getDeviceIdFormat(), address)
				+ ">未配置或配置文件不存在");
		return null;
	}

	/**
	 * True for 0, for addresses with bits set above the low 24 bits while those 24 are zero, and
	 * for addresses like 0x12340000 whose second byte is set and low 16 bits are zero.
	 */
	private boolean isRouteAddress(long address) {
		if (((address & 0xFFFFFFFFFF000000L) == 0)
				&& ((address & 0xFFFFFFFFFFFFFFFFL) == 0))
			return true;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FFFFFFL) == 0))
			return true;
		if (((address & 0xFFFFFFFFFF000000L) != 0)
				&& ((address & 0x0000000000FF0000L) != 0)
				&& ((address & 0x000000000000FFFFL) == 0))
			return true;
		return false;
	}

	public Address getRouteAddress(long srcAddress, long destAddress) {

		int srcType = getAddressType(srcAddress);
		int destType = getAddressType(destAddress);

		long routeAddress = 0;
		logger.info(String.format(
				"查找源地址："
						+ Application.getDeviceIdFormat()
						+ "(%d级) 到 目的地址："
						+ Application.getDeviceIdFormat() + "(%d级) 的 路由信息",
				srcAddress, srcType, destAddress, destType));
		// Example: source 0x12340000 (level 2, a route address) to destination 0x12345600 (level
		// 3) uses mask[3] and routes to 0x12345600. Source 0x12345678 to destination 0x12000000
		// takes source & mask[2], giving 0x12340000.
		if (srcType < destType) {
			if (!isRouteAddress(srcAddress))
				routeAddress = (destAddress & routeAddressMask[srcType - 1]);
			else
				routeAddress = (destAddress & routeAddressMask[srcType + 1]);
		} else if (srcType > destType) {
			if (!isRouteAddress(srcAddress))
				routeAddress = (srcAddress & routeAddressMask[srcType - 1]);
			else
				routeAddress = (srcAddress & routeAddressMask[srcType - 1]);
		} else if (srcType == destType) {
			if (!isRouteAddress(srcAddress))
				routeAddress = (destAddress & routeAddressMask[srcType - 1]);

			else
				routeAddress = (destAddress & routeAddressMask[srcType - 1]);

		} else {
			return null;
		}
		logger.info(String.format("计算得到路由地址为 ：0x"
				+ Application.getDeviceIdFormat(), routeAddress));
		Address address = getAdress(routeAddress);

		// A route address with no configured entry ends the lookup with an ApplicationException
		// carrying an empty message.
		if (address == null)
			throw new ApplicationException("");

		return address;
	}

}
