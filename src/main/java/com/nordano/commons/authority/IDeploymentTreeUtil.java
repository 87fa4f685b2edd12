package com.nordano.commons.authority;

/**
 * @brief 
 *
 * 获取所有部署点的工具类
 *
 * @note
 *
 *
 */
public interface IDeploymentTreeUtil {
	
	/**
	 * 初始化部署点信息
	 */
	public void initDeploymentInfo();
}
