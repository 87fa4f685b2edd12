/*
 * Polls one host over SNMP v2c and turns the replies into chart points chosen by index: 1 gives
 * one processor-table load per row, 2 gives a memory-used percentage, 3 gives inbound and outbound
 * rates for the eth0 interface row. The constructors open one UDP transport and CommunityTarget
 * that every request reuses. Index 3 keeps its previous counters and time in fields, so rates come
 * from successive calls on the same instance. Other indexes, error statuses and IOExceptions yield
 * a one-slot point.
 */
package com.nordano.commons.hostmonitor.snmp;

import com.nordano.commons.hostmonitor.IGraphicInfoProvider;
import com.nordano.commons.ui.graphic.YPoints;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

public class CPUMemoryGraphicInfoProvider implements IGraphicInfoProvider{
	public static final String memTotalSwap=".1.3.6.1.4.1.2021.4.3";
	public static final String memAvailSwap=".1.3.6.1.4.1.2021.4.4";
	public static final String memTotalReal=".1.3.6.1.4.1.2021.4.5";
	public static final String memAvailReal=".1.3.6.1.4.1.2021.4.6";
	public static final String memShared=".1.3.6.1.4.1.2021.4.13";
	public static final String memBuffer=".1.3.6.1.4.1.2021.4.14";
	public static final String memCached=".1.3.6.1.4.1.2021.4.15";
	public static final String hrProcessorTable="1.3.6.1.2.1.25.3.3";
	public static final String ssCpuRawUser=".1.3.6.1.4.1.2021.11.50";
	/**
	 * Insertion order is kept, so iteration yields hrProcessorFrwID before hrProcessorLoad.
	 */
	public static final LinkedHashMap<String, OID> hrProcessEntryOIDs 
			= new LinkedHashMap<String, OID>();
	static{
		hrProcessEntryOIDs.put("hrProcessorFrwID",
		new OID("1.3.6.1.2.1.25.3.3.1.1"));
		hrProcessEntryOIDs.put("hrProcessorLoad",
		new OID("1.3.6.1.2.1.25.3.3.1.2"));
	}
	private CommunityTarget target;
	/**
	 * -1 means no counter sample yet, so the first eth0 reading only primes these fields.
	 */
	private long previousInOctect=-1;
	private long previousOutOctect=-1;
	private long lastInRate=0;
	private long lastOutRate=0;
	/**
	 * Time of the last counter change in nanoseconds; it starts at construction, not at the first
	 * poll.
	 */
	private long previousTime=System.nanoTime();
	private Snmp snmp;
	public CPUMemoryGraphicInfoProvider(String ipAddress){
		this(ipAddress,"public");
	}
	public CPUMemoryGraphicInfoProvider(String ipAddress,
			String community){
		try{
			// Agent port 161 over UDP; requests retry twice with a 10 second timeout each.
			Address targetAddress=GenericAddress.parse("udp:"+ipAddress+"/161");
			TransportMapping transport = new DefaultUdpTransportMapping();
			transport.listen();
			snmp = new Snmp(transport);
			snmp.listen();
			target = new CommunityTarget();
			target.setCommunity(new OctetString(community));
			target.setAddress(targetAddress);
			target.setRetries(2);
			target.setTimeout(10 * 1000);
			target.setVersion(SnmpConstants.version2c);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public YPoints getGraphicInfo(int index) {
		try {
			if(index==1){
				TableUtils tableUtils = new TableUtils(snmp,
						new DefaultPDUFactory());
				// Null bounds walk the whole table; each TableEvent is one row holding the two
				// requested columns in order.
				List<TableEvent> cpuTableEvents = tableUtils.getTable(target,
					new OID[] { new OID(".1.3.6.1.2.1.25.3.3.1.1"),
							new OID( ".1.3.6.1.2.1.25.3.3.1.2") },
					null, null);
				YPoints thePoints = new YPoints(cpuTableEvents.size());
				int tableIndex = 0;
		        for (TableEvent tableEvent : cpuTableEvents) {
		        	   if(tableEvent ==null) continue;
					   // Any row with an error status discards the rows read so far and returns a
					   // one-slot point.
					   if(tableEvent.getStatus() != 0){
						   return new YPoints(1);
					   }
					   if(tableEvent.getColumns()!=null){
						   VariableBinding varBinding = tableEvent.getColumns()[1];
						   if((varBinding!=null) && (varBinding.getVariable()!=null)){
							   // tableIndex advances only when a load value is present, so slots
							   // left over at the end stay unset.
							   thePoints.setY(tableIndex++, varBinding.getVariable().toInt());
						   }
					   } 
		        }
		        thePoints.setXpos(System.currentTimeMillis());
		        return thePoints;
			}else if (index==2){
				PDU command = new PDU();
				command.setType(PDU.GETNEXT);
				command.add(new VariableBinding(new OID(memTotalSwap)));
				command.add(new VariableBinding(new OID(memAvailSwap)));
				command.add(new VariableBinding(new OID(memTotalReal)));
				command.add(new VariableBinding(new OID(memAvailReal)));
				command.add(new VariableBinding(new OID(memShared)));
				command.add(new VariableBinding(new OID(memBuffer)));
				command.add(new VariableBinding(new OID(memCached)));
				command.add(new VariableBinding(new OID(ssCpuRawUser)));
				// GETNEXT returns, for each binding, the next object after it in request order, so
				// reply positions match the add calls above.
				ResponseEvent responseEvent = snmp.send(command, target);
				YPoints ys=new YPoints(1);
				if(responseEvent!=null && 
						responseEvent.getResponse()!=null){
					Vector<VariableBinding> vList = responseEvent.getResponse()
						.getVariableBindings();
					long phyT=vList.get(2).getVariable().toLong();
					long phyF=vList.get(3).getVariable().toLong();
					long buff=vList.get(5).getVariable().toLong();
					long cache=vList.get(6).getVariable().toLong();
					// Used percent excludes buffers and cache: total 8000, available 2000, buffer
					// 500, cached 1500 gives 4000*100/8000 = 50.
					int result=(int)((phyT-phyF-buff-cache)*100/phyT);
					ys.setY(0, result);
				}
				ys.setXpos(System.currentTimeMillis());
				return ys;
			}else if(index==3){
				TableUtils tableUtils = new TableUtils(snmp,
							new DefaultPDUFactory());
					// Columns come back in this order, so column 1 is matched for eth0 and columns
					// 2 and 3 are the in and out counters.
					List<TableEvent> ifTableEvents = tableUtils.getTable(target,
						new OID[] { new OID(".1.3.6.1.2.1.2.2.1.1"),
								new OID( ".1.3.6.1.2.1.2.2.1.2"),
								new OID("1.3.6.1.2.1.2.2.1.10"),
								new OID("1.3.6.1.2.1.2.2.1.16"),
								new OID("1.3.6.1.2.1.2.2.1.5") },
						null, null);
					YPoints thePoints = new YPoints(2);
					// only the eth0 row is read
					for (TableEvent tableEvent: ifTableEvents) {
						if(tableEvent !=null){
						   if(tableEvent.getStatus() != 0){
							   return new YPoints(1);
						   }
						   if((tableEvent.getColumns()!=null) && 
							(tableEvent.getColumns()[1].toString().contains("eth0"))){
								long nowInOctect=tableEvent.getColumns()[2].getVariable().toLong();
								long nowOutOctect=tableEvent.getColumns()[3].getVariable().toLong();
								long nowTime=System.nanoTime();
								long interval=nanosToMillis(nowTime-previousTime);
								// Unchanged counters keep the last rates; previousTime is not
								// moved, so after 16 seconds without change both rates drop to
								// zero.
								if((nowInOctect==previousInOctect) && (nowOutOctect==previousOutOctect)){
									if(interval>16000){
										lastInRate=0;
										lastOutRate=0;
									}
								}else{
									if(previousInOctect!=-1)
										lastInRate=(nowInOctect-previousInOctect)/interval;
									if(previousOutOctect!=-1)
										lastOutRate=(nowOutOctect-previousOutOctect)/interval;
									previousInOctect=nowInOctect;
									previousOutOctect=nowOutOctect;
									previousTime=nowTime;
								}
								// A negative rate, as when a counter goes back, is shown as 0; the
								// long is narrowed to int.
								thePoints.setY(0, lastInRate<0?0:(int)lastInRate);
								thePoints.setY(1, lastOutRate<0?0:(int)lastOutRate);
						   } 
						}
					}
					thePoints.setXpos(System.currentTimeMillis());
					return thePoints;
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
		// Reached for any index other than 1, 2 or 3 and after an IOException.
		return new YPoints(1);
	}
	private long nanosToMillis(long nanoseconds){
		// Integer division truncates, so 2,999,999 ns becomes 2 ms.
		return nanoseconds/1000000;
	}
}
