/*
 * Accepts UDP datagrams on one configured address, in the same way as MinaTcpListener but with a
 * DatagramAcceptor. open binds the acceptor to the address's socket address behind a codec filter
 * and the shared handler. stop unbinds every bound address. Construction only creates the
 * acceptor, so nothing is received until open is called.
 */
package com.nordano.commons.ibus.mina;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ibus.route.NetAddress;
import com.nordano.commons.messageserver.message.Address;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.mina.common.DefaultIoFilterChainBuilder;
import org.apache.mina.common.IoAcceptor;
import org.apache.mina.common.IoAcceptorConfig;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.DatagramAcceptor;
import org.apache.mina.transport.socket.nio.DatagramAcceptorConfig;

public class MinaUdpListener {
	private Log logger = LogFactory.getLog(MinaTcpListener.class);

	private ProtocolCodecFactory codecFactory;

	private IoHandlerAdapter handler;

	private Address address;

	private IoAcceptor acceptor;

	public MinaUdpListener(Address address, ProtocolCodecFactory codecFactory, IoHandlerAdapter handler) {
		this.codecFactory = codecFactory;
		this.address = address;
		this.handler = handler;
		acceptor = new DatagramAcceptor();
	}

	/**
	 * Builds a new datagram config and filter chain on each call, so repeated opens don't stack
	 * codec filters.
	 */
	public void open() {
		IoAcceptorConfig config = new DatagramAcceptorConfig();
		DefaultIoFilterChainBuilder chain = config.getFilterChain();
		chain.addLast("codec", new ProtocolCodecFilter(codecFactory));
		try {
			// Failures, including an address that is not a NetAddress, surface as
			// ApplicationException naming the address.
			acceptor.bind(((NetAddress) address).getNetAddress(), handler, config);
			logger.info("服务器启动成功，监听地址" + address);
		} catch (Exception e) {
			throw new ApplicationException("初始化失败" + address + "。", e);
		}
	}

	/**
	 * The acceptor is created in the constructor and kept after unbindAll, so open may bind it
	 * again.
	 */
	public void stop() {
		if (null == acceptor)
			return;
		acceptor.unbindAll();
		logger.info("服务器关闭成功，监听地址" + address);
	}
}
