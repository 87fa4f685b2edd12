/*
 * Application-level sender that hands each Message to a protocol handler looked up from the
 * MessageServerNode by magic number and version. The two-argument send and asyncsend use the
 * protocolMagic and protocolVersion fields as defaults, and the overloads that take a magic number
 * and version pick any other handler. Each path throws ApplicationException when no handler is
 * registered for the pair, before anything is sent.
 */
package com.nordano.commons.messageserver.message;

import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.ibus.AdjacentNodeManager;
import com.nordano.commons.ibus.MessageServerNode;
import com.nordano.commons.ibus.protocol.IProtocolHandler;

/**
 * 
 * <p>
 * 应用级别消息服务节点
 * </p>
 */
public class MessageServer implements IMessageSender{
    /**
     * Defaults used by the overloads that take no magic number or version; they are protected, so
     * subclasses can change them.
     */
    protected int protocolMagic=0x0AFC;
    protected int protocolVersion=0;
	protected MessageServerNode ibus;
	public MessageServer(MessageServerNode serverNode){
		ibus=serverNode;
	}
	public Message send(long destAddress, Message message) {
		 return send(protocolMagic,protocolVersion,destAddress, message);
    }
	   
    public void asyncsend(long destAddress, Message message, IMessageReceivedListener recievedListener) {
    	IProtocolHandler protocolHandler=ibus.getProtocolHandlerManager().getProtocolHandler(protocolMagic,protocolVersion);
 		if(protocolHandler==null)
 			throw new ApplicationException("没有默认协议处理器,版本号"+protocolVersion+"。");
 		protocolHandler.asyncsend(destAddress, message,recievedListener);
    }
    
    public void asyncsend(long destAddress, Message message) {
    	asyncsend(destAddress, message,null);
    }
	   
	   
    public Message send(int magic,int version,long destAddress, Message message) {
 		IProtocolHandler protocolHandler=ibus.getProtocolHandlerManager().getProtocolHandler(magic,version);
 		if(protocolHandler==null)
 			throw new ApplicationException("没有默认协议处理器,版本号"+version+"。");
 		return protocolHandler.send(destAddress, message);
   }
   /**
    * Returns true whenever a handler is found and its asyncsend returns; a missing handler throws
    * instead of returning false.
    */
   public boolean asyncsend(int magic,int version,long destAddress, Message message,IMessageReceivedListener recievedListener) {
  		IProtocolHandler protocolHandler=ibus.getProtocolHandlerManager().getProtocolHandler(magic,version);
   		if(protocolHandler==null)
   			throw new ApplicationException("没有默认协议处理器,版本号"+version+"。");
   		protocolHandler.asyncsend(destAddress, message,recievedListener);
   		return true;
    }


	public AdjacentNodeManager getAdjacentNodeManager(){
		return ibus.getAdjacentNodeManager();
	}

	
}
