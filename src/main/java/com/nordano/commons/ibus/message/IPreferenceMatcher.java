package com.nordano.commons.ibus.message;

/**
 * Decides whether a preference applies to a message ID with its source and destination addresses.
 */
public interface IPreferenceMatcher {
	/**
	 * 消息匹配器，匹配消息ID
	 * @param msgID
	 * @return
	 */
	boolean match(long msgID,int src,int dest);
}
