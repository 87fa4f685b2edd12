/*
 * Table-walk listener that writes column 1 of each row, as an int, into successive slots of the
 * YPoints carried as the event's user object; finished marks completion and resets the slot
 * counter.
 */
package com.nordano.commons.hostmonitor.snmp;

import com.nordano.commons.ui.graphic.YPoints;

import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableListener;

class SampleTableListener implements TableListener {
	boolean isFinished = false;

	int count = 0;

	public void finished(TableEvent e) {
		this.isFinished = true;
		this.count = 0;
	}

	public boolean isFinished() {
		return this.isFinished;
	}

	public boolean next(TableEvent e) {
		YPoints y = ((YPoints) e.getUserObject());
		y.setY(count++, e.getColumns()[1].getVariable().toInt());
		return true;
	}
}
