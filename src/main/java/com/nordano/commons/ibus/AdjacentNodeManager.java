/*
 * Keeps the neighbouring nodes in a Hashtable keyed by each node's address, so every single get or
 * put is synchronized.
 */
package com.nordano.commons.ibus;

import com.nordano.commons.application.Application;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 逻辑地址至邻接节点的映射
 * 
 */
public class AdjacentNodeManager {
	private Log logger = LogFactory.getLog(AdjacentNodeManager.class);

	/**
	 * Putting a node whose address is already present replaces the earlier node; getAll returns
	 * the live values view, not a copy.
	 */
	private Map<Long, AdjacentNode> nodes = new Hashtable<Long, AdjacentNode>();

	public AdjacentNode getNode(Long address) {
		return nodes.get(address);
	}

	public void putNode(AdjacentNode node) {
		logger.debug("新增AdjacentNode："
				+ String.format(Application.getDeviceIdFormat(), node.getAddress()));
		nodes.put(new Long(node.getAddress()), node);
	}

	public Collection<AdjacentNode> getAll() {
		return nodes.values();
	}
}
