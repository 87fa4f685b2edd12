/*
 * Opens one serial port through the gnu.io communications API and exposes its raw input and output
 * streams. Callers first set the port index, baud rate, data bits, stop bits and parity, then call
 * initialize. initialize maps the index to an OS port name, finds and opens that port, and applies
 * the settings. read and write then go straight to the streams, logging IOExceptions instead of
 * throwing, and closePort releases the port.
 */
package com.nordano.commons.communication.serial;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("rawtypes")
public class SerialConnection {

	private static Log logger = LogFactory.getLog(SerialConnection.class);

	private CommPortIdentifier portId;
	private gnu.io.SerialPort serialPort;
	private OutputStream outStream;
	private InputStream inStream;

	/**
	 * 串口
	 */
	private int portIndex;

	/**
	 * 波特率
	 */
	private int bautRate;

	/**
	 * 数据位
	 */
	private int dataBits;

	/**
	 * 停止位
	 */
	private int stopBits;

	/**
	 * 校验位
	 */
	private int parityCheck;

	public void initialize() {

		String port;

		try {

			String os = System.getProperty("os.name");
			// Any OS name starting with W is treated as Windows; for example, index 3 gives COM3
			// there and /dev/ttyS3 elsewhere.
			if (os.startsWith("w") || os.startsWith("W")) {
				port = "COM" + portIndex;
			} else {
				port = "/dev/ttyS" + portIndex;
			}

			logger.debug("串口<" + port + ">");

			// 获得通信端口
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList.nextElement();
				if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
					if (portId.getName().equals(port)) {

						logger.debug("获取串口<" + port + ">成功");

						// Opens under a fixed owner name, waiting up to 2000 ms if another owner
						// holds the port; a failure here lands in the outer catch.
						serialPort = (gnu.io.SerialPort) portId.open("Sunder",
								2000);

						logger.debug("打开串口成功");

						// 获取串口的读写流
						inStream = serialPort.getInputStream();
						outStream = serialPort.getOutputStream();

						logger.debug("获取串口读写流成功");

						try {
							serialPort.setSerialPortParams(bautRate, dataBits,
									stopBits, parityCheck);
							serialPort
									.setFlowControlMode(gnu.io.SerialPort.FLOWCONTROL_NONE);
							// The 100 ms receive timeout lets reads return without data instead of
							// blocking, so SerialPort's reader loop can recheck its run flag.
							serialPort.enableReceiveTimeout(100);
						} catch (Exception ex) {
							logger.error("串口参数的配置异常", ex);
							serialPort.setSerialPortParams(bautRate, dataBits,
									stopBits, parityCheck);
							serialPort
									.setFlowControlMode(gnu.io.SerialPort.FLOWCONTROL_NONE);
						}

						logger.debug("串口参数配置成功");

					}
				}
			}
			// No serial port with the computed name was found.
			if (serialPort == null) {
				throw new NoSuchPortException(port);
			}
		} catch (Exception e) {

			// Any failure closes a half-opened port and clears the field so a later initialize
			// starts fresh, then rethrows unchecked.
			if (serialPort != null) {
				serialPort.close();
				serialPort = null;
			}
			throw new RuntimeException(e);
		}
	}

	public void write(byte[] data) {
		write(data, 0, data.length);
	}

	public void write(byte[] data, int pos, int len) {
		try {
			outStream.write(data, pos, len);
		} catch (IOException e) {
			logger.error("往串口写数据异常", e);
		}
	}

	public int read() {
		try {
			return inStream.read();
		} catch (IOException e) {
			logger.error("往串口读取数据异常", e);
			// -1 is returned on IOException, the same value as end of stream.
			return -1;
		}
	}

	public int read(byte[] data, int pos, int len) {
		try {
			return inStream.read(data, pos, len);
		} catch (IOException e) {
			logger.error("往串口读取数据异常", e);
			return -1;
		}
	}

	public void closePort() {
		serialPort.close();
	}

	/**
	 * @return the 串口
	 */
	public int getPortIndex() {
		return portIndex;
	}

	/**
	 * @param portIndex
	 *            the 串口 to set
	 */
	public void setPortIndex(int portIndex) {
		this.portIndex = portIndex;
	}

	/**
	 * @return the 波特率
	 */
	public int getBautRate() {
		return bautRate;
	}

	/**
	 * @param bautRate
	 *            the 波特率 to set
	 */
	public void setBautRate(int bautRate) {
		this.bautRate = bautRate;
	}

	/**
	 * @return the 数据位
	 */
	public int getDataBits() {
		return dataBits;
	}

	/**
	 * @param dataBits
	 *            the 数据位 to set
	 */
	public void setDataBits(int dataBits) {
		this.dataBits = dataBits;
	}

	/**
	 * @return the 停止位
	 */
	public int getStopBits() {
		return stopBits;
	}

	/**
	 * @param stopBits
	 *            the 停止位 to set
	 */
	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}

	/**
	 * @return the 校验位
	 */
	public int getParityCheck() {
		return parityCheck;
	}

	/**
	 * @param parityCheck
	 *            the 校验位 to set
	 */
	public void setParityCheck(int parityCheck) {
		this.parityCheck = parityCheck;
	}

	/**
	 * @return the outStream
	 */
	public OutputStream getOutStream() {
		return outStream;
	}

	/**
	 * @param outStream
	 *            the outStream to set
	 */
	public void setOutStream(OutputStream outStream) {
		this.outStream = outStream;
	}

	/**
	 * @return the inStream
	 */
	public InputStream getInStream() {
		return inStream;
	}

	/**
	 * @param inStream
	 *            the inStream to set
	 */
	public void setInStream(InputStream inStream) {
		this.inStream = inStream;
	}

}
