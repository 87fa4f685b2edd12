/*
 * Runs as a repeating task that keeps an adjacent node supplied with connections this side opens.
 * Each run counts the node's connections under the flag false, the same flag used when adding
 * them. When the node has a positive minimum and the count is below it, the run opens one
 * connection from the bus's logical address to the routed address of the node. A new connection
 * takes the node's type, is added to the node and is announced to the node's listeners. Short
 * connections are then closed at once, serving only as a reachability test.
 */
package com.nordano.commons.ibus.mina;

import com.nordano.commons.application.Application;
import com.nordano.commons.ibus.AdjacentNode;
import com.nordano.commons.ibus.Connection;
import com.nordano.commons.ibus.connection.ConnectionType;
import com.nordano.commons.ibus.connection.IConnectionListener;
import com.nordano.commons.messageserver.message.Address;
import com.nordano.commons.thread.EnhancedThread;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ConnectThread extends EnhancedThread {
	private Logger logger = Logger.getLogger(ConnectThread.class);
	private MinaMessageServer bus;
	private AdjacentNode node;
	public ConnectThread(MinaMessageServer bus,AdjacentNode node) {
		super("连接节点："+String.format(Application.getDeviceIdFormat(), node.getAddress())+" 线程");
		this.bus = bus;
		this.node = node;
		// interval is set to 30000 for this task.
		this.interval = 30000;
	}
	
	@Override
	public void execute() {	
		int connectionCount = node.getConnectionCount(false);
		if(node.getMinPersistence()>0 && connectionCount < node.getMinPersistence()){						
			Address srcAddress =  new Address(bus.getLogicAddress());
			Address destaddress = bus.getRouteManager().getRouteAddress(bus.getLogicAddress(),node.getAddress());
			Connection connection =  bus.connect(srcAddress,destaddress);
			int reTry = 0;
			// reTry is compared before it is incremented, so three retries follow the first
			// attempt, sleeping 1, 2 and 3 seconds. That adds up to six seconds at most before the
			// run gives up until the next one.
			while(connection==null && reTry++<3){
				try {
					TimeUnit.SECONDS.sleep(1*reTry);
					connection = bus.connect(srcAddress,destaddress);
				} catch (InterruptedException e) {					
				}
			}
			if(connection!=null){
				connection.setConnectionType(node.getConnectionType());
				List<IConnectionListener> listener = node.getConnectionListener();
				// The connection is added before listeners are told, so a listener finds it
				// already in the node.
				node.addConnection(connection,false);
				for(IConnectionListener iConnectionListener : listener){	
					iConnectionListener.connected(connection);
				}
				if(node.getConnectionType()==ConnectionType.SHORT){
					logger.debug("节点："+String.format(Application.getDeviceIdFormat(), srcAddress.getLogicAddress())+"-->"
							+ String.format(Application.getDeviceIdFormat(), destaddress.getLogicAddress())+" 是短连接，测试连接完成后断开连接。");
					connection.close();
				}
			}
		}		
	}
	
	@Override
	public void error(Exception e) {
		e.printStackTrace();
		
	}
}
