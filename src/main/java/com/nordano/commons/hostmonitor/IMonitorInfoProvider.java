/*
 * Returns a list of MonitorInfo title and value entries on each call.
 */
package com.nordano.commons.hostmonitor;

import java.util.List;

public interface IMonitorInfoProvider {
	public List<MonitorInfo> getMonitorInfo();
}
