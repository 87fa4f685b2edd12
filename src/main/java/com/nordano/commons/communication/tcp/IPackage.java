/*
 * Packet contract: raw bytes in and out, length, and sender address.
 */
package com.nordano.commons.communication.tcp;

public interface IPackage {
	public byte[] toByte();
	public void setTcpPkgByBytes(byte[] data);
	public int getPackageLength();
	public void setSourceIp(String sourceIp);
	public String getSourceIp();
}
