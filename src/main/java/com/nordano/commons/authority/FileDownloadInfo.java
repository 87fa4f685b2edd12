package com.nordano.commons.authority;

/**
 * 文件下载信息类
 *
 *
 *@brief
 *@note
 */
public class FileDownloadInfo {
	/**
	 * 节点ID
	 */
	private long nodeId;
	
	/**
	 * 参数类型
	 */
	private int paraType;
	
	/**
	 * 操作类型
	 * 
	 */
	private int operationType;
	/**
	 * @return the nodeId
	 */
	public long getNodeId() {
		return nodeId;
	}

	/**
	 * @param nodeId the nodeId to set
	 */
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * @return the paraType
	 */
	public int getParaType() {
		return paraType;
	}

	/**
	 * @param paraType the paraType to set
	 */
	public void setParaType(int paraType) {
		this.paraType = paraType;
	}

	/**
	 * @return the operationType
	 */
	public int getOperationType() {
		return operationType;
	}

	/**
	 * @param operationType the operationType to set
	 */
	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}
	
}
