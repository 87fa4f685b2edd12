/*
 * Holds the authority module settings that XStream reads from XML: a list of global parameters,
 * four provider or utility entries each described by a PropertyConfigItem, and a list of global
 * actions. The @XStreamAlias values give the XML element names, which in places differ from the
 * field names. For example, the globleActions field is read from a GlobalActions element, while
 * GlobleDeploymentTreeProvider keeps its spelling in the XML. A field stays null when its element
 * is absent, and the accessors only get and set the fields.
 */
package com.nordano.commons.authority.config;

import com.nordano.commons.config.ConfigurationItem;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

@XStreamAlias("AuthorityConfig")
public class AuthorityConfig extends ConfigurationItem {
	/**
	 * Each entry is one PropertyConfigItem element inside GlobalParameters.
	 */
	@XStreamAlias("GlobalParameters")
	private List<PropertyConfigItem> globalParameters;

	@XStreamAlias("GlobleDeploymentTreeProvider")
	private PropertyConfigItem globleDeploymentTreeProvider;

	@XStreamAlias("SpringContextProvider")
	private PropertyConfigItem springContextProvider;

	@XStreamAlias("BusinessLogProvider")
	private PropertyConfigItem businessLogProvider;

	@XStreamAlias("DeploymentTreeUtil")
	private PropertyConfigItem deploymentTreeUtil;

	@XStreamAlias("GlobalActions")
	private List<AuthorityAction> globleActions;

	public List<PropertyConfigItem> getGlobalParameters() {
		return globalParameters;
	}

	public void setGlobalParameters(List<PropertyConfigItem> globalParameters) {
		this.globalParameters = globalParameters;
	}

	public PropertyConfigItem getGlobleDeploymentTreeProvider() {
		return globleDeploymentTreeProvider;
	}

	public void setGlobleDeploymentTreeProvider(PropertyConfigItem globleDeploymentTreeProvider) {
		this.globleDeploymentTreeProvider = globleDeploymentTreeProvider;
	}

	public PropertyConfigItem getSpringContextProvider() {
		return springContextProvider;
	}

	public void setSpringContextProvider(PropertyConfigItem springContextProvider) {
		this.springContextProvider = springContextProvider;
	}

	public PropertyConfigItem getBusinessLogProvider() {
		return businessLogProvider;
	}

	public void setBusinessLogProvider(PropertyConfigItem businessLogProvider) {
		this.businessLogProvider = businessLogProvider;
	}

	public PropertyConfigItem getDeploymentTreeUtil() {
		return deploymentTreeUtil;
	}

	public void setDeploymentTreeUtil(PropertyConfigItem deploymentTreeUtil) {
		this.deploymentTreeUtil = deploymentTreeUtil;
	}

	public List<AuthorityAction> getGlobleActions() {
		return globleActions;
	}

	public void setGlobleActions(List<AuthorityAction> globleActions) {
		this.globleActions = globleActions;
	}

}
