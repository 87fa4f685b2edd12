/*
 * Hooks that adjust each package, and each reply given the request it answers.
 */
package com.nordano.commons.ibus.protocol;

public interface IProtocolMessageWraper {
	public void wrap(IProtocolMessage pkg) ;
	public void responseWrap(IProtocolMessage pkg, IProtocolMessage requst);
}
