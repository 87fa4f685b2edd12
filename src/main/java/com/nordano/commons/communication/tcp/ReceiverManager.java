/*
 * Consumer lookup for ClientDataReciever; a null result keeps it reading.
 */
package com.nordano.commons.communication.tcp;

import java.util.List;

/**
 * 
 * 数据包消费者管理。
 */
public class ReceiverManager {

	/**
	 * 根据数据包查找对应的全部消费者，目前总是返回null。
	 */
	public List<IReceiver> findReceivers(final IPackage data) {
		return null;
	}
}
