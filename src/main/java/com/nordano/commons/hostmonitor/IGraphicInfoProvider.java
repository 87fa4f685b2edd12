/*
 * Returns one YPoints chart sample for the series selected by an int.
 */
package com.nordano.commons.hostmonitor;

import com.nordano.commons.ui.graphic.YPoints;

public interface IGraphicInfoProvider {
	public YPoints getGraphicInfo(int type);
}
