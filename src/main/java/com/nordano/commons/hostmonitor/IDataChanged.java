/*
 * Declares one no-argument callback, DataChanged, for implementers to receive.
 */
package com.nordano.commons.hostmonitor;

public interface IDataChanged {
	
	public void DataChanged();
	
}
