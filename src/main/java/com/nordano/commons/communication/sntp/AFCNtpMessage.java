/*
 * Holds a decoded NtpMessage with the clock offset and round-trip delay that SNTPUtil.getTime
 * derives from it, both in seconds; getCurrentTime turns the offset into a corrected clock in
 * milliseconds.
 */
package com.nordano.commons.communication.sntp;

public class AFCNtpMessage {
    private NtpMessage ntpMessage;
    
    private double localClockOffset;
    private double roundTripDelay;
    
    public AFCNtpMessage(NtpMessage ntpMessage) {
    	this.ntpMessage = ntpMessage;
    }
    
    public NtpMessage getNtpMessage() {
        return ntpMessage;
    }
    public void setNtpMessage(NtpMessage ntpMessage) {
        this.ntpMessage = ntpMessage;
    }

    public double getLocalClockOffset() {
        return localClockOffset;
    }
    public void setLocalClockOffset(double localClockOffset) {
        this.localClockOffset = localClockOffset;
    }
    public double getRoundTripDelay() {
        return roundTripDelay;
    }
    public void setRoundTripDelay(double roundTripDelay) {
        this.roundTripDelay = roundTripDelay;
    }
    
    /**
     * 获取当前时间戳
     */
    public long getCurrentTime() {
    	// The offset is in seconds, so it is scaled to milliseconds: an offset of 1.5 gives the
    	// local clock plus 1500 ms, and the cast drops any fraction.
    	return (long)(System.currentTimeMillis() + this.localClockOffset * 1000);
	}
}
