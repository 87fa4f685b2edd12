/*
 * Initialises deployment information by delegating to initFormXmlFile on the shared XMLTreeUtils
 * instance.
 */
package com.nordano.commons.authority.utils;

import com.nordano.commons.authority.IDeploymentTreeUtil;

public class DefaultDeploymentTreeUtil implements IDeploymentTreeUtil {

	@Override
	public void initDeploymentInfo() {
		XMLTreeUtils.getInstace().initFormXmlFile();
	}

}
