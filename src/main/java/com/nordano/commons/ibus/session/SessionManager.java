package com.nordano.commons.ibus.session;

import com.nordano.commons.ibus.protocol.IProtocolMessage;
import com.nordano.commons.messageserver.message.IMessageReceivedListener;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionManager implements ISessionManager {
	private final Log logger=LogFactory.getLog(SessionManager.class);
	public ConcurrentHashMap<Long, Object> waitobjs=new ConcurrentHashMap<Long, Object>();
	public ConcurrentHashMap<Long, IProtocolMessage> acks=new ConcurrentHashMap<Long, IProtocolMessage>();
	@Override
	public IProtocolMessage getAck(long sessionid, long timeout) {
		Object obj=new Object();
		waitobjs.put(sessionid, obj);
		try{
			// If the ack arrived before this call, the wait is skipped and the ack is returned at
			// once. The check is made under the lock putAck notifies with, so an ack that comes in
			// between is not missed.
			synchronized(obj){
				if(!acks.containsKey(sessionid))
					// Waits at most timeout ms, and a timeout of 0 waits with no limit; if no ack
					// came, the remove below returns null.
					obj.wait(timeout);
			}
		    return acks.remove(sessionid);
		}catch(InterruptedException e){
			logger.error(" 获取sessionid="+sessionid+" 的请求报文的ACK超时,timeout="+timeout);
			return null;
		}finally{
			// The wait object is always dropped, so a later putAck finds no waiter for this id.
			waitobjs.remove(sessionid);
		}
	}

	@Override
	public void putAck(long sessionid, IProtocolMessage message) {
		// The ack is stored before notifying, so a getAck that has not yet begun waiting still
		// finds it.
		acks.put(sessionid, message);
		if(waitobjs.containsKey(sessionid)){
			Object obj=waitobjs.remove(sessionid);
			if(obj!=null)
				synchronized(obj){
					obj.notifyAll();
				}
		}
	}

	@Override
	public void registerListener(long sessionid, IMessageReceivedListener listener) {
	}

}
