/*
 * Holds the authority configuration, which is loaded once when the class initializes and exposed
 * mostly through a global parameter map that the static block builds. Most getters read one key
 * from that map and fall back to a default when the map or key is missing: "yes" flags, a default
 * password, a constraint type, a row count. Other getters build objects by reflection from class
 * names in the map or config: the forms, the deployment tree provider constructor, the business
 * log provider and the deployment tree utility. isTreeVisiable writes into the shared map, which
 * changes what isDefaultSelectedAllDeployments returns later.
 */
package com.nordano.commons.authority;

import com.nordano.commons.authority.config.AuthorityAction;
import com.nordano.commons.authority.config.AuthorityConfig;
import com.nordano.commons.authority.config.ConfigLoader;
import com.nordano.commons.authority.config.PropertyConfigItem;
import com.nordano.commons.authority.provider.DefaultBusinessLogProvider;
import com.nordano.commons.authority.utils.DefaultDeploymentTreeUtil;
import com.nordano.commons.exception.ApplicationException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Composite;

/**
 * @brief 
 *
 * 权限模块的运行时环境信息类
 *
 * 1. 封装了权限模块配置参数
 *
 */
public class AuthorityRuntime {
	
	/**
	 * Blank test for trimmed class names and handlers.
	 */
	private static final String EMPTY_STRING = "";
	
	private static final Logger logger =Logger.getLogger(AuthorityRuntime.class);
	
	/* 权限模块配置信息 */
	private static AuthorityConfig authorityConfig = (AuthorityConfig) ConfigLoader.getConfiguration(null, AuthorityConfig.class);
	
	/* 全局参数信息 */
	private static Map<String, Object> globalParameterMap;
	
	static {
		// Static initializers run in textual order, so authorityConfig is already loaded at this
		// point. The map stays null when the config has no global parameters, which is why every
		// getter below checks for null.
		List<PropertyConfigItem> globalParameters = authorityConfig.getGlobalParameters();
		
		if (globalParameters != null) {
			globalParameterMap = new HashMap<String, Object>();
			for (PropertyConfigItem element : globalParameters) {
				// Type checks ignore case. A null or "text" type stores the raw string; "Class"
				// stores a new instance; "Url" is skipped; any other type stores the raw string.
				if(element.getType()==null ||element.getType().equalsIgnoreCase("text")){
					globalParameterMap.put(element.getName(), element.getValue());
				}else if(element.getType().equalsIgnoreCase("Class")){
					try {
						// Created through the no-arg constructor while the class initializes. If
						// the class is missing or cannot be created, an error is logged and the
						// entry is left out of the map.
						Class<?> clazz=Class.forName(element.getValue());
						Object obj=clazz.newInstance();
						globalParameterMap.put(element.getName(), obj);
					} catch (ClassNotFoundException e) {
						logger.error("["+element.getName()+"]类参数Class"+element.getValue()+" 不存在");
					} catch (Exception e) {
						logger.error("["+element.getName()+"]类参数Class"+element.getValue()+" 实例化异常",e);
					}				
				}else if(!element.getType().equalsIgnoreCase("Url")){
					// Url类型的参数不存入全局参数
					globalParameterMap.put(element.getName(), element.getValue());
				}

			}
		}
	}
	
	public static AuthorityConfig getAuthorityConfig() {
		return authorityConfig;
	}

	/**
	 * 获取配置信息
	 * @return
	 */
	public static Map<String, Object> getGlobalParameterMap() {
		return globalParameterMap;
	}
	
	

	/**
	 * 取出部署点约束类型
	 * @return 部署点约束类型
	 */
	public static String getDeploymentPointConstraintType(){
		// Defaults to single. An accepted value is returned as written, so "MULTIPLE" comes back
		// in upper case and callers should compare it ignoring case.
		String constraintType = AuthorityModule.SINGLE;
		if(globalParameterMap != null) {
			Object value = globalParameterMap.get("DeploymentPointConstraint");
			if(value != null && 
					(value.toString().equalsIgnoreCase(AuthorityModule.SINGLE)||value.toString().equalsIgnoreCase(AuthorityModule.MULTIPLE))) {
				constraintType = value.toString();
			}
		}
		return constraintType;
	}

