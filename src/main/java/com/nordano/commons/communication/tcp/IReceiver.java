/*
 * Callback that receives each decoded package from ClientDataReciever and TCPListener.
 */
package com.nordano.commons.communication.tcp;

public interface IReceiver<T extends IPackage> {
    /**
     * 消费收到的数据包。
     */
    void consumePackage(final T dataPackage);
}
