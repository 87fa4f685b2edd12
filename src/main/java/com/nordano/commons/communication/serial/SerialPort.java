/*
 * Adapts SerialConnection to IConnection and pushes incoming bytes to an IDataReceived listener.
 * The constructor configures and opens the port, then starts a PortReader thread. That thread
 * reads up to 256 bytes at a time, hex-logs them and hands a copy to the listener, sleeping 10 ms
 * when nothing arrives. close stops the reader and closes the port; open does nothing because the
 * port is already open after construction.
 */
package com.nordano.commons.communication.serial;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SerialPort implements IConnection {

	private static Log logger = LogFactory.getLog("tpLog");

	/**
	 * Cleared by finalize to end the reader loop.
	 */
	private boolean isRun = true;

	protected SerialConnection connection = new SerialConnection();

	protected Thread thread;

	protected IDataReceived dataReceived;

	class PortReader implements Runnable {
		@Override
		public void run() {
			byte[] buffer = new byte[256];
			while (isRun) {
				int length = connection.read(buffer, 0, 256);
				if (length > 0) {

					// Copy only the bytes read, because buffer is reused on the next pass.
					byte[] data = new byte[length];
					for (int i = 0; i < length; i++) {
						data[i] = buffer[i];
					}

					// 把数据转换位16进制的输出
					StringBuffer s = new StringBuffer();
					// Each byte is shown as two uppercase hex digits plus a space, zero-padded:
					// 0x0A becomes "0A ".
					for (int i = 0; i < data.length; i++) {
						if (Integer.toHexString(data[i] & 0xFF).length() > 1)
							s.append(Integer.toHexString(data[i] & 0xFF)
									.toUpperCase() + " ");
						else
							s.append("0"
									+ Integer.toHexString(data[i] & 0xFF)
											.toUpperCase() + " ");
					}
					logger.debug("读取数据：" + s.toString());

					// The listener is read per chunk, so one set after construction receives later
					// data; earlier bytes are only logged.
					if (dataReceived != null) {
						dataReceived.received(data);
					}
				} else {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}

	/**
	 * 根据串口参数初始化连接
	 * 
	 * @param portIndex
	 *            串口端口参数
	 * @param bautRate
	 *            串口波特率参数
	 * @param dataBits
	 *            串口数据位参数
	 * @param stopBits
	 *            串口停止位参数
	 * @param parityCheck
	 *            串口检验参数
	 */
	public SerialPort(int portIndex, int bautRate, int dataBits, int stopBits,
			int parityCheck) {
		connection.setPortIndex(portIndex);
		connection.setBautRate(bautRate);
		connection.setDataBits(dataBits);
		connection.setStopBits(stopBits);
		connection.setParityCheck(parityCheck);
		connection.initialize();

		thread = new Thread(new PortReader());
		thread.start();
	}

	/**
	 * 写串口
	 * 
	 * @param data
	 */
	public void write(byte[] data) {
		// 把数据转换位16进制的输出
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			if (Integer.toHexString(data[i] & 0xFF).length() > 1)
				s.append(Integer.toHexString(data[i] & 0xFF).toUpperCase()
						+ " ");
			else
				s.append("0"
						+ Integer.toHexString(data[i] & 0xFF).toUpperCase()
						+ " ");
		}

		logger.debug("发送数据：" + s.toString());

		connection.write(data, 0, data.length);
	}

	/**
	 * 写串口
	 * 
	 * @param data
	 */
	public void write(byte[] data, int pos, int len) {
		connection.write(data, pos, len);
	}

	/**
	 * 读串口
	 */
	public int read() {
		return connection.read();
	}

	@Override
	protected void finalize() throws Throwable {
		isRun = false;
		thread.stop();
		connection.closePort();
	}

	@Override
	public IDataReceived getDataReceived() {
		return dataReceived;
	}

	@Override
	public void setDataReceived(IDataReceived dataReceived) {
		this.dataReceived = dataReceived;
	}

	public void open() {
	}

	/**
	 * 关闭串口
	 */
	public void close() {
		try {
			finalize();
		} catch (Throwable e) {
			logger.error("SerialPort close error:", e);
		}
	}


}