	/**
	 * 获取默认的用户登录密码
	 * @return 默认的用户登录密码
	 */
	public static String getDefaultUserPassword(){
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get("DefaultUserPassword");
		}
		// Used when the map or the key is absent.
		return value == null?"000000":value.toString();
	}
	
	/**
	 * 获取用户表单
	 * @return 用户表单
	 */
	public static ITapUserForm getTapUserForm(String value) {
		Object obj = null;
		if(globalParameterMap != null) {
			try {
				// The caller's key names the entry that holds the class name. A missing key makes
				// clazzName null, and the resulting exception is caught and rethrown as
				// ApplicationException.
				Object clazzName = globalParameterMap.get(value);
				Class<?> clazz = Class.forName(clazzName.toString());
				obj = clazz.newInstance();
			} catch (Exception e) {
				logger.error("获取用户Form失败", e);
				throw new ApplicationException("获取用户Form失败。");
			}
		}
		// Null comes back only when the global map itself is null.
		return obj == null?null:((ITapUserForm)obj);
	}
	
	/**
	 * 获取角色表单
	 * @return 角色表单
	 */
	public static ITapRoleForm getTapRoleForm() {
		Object obj = null;
		if(globalParameterMap != null) {
			try {
				// Same pattern as getTapUserForm, but with the fixed key TapRoleForm.
				Object clazzName = globalParameterMap.get("TapRoleForm");
				Class<?> clazz = Class.forName(clazzName.toString());
				obj = clazz.newInstance();
			} catch (Exception e) {
				logger.error("获取角色Form失败", e);
				throw new ApplicationException("获取角色Form失败。");
			}
		}
		return obj == null?null:((ITapRoleForm)obj);
	}
	
	/**
	 * 获取用户查询条件表单
	 * @return 用户查询条件表单
	 */
	public static ITapUserForm getTapUserSearchForm() {
		Object obj = null;
		if(globalParameterMap != null) {
			try {
				Object clazzName = globalParameterMap.get("TapUserSearchForm");
				Class<?> clazz = Class.forName(clazzName.toString());
				obj = clazz.newInstance();
			} catch (Exception e) {
				logger.error("获取用户查询Form失败", e);
				throw new ApplicationException("获取用户查询Form失败。");
			}
		}
		return obj == null?null:((ITapUserForm)obj);
	}
	
	/**
	 * 获取角色查询条件表单
	 * @return 角色查询条件表单
	 */
	public static ITapRoleForm getTapRoleSearchForm() {
		Object obj = null;
		if(globalParameterMap != null) {
			try {
				Object clazzName = globalParameterMap.get("TapRoleSearchForm");
				Class<?> clazz = Class.forName(clazzName.toString());
				obj = clazz.newInstance();
			} catch (Exception e) {
				logger.error("获取角色查询Form失败", e);
				throw new ApplicationException("获取角色查询Form失败。");
			}
		}
		return obj == null?null:((ITapRoleForm)obj);
	}
	
	/**
	 * 取出全局部署点树提供器类
	 * @return 全局部署点树提供器类
	 */
	public static Class<?> getDeploymentTreeProviderClass(){
		PropertyConfigItem dProvider = authorityConfig.getGlobleDeploymentTreeProvider();
		Class<?> clazz = null;
		// The class name comes from the item's name, not its value.
		String clazzName = dProvider != null ? dProvider.getName() : null;
		// A missing item or a blank name gives null without logging; a class that cannot be found
		// is logged and also gives null.
		if(dProvider != null && !clazzName.trim().equals(EMPTY_STRING)) {	
			try {
				clazz = Class.forName(clazzName);
			} catch (ClassNotFoundException e) {
				logger.error("找不到对应" + clazzName + "的类", e);
			}
		}
		return clazz;
	}
	
	/**
	 * 取出全局部署点树提供器类的构造器
	 * @return 全局部署点树提供器类的构造器
	 */
	public static Constructor<?> getDeploymentTreeProviderConstructor(){
		Constructor<?> constructor = null;
		Class<?> clazz = getDeploymentTreeProviderClass();
		if(clazz == null) {
			return null;
		}
		try {
			// The provider must have a public constructor taking a Composite and an int. If none
			// exists, the problem is logged and null is returned.
			constructor = clazz.getConstructor(Composite.class, int.class);
		} catch (SecurityException e) {
			logger.error("找不到对应" + clazz.getName() + "的构造器", e);
		} catch (NoSuchMethodException e) {
			logger.error("找不到对应" + clazz.getName() + "的构造器", e);
		}
		return constructor;
	}
	
	/**
	 * 取得已经定义的、未指定处理器的动作点列表
	 * @return 未指定处理器的动作点列表
	 */
	public static List<AuthorityAction> getBasicAuthorityFunctions(){
		// Returns a new list holding the actions whose handler is null or blank; it is empty when
		// no actions are configured.
		List<AuthorityAction> list = new ArrayList<AuthorityAction>();
		List<AuthorityAction> globleActions = getAuthorityConfig().getGlobleActions();
		if(globleActions == null || globleActions.isEmpty()) {
			return list;
		}
		for(AuthorityAction authorityAction : globleActions) {
			if(authorityAction.getHandler()== null || authorityAction.getHandler().trim().equals(EMPTY_STRING)) {
				list.add(authorityAction);
			}
		}
		return list;
	}
	
	/**
	 * 根据功能名称取出功能ID
	 * @return 第一个名称包含该功能名称的动作点的功能ID，找不到时返回null
	 */
	public static String getFunctionIdByName(String functionName){
		List<AuthorityAction> globleActions = getAuthorityConfig().getGlobleActions();
		if(globleActions == null || globleActions.isEmpty()) {
			return null;
		}
		for(AuthorityAction authorityAction : globleActions) {
			// Substring match in config order, with only the stored name trimmed: searching "User"
			// returns the id of the first action whose name contains it, such as "User Add".
			if(authorityAction.getName().trim().contains(functionName)) {
				return authorityAction.getFunctionID();
			}
		}
		return null;
	}
	
	/**
	 * 是否系统启动时默认全选所有的部署点
	 * @return true:系统启动时默认全选所有的部署点；否则，返回false
	 */
	public static boolean isDefaultSelectedAllDeployments(){
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get("DefaultSelectedAllDeployments");
		}
		// Only "yes", in any case, counts; values such as "true" give false.
		return value != null && value.toString().equalsIgnoreCase("yes");
	}
	
	
	/**
	 * 是否权限控制按钮启用用户复选框控制
	 * @return true:启用用户界面的复选框；否则，返回false
	 */
	public static boolean isSelectedFromXMLConfig(){
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get("SelectedFromXMLConfig");
		}
		return value != null && value.toString().equalsIgnoreCase("yes");
	}
	
	
	/**
	 * 用户界面双击是否启用查看界面
	 * @return true:启用查看界面；否则，返回false
	 */
	public static boolean isDoubleClickTable4View(){
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get("DoubleClickTable4View");
		}
		return value != null && value.toString().equalsIgnoreCase("yes");
	}
	
	/**
	 * 用户表格右键菜单是否可用
	 * @return true：可见；否则，返回false
	 */
	public static boolean isTableMenuVisiable(){
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get("TableMenuVisiable");
		}
		return value != null && value.toString().equalsIgnoreCase("yes");
	}
	
	/**
	 * 是否在用户维护界面显示部署点树
	 * @return true:显示部署点树；否则，返回false
	 */
	public static boolean isTreeVisiable() {
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get("TreeVisiable");
			// Whenever the map exists, this forces DefaultSelectedAllDeployments to "yes",
			// whatever TreeVisiable holds, so isDefaultSelectedAllDeployments returns true after
			// any call.
			globalParameterMap.put("DefaultSelectedAllDeployments", "yes");
		}
		if(value != null && value.toString().equalsIgnoreCase("yes")) {
			globalParameterMap.put("DefaultSelectedAllDeployments", "yes");
			return true;
		}
		return false;
	}
	
	/**
	 * 取出业务日志记录提供器
	 * @return 业务日志记录提供器
	 */
	public static IBusinessLogProvider  getBusinessLogProvider() {
		IBusinessLogProvider provider = null;
		
		PropertyConfigItem dProvider = authorityConfig.getBusinessLogProvider();
		Class<?> clazz = null;
		// The item's name holds the class name, and its optional value is a single constructor
		// argument.
		String clazzName = dProvider != null ? dProvider.getName() : null;
		if(dProvider != null && !clazzName.trim().equals(EMPTY_STRING)) {	
			try {
				clazz = Class.forName(clazzName);
				// An empty value uses the no-arg constructor; otherwise the public constructor
				// whose parameter type is the value's own runtime class is used.
				if(dProvider.getValue() == null || dProvider.getValue().equals(EMPTY_STRING)) {
					provider = (IBusinessLogProvider)clazz.newInstance();
				} else {
					Constructor c = clazz.getConstructor(dProvider.getValue().getClass());
					provider = (IBusinessLogProvider)c.newInstance(dProvider.getValue());
				}
			} catch (Exception e) {
				logger.error("获取" + clazzName + "日志记录提供器失败", e);
				// Any failure falls back to the default provider, so this method never returns
				// null.
				provider = new DefaultBusinessLogProvider();
			} 
		}else {
			provider = new DefaultBusinessLogProvider();
		}
		
		return provider;
	}
	
	public static IDeploymentTreeUtil getDeploymentTreeUtil() {
		PropertyConfigItem configUtil = authorityConfig.getDeploymentTreeUtil();
		Class<?> clazz = null;
		// A blank name gives the default utility. A class that fails to load or cast is logged and
		// null is returned, so callers must handle null.
		String clazzName = configUtil.getName();
		if(clazzName == null || clazzName.trim().equals(EMPTY_STRING)) {
			return new DefaultDeploymentTreeUtil();
		}
		try {
			clazz = Class.forName(clazzName);
			return (IDeploymentTreeUtil)clazz.newInstance();
		}  catch (Exception e) {
			logger.error("获取所有部署点工具类失败", e);
			return null;
		}
	}
	
	public static int getUserTableRow(String propertyName) {
		// Returns 0 when the map or key is missing or the value is not an integer; the value is
		// trimmed first, so " 20 " gives 20.
		int pageSize = 0;
		Object value = null;
		if(globalParameterMap != null) {
			value = globalParameterMap.get(propertyName);
		}
		if(value != null) {
			try {
				pageSize = Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				logger.error("获取用户表格显示条数失败", e);
			}
		}
		return pageSize;
	}
}
