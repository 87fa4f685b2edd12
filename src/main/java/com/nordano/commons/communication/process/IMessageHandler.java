/*
 * Callback that IPCServer invokes for each successfully decoded IPCMessage.
 */
package com.nordano.commons.communication.process;

public interface IMessageHandler {
	
	void process(IPCMessage message); 

}
