package com.nordano.commons.ibus.protocol;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Handlers keyed by protocol magic and version in one long. Registering an existing pair replaces
 * the old handler.
 */
public final class DefaultProtocolHandlerManager implements IProtocolHandlerManager {

	// 协议处理器表
	private Hashtable<Long, IProtocolHandler> handlertable = new Hashtable<Long, IProtocolHandler>();

	/**
	 * 功能:根据特征码和版本编号找到处理器
	 * 
	 * @param protocolMagic
	 *            int 协议特征码
	 * @param protocolVersion
	 *            int 协议版本号
	 * @return IProtocolHandler 协议处理器对象
	 */
	public IProtocolHandler getProtocolHandler(int protocolMagic, int protocolVersion) {
		Long pid = getHandlerID(protocolMagic, protocolVersion);
		return this.handlertable.get(pid);
	}

	/**
	 * 功能:根据特征码和版本编号注册协议处理器
	 * 
	 * @param magic
	 *            int 协议特征码
	 * @param version
	 *            int 协议版本号
	 * @param handler
	 *            IProtocolHandler 协议处理器对象
	 * @return int 状态码（0：成功）
	 */
	public int registerProtocolHandler(int magic, int version, IProtocolHandler handler) {
		Long pid = getHandlerID(magic, version);
		this.handlertable.put(pid, handler);
		return 0;
	}

	/*
	 * protocolMagic 特征码 int protocolVersion 协议版本 int 返回 0：成功
	 */
	public int removeProtocolHandler(int protocolMagic, int protocolVersion) {
		Long pid = getHandlerID(protocolMagic, protocolVersion);
		this.handlertable.remove(pid);
		// Always 0, even when no handler was registered for the pair.
		return 0;
	}

	/* 高32位表示特征码，低32位表示版本号 */
	private Long getHandlerID(int protocolMagic, int protocolVersion) {
		long maigc = protocolMagic;
		long version = protocolVersion;
		// Magic in the high 32 bits, version added below. E.g. magic 1, version 2 gives
		// 4294967298. A negative version is sign-extended: magic 1, version -1 gives 4294967295.
		return new Long((maigc << 32) + version);
	}

	public Collection<IProtocolHandler> getAll() {
		// Live view of the table values, not a copy.
		return this.handlertable.values();
	}
}
