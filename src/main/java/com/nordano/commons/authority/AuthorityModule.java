/*
 * Static helpers that answer deployment questions about roles and users. Each one fetches
 * role-to-deploy or user-to-deploy links from the user service held in a static field, turns each
 * long deploy id into its decimal string, and asks the XML tree utility singleton for names or
 * types. The membership checks build on each other: a user matches when any of its roles owns a
 * deploy id in the selected list. The function check combines the runtime's handler-less action
 * list with the function rights of the application's current user. The service is fetched from the
 * bean factory when the class initializes, and setUserService can replace it.
 */
package com.nordano.commons.authority;

import com.nordano.commons.application.Application;
import com.nordano.commons.authority.config.AuthorityAction;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserToDeploy;
import com.nordano.commons.authority.service.IUserService;
import com.nordano.commons.authority.utils.XMLTreeUtils;
import com.nordano.commons.spring.BeanFactoryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 
 *
 * 权限模块辅助类，提供用户、角色与部署点相关的查询方法
 *
 * @note
 *
 *
 */

public class AuthorityModule {
	/**
	 * Looked up once, at class initialization. Every query method reads it through getUserService,
	 * so a service set later with setUserService is used by all calls after that.
	 */
	private static IUserService userService = (IUserService) BeanFactoryUtil.getBean("userService");// 用户服务接口
	
	/**
	 * Editor modes carry the int codes 0, 1 and 2, which getModeType returns.
	 */
	public enum EDITOR_MODE {
		ADD(0), ALTER(1), VIEW(2);

		private int modeType;

		private EDITOR_MODE(int modeType) {
			this.modeType = modeType;
		}

		public int getModeType() {
			return this.modeType;
		}
	}

	public static String DELOYMENT_CONFIG_PATH = "/DeploymentTree.xml";
	public static String FUNTION_CONFIG_PATH = "/FunctionTree.xml";
	public static String DEFAULT_CONFIG_PATH = "/DefaultAuthorityConfig.xml";
	public static String SINGLE = "single";
	public static String MULTIPLE = "multiple";
	
	
	
	//获取角色的部署点类型
	public static String  getDeploymentTypeByRole(TapRole role){
		
		// Each long deploy id is turned into its decimal string because the tree utility takes
		// string ids.
		List<TapRoleToDeploy>  deployList = getUserService().getTapRoleToDeployByRoleId(role.getRoleId());
		List<String> tempDeploymentPointList  = new ArrayList<String>();
		

		for(TapRoleToDeploy tapRoleToDeploy : deployList){
			String deployId = Long.toString(tapRoleToDeploy.getDeployId());
			tempDeploymentPointList.add(deployId);
		}
		return XMLTreeUtils.getInstace().getDeploymentTypeByDeploymentPoint(tempDeploymentPointList);
	}
	
	//获取用户的部署点名称,部署点ID为0时表示线路中心
	public static String getDeploymentNamesByUser(TapUser user){
		StringBuffer names = new StringBuffer();
		List<TapUserToDeploy> deployList = getUserService().getTapUserToDeployByUserId(user.getUserId());
		// Each name is followed by ";", so the result ends with a separator; an empty link list
		// gives "".
		for(TapUserToDeploy tapUserToDeploy :deployList){
			// Id 0 is written as the fixed centre label and is not looked up in the tree. Ids 0
			// and 5 give "线路中心;" followed by the tree name of "5" and ";".
			if(tapUserToDeploy.getDeployId() == 0){
				names.append("线路中心;");
			}else{
				names.append(XMLTreeUtils.getInstace().getDeploymentNameByDeploymentId(Long.toString(tapUserToDeploy.getDeployId())));
				names.append(";");
			}
		}
		return names.toString();
	}
	
	//用户是否在部署点
	public static boolean isUserInSelectedDeployments(List<String> selectedDeployList,TapUser user){
		boolean flag = false;
		//获取用户拥有的角色
		List<TapRole> roleList = getUserService().getTapUserRoleByUserId(user.getUserId());
		// Stops at the first role that owns a selected deployment; a user with no roles gives
		// false.
		for(TapRole tapRole : roleList){
			flag = AuthorityModule.isRoleInSelectedDeployments(selectedDeployList,tapRole);
			if(true == flag){
				break;
			}
		}
		return flag;
	}
	
	//是否是角色拥有的部署点
	public static boolean isRoleInSelectedDeployments(List<String> selectedDeployList,TapRole role){
		boolean flag = false;
		List<TapRoleToDeploy>  deployList = getUserService().getTapRoleToDeployByRoleId(role.getRoleId());
		for(TapRoleToDeploy tapRoleToDeploy : deployList){
			String deployId = Long.toString(tapRoleToDeploy.getDeployId());
			// The match is on the decimal string, so the selected list must hold ids such as "12"
			// with no padding or spaces.
			if(true == selectedDeployList.contains(deployId)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	//获取角色的部署点名称
	public static String getDeploymentNamesByRole(TapRole role){
		StringBuffer names = new StringBuffer();
		List<TapRoleToDeploy>  deployList = getUserService().getTapRoleToDeployByRoleId(role.getRoleId());
		for(TapRoleToDeploy tapRoleToDeploy : deployList){
			// Unlike the user version, id 0 gets no special label here and is passed to the tree
			// lookup like any other id.
			names.append(XMLTreeUtils.getInstace().getDeploymentNameByDeploymentId(Long.toString(tapRoleToDeploy.getDeployId())));
			names.append(";");
		}
		return names.toString();
	}
	
	
	
	//获取所有树节点的部署点类型名称,以"/"分隔
	public static String getDeploymentTypeNamesWithSeparator(){
		List<String> typeNameList = XMLTreeUtils.getInstace().getDeploymentTypeNameList();
		StringBuffer deploymentTypeNames = new StringBuffer();
		// A null type list gives an empty string.
		if(typeNameList!=null){
			for(String typeName : typeNameList){
				deploymentTypeNames.append(typeName);
				deploymentTypeNames.append("/");
			}
			// Drops the "/" left after the last name, so the list ["A", "B"] becomes "A/B".
			deploymentTypeNames.deleteCharAt(deploymentTypeNames.length()-1);
		}
		return deploymentTypeNames.toString();
	}
	
	//判断功能是否存在于配置的基本功能中，且当前用户拥有该功能权限
	public static boolean isContainsInConfig(String functionName){
		boolean flag = false;
		List<AuthorityAction> list = AuthorityRuntime.getBasicAuthorityFunctions();
		for(AuthorityAction authorityAction:list){
			String name = authorityAction.getName();
			if(name==null){
				continue;
			}
			// Both names are trimmed and then compared exactly, with case. A name that matches but
			// is not granted does not end the loop, so a later action with the same name can still
			// make the result true.
			if(functionName.trim().equals(name.trim())){
				//再判断当前用户权限中是否包含该权限
				boolean valid = Application.getUser().hasFunction(authorityAction.getFunctionID());
				if(valid){
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	
	
	/**
	 * 设置接口
	 * @param userService
	 */
	public static void setUserService(IUserService userService) {
		// Replaces the service for every static method of this class.
		AuthorityModule.userService = userService;
	}

	/**
	 * 获取服务
	 * @return
	 */
	public static IUserService getUserService() {
		return userService;
	}
	
}
