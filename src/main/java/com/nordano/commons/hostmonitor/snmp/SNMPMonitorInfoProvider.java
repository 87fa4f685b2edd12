/*
 * Builds a titled snapshot of a host over SNMP v2c as MonitorInfo entries. getMonitorInfo sends
 * one GETNEXT carrying every oidScalar binding, maps replies to titles by position, folds three
 * memory replies into one free-memory figure, then walks the storage table and adds label, free KB
 * and free percent for each fixed disk of nonzero size. Because replies and titles are matched by
 * index, reordering oidScalar or titles changes which value lands under which label. An
 * IOException is printed and whatever was collected is returned.
 */
package com.nordano.commons.hostmonitor.snmp;

import com.nordano.commons.hostmonitor.IMonitorInfoProvider;
import com.nordano.commons.hostmonitor.MonitorInfo;

import java.io.IOException;
import java.util.ArrayList;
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

public class SNMPMonitorInfoProvider implements IMonitorInfoProvider {
	public static final String hrSystemUptime = ".1.3.6.1.2.1.25.1.1";
	public static final String hrSystemDate = ".1.3.6.1.2.1.25.1.2";
	public static final String hrSystemInitialLoadParameters = ".1.3.6.1.2.1.25.1.4";
	public static final String hrSystemNumUsers = ".1.3.6.1.2.1.25.1.5";
	public static final String hrSystemProcesses = ".1.3.6.1.2.1.25.1.6";
	public static final String hrMemorySize = ".1.3.6.1.2.1.25.2.2";
	public static final String hrSystem = ".1.3.6.1.2.1.25";
	public static final String defaultCommunity = "public";
	public static final String sysName = "1.3.6.1.2.1.1.4.0";
	public static final String sysUpTimeInstance = "1.3.6.1.2.1.1.2.0";
	public static final String memAvailReal = ".1.3.6.1.4.1.2021.4.6";
	public static final String memBuffer = ".1.3.6.1.4.1.2021.4.14";
	public static final String memCached = ".1.3.6.1.4.1.2021.4.15";
	public static final String memAvailSwap = ".1.3.6.1.4.1.2021.4.4";
	public static final String tcpCurrEstab = "1.3.6.1.2.1.6.9";
	public static final String hrStorageFixedDisk = "1.3.6.1.2.1.25.2.1.4";
	/**
	 * Reply positions follow this order, and getMonitorInfo reads them by those positions.
	 */
	public static final String oidScalar[] = { sysName, sysUpTimeInstance,
			hrSystemNumUsers, hrSystemProcesses, hrMemorySize, memAvailReal,
			memBuffer, memCached, memAvailSwap, tcpCurrEstab };
	/**
	 * Titles 0 to 6 and 10 label scalar results; 7 to 9 repeat for each fixed disk.
	 */
	public static final String titles[] = { "主机名称", "系统运营时间", "系统用户数量", "系统当前进程数",
			"系统内存大小", "剩余物理内存(KB)", "剩余虚拟内存(KB)", "挂载点", "剩余空间(KB)", "剩余率%",
			"TCP连接数" };
	private CommunityTarget target;
	private Snmp snmp;

	public SNMPMonitorInfoProvider(String ipAddress) {
		this(ipAddress, defaultCommunity);
	}

	/**
	 * Agent on UDP port 161, two retries, 10 second timeout; an IOException is only printed and
	 * the instance is still created.
	 */
	public SNMPMonitorInfoProvider(String ipAddress, String community) {
		try {
			Address targetAddress = GenericAddress.parse("udp:" + ipAddress
					+ "/161");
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
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<MonitorInfo> getMonitorInfo() {
		ArrayList<MonitorInfo> monitors = new ArrayList<MonitorInfo>(
				titles.length);
		try {
			PDU command = new PDU();
			command.setType(PDU.GETNEXT);
			for (String oidString : oidScalar) {
				command.add(new VariableBinding(new OID(oidString)));
			}
			ResponseEvent responseEvent = snmp.send(command, target);
			// With no response the scalar entries are skipped and only disk entries can follow.
			if (responseEvent != null && responseEvent.getResponse() != null) {
				Vector<VariableBinding> vList = responseEvent.getResponse()
						.getVariableBindings();
				// The first five replies pair one-to-one with titles 0 to 4 as plain text.
				for (int j = 0; j < 5; j++) {
					MonitorInfo monitorInfo = new MonitorInfo(titles[j], vList
							.get(j).getVariable().toString());
					monitors.add(monitorInfo);
				}
				// Entry 4 is parsed as an int and divided by 1024, so 8388608 becomes 8192 MB.
				monitors.get(4).setValue(
						Integer.parseInt(monitors.get(4).getValue()) / 1024 + " MB");
				// Free memory adds replies 5, 6 and 7, so 2000 + 500 + 1500 gives 4000 KB.
				long memFree = vList.get(5).getVariable().toLong()
						+ vList.get(6).getVariable().toLong()
						+ vList.get(7).getVariable().toLong();
				MonitorInfo memFreeInfo = new MonitorInfo(titles[5], String
						.valueOf(memFree)
						+ " KB");
				monitors.add(memFreeInfo);
				monitors.add(new MonitorInfo(titles[6], vList.get(8).getVariable()
						.toString()
						+ " KB"));
				// Reply 9 goes under the last title, past the disk titles 7 to 9.
				monitors.add(new MonitorInfo(titles[10], vList.get(9).getVariable()
						.toString()));
			}
			TableUtils tableUtils = new TableUtils(snmp,
					new DefaultPDUFactory());
			// The code uses columns by position: 1 type, 2 label, 3 unit size in bytes, 4 total
			// units, 5 used units.
			List<TableEvent> storageTable = tableUtils.getTable(target,
					new OID[] { new OID("1.3.6.1.2.1.25.2.3.1.1"),
							new OID("1.3.6.1.2.1.25.2.3.1.2"),
							new OID("1.3.6.1.2.1.25.2.3.1.3"),
							new OID("1.3.6.1.2.1.25.2.3.1.4"),
							new OID("1.3.6.1.2.1.25.2.3.1.5"),
							new OID("1.3.6.1.2.1.25.2.3.1.6"),
							new OID("1.3.6.1.2.1.25.2.3.1.7") }, null, null);
			for (TableEvent tableEvent : storageTable) {
				if (tableEvent == null) {
					continue;
				}
				if (tableEvent.getColumns() != null) {
					VariableBinding[] columns = tableEvent.getColumns();
					// Only rows whose type equals hrStorageFixedDisk are reported.
					if (columns[1].getVariable().toString().equals(hrStorageFixedDisk)) {
						// A zero-size disk is skipped, which also keeps the percentage below from
						// dividing by zero.
						if (columns[4].getVariable().toLong() == 0) {
							continue;
						}
						if (columns[5] != null) {
							monitors.add(new MonitorInfo(titles[7], columns[2]
									.getVariable().toString()));
							// Free KB: 1000 units, 400 used and 4096-byte units give 600*4096/1024
							// = 2400.
							monitors.add(new MonitorInfo(titles[8], String
									.valueOf((columns[4].getVariable().toLong()
											- columns[5].getVariable().toLong()) * columns[3].getVariable().toLong() / 1024)));
							// Free percent truncates: 600*100/1000 = 60.
							monitors.add(new MonitorInfo(titles[9], String
									.valueOf((columns[4].getVariable().toLong() - columns[5]
											.getVariable().toLong())
											* 100
											/ columns[4].getVariable().toLong())));
						}
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// May be empty or partial when the request fails or throws.
		return monitors;
	}

}
