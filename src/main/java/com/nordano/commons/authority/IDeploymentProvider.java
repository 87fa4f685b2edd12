package com.nordano.commons.authority;

import java.util.List;
import java.util.Map;

/**
 * @brief 
 *
 * 部署点提供器接口 描述部署点提供需要实现的方法
 *
 * @note
 *
 *
 */
public interface IDeploymentProvider {
	
	/**
	 * 初始化部署点
	 */
	void initDeploymentTree();
	
	/**
	 * 取得所有被选中的部署点
	 * @return Map<String, List<String>>
	 */
	Map<String, List<String>> getDeploymentPoints();
	
	/**
	 * 取消所有的选中状态
	 */
	void deChecked();
}
