/*
 * Converts between MINA byte buffers and Message objects; encode reports an int.
 */
package com.nordano.commons.ibus.message;

import com.nordano.commons.messageserver.message.Message;

import org.apache.mina.common.ByteBuffer;

public interface IMessageCodec {
	Message decode(ByteBuffer bb);
	int encode(ByteBuffer bb,Message message);
}
