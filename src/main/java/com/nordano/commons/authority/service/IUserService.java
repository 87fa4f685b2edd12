package com.nordano.commons.authority.service;

import com.nordano.commons.application.IService;
import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapRoleToFunc;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserMng;
import com.nordano.commons.authority.entity.TapUserToDeploy;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.authority.entity.TapUserpwdTrace;

import java.util.Date;
import java.util.List;

/**
 * UserService。
 */
public interface IUserService extends IService {

    /**
     * 清空表的方法。
     */
    void clearTable(Class clazz);

    /**
     * 导入XML 角色 表。
     * @param tapRoleList 角色集合
     * @param tapRoleToFuncList 角色对应功能集合
     * @param tapRoleToDeployList 角色对应部署点集合
     * @param tapUserList 用户列表
     * @param tapUserToRoleList 用户角色间关系
     */
    void SaveUserRoleList(List<TapRole> tapRoleList,
            List<TapRoleToFunc> tapRoleToFuncList,
            List<TapRoleToDeploy> tapRoleToDeployList,
            List<TapUser> tapUserList,
            List<TapUserToRole> tapUserToRoleList);

    /**
     * 导入XML 用户表。
     * @param tapRoleList 角色集合
     * @param tapRoleToFuncList 角色对应功能集合
     * @param tapUserToDeployList 用户对应部署点集合
     * @param tapUserList 用户列表
     * @param tapUserToRoleList 用户角色间关系
     */
    void SaveUserAndRoleList(List<TapRole> tapRoleList,
            List<TapRoleToFunc> tapRoleToFuncList,
            List<TapUserToDeploy> tapUserToDeployList,
            List<TapUser> tapUserList,
            List<TapUserToRole> tapUserToRoleList);

    /**
     * 根据User id 获取到用户实体。
     * @param userId 用户ID
     * @param detail 是否读取到User to Role .User to Deploy.Deploy 实体
     * @return TapUser User实体
     */
    TapUser getUserByUserId(String userId, boolean detail);

    /**
     * 根据User userName获取到用户实体。
     * @param userName 用户名
     * @return TapUser User实体
     */
    TapUser getUserByUserName(String userName);

    /**
     * update user.
     * @param tapUser tapUser
     */
    void updateTapUser(TapUser tapUser);

    /**
     * update user list.
     * @param tapUserList tapUserList
     */
    void updateTapUserList(List<TapUser> tapUserList);

    /**
     * save user and role
     * @param tapUser tapUser
     * @param roldIds role ids
     */
    void saveUserAndRole(TapUser tapUser, List<Long> roldIds);

    /**
     * get TapUser list by user.
     * @param tapUser 用户实体
     * @return UserList用户集合
     */
    List<TapUser> getTapUserListByRole(TapUser tapUser);

    /**
     * get all TapUser.
     * @return UserList用户集合
     */
    List<TapUser> getAllTapUser();

    /**
     * 根据 userId 获取到 TapUserToRole List.
     * @param userId 用户编号
     * @return List TapUserToRole
     */
    List<TapUserToRole> getTapUserToRoleByUserId(String userId);

    /**
     * 根据 userId 获取到 TapRole List.
     * @param userId 用户编号
     * @return List TapRole
     */
    List<TapRole> getTapUserRoleByUserId(String userId);

    /**
     * removeTapUserByUserId.
     * @param userId userId
     */
    void removeTapUserByUserId(String userId);

    /**
     * removeUserByUserId.
     * @param userId userId
     */
    void removeUserByUserId(String userId);

    /**
     * updateUserAndRoleRelation.
     * @param user User
     * @param roleIdList RoleIdList
     */
    void updateUserAndRoleRelation(TapUser user, List<Long> roleIdList);
    
    /**
     * updateUserAndRoleRelation.
     * @param user user
     * @param roleIdList RoleIdList
     * @param deplomentPoinList DeplomentPoinList
     */
    
    void updateUserAndRoleRelation(TapUser user, List<Long> roleIdList,
    		List<Long> deplomentPoinList);

    /**
     * 保存 TapRole  TapRoleToDeploy TapRoleToFunc
     * @param role TapRole
     * @param deplomentPoinList DeplomentPoinList
     * @param funs FunsList
     */
    void saveRoleInformation(TapRole role, List<Long> deplomentPoinList,
            List<Integer> funs);

    /**
     * saveUserToRoleAndDeploy.
     * @param tapUser tapUser
     * @param roldIds roldIds
     * @param deployIds deployIds
     */
    void saveUserToRoleAndDeploy(TapUser tapUser, List<Long> roldIds,
            List<Long> deployIds);

    /**
     * saveRoleAndFunction.
     * @param tapRole TapRole
     * @param funcIds FunsList
     */
    void saveRoleAndFunction(TapRole tapRole, List<Integer> funcIds);

    /**
     * updateRoleAndFunction.
     * @param tapRole TapRole
     * @param funcIds FunsList
     */
    void updateRoleAndFunction(TapRole tapRole, List<Integer> funcIds);

    /**
     * updateRoleAndFunction.
     * @param tapRole TapRole
     * @param deployIdList DeployIdList
     * @param funcIdList FuncIdList
     */
    void updateRoleAndFunction(TapRole tapRole, List<Long> deployIdList,
            List<Integer> funcIdList);

    /**
     * 根据授权书模式获取所有的角色列表.
     * @param modelType modelType:按具体模式获取
     * @return 角色列表
     */
    List<TapRole> getTapRoleByVersionType(Short modelType);

    /**
     * 获取所有的角色.
     * @return 角色列表
     */
    List<TapRole> getAllTapRole();

    /**
     * getTapUserToRoleByRoleId.
     * @param roleId roleId
     * @return list tapuser to role
     */
    List<TapUserToRole> getTapUserToRoleByRoleId(Long roleId);

    /**
     * getTapRoleToFuncByRoleId.
     * @param roleId roleId
     * @return list tap role to func
     */
    List<TapRoleToFunc> getTapRoleToFuncByRoleId(Long roleId);

    /**
     * 通过角色类型r_type获取到角色的数量和最大编号。
     * @param r_type 角色类型
     * @return 数量和最大编号
     */
    int[] getRoleCountAndMaxIdByRoleType(Short r_type);

    /**
     * 获取到TapRole表中角色编号最大的一个。
     * @return 最大的角色编号
     */
    int getRoleMaxRoleId();

    /**
     * removeTapRoleByRoleId。
     * @param roleId roleId
     */
    void removeTapRoleByRoleId(Long roleId);

    /**
     * removeRoleByRoleId.
     * @param roleId roleId
     */
    void removeRoleByRoleId(Long roleId);

    /**
     * 用户对应的功能
     */
    List<Integer> getFunctionList(String userId);

    /**
     * 用户对应的功能
     */
    List<Integer> getFunctionList(String userId, Long deployId,
            Short moduleType);

    /**
     * 保存TapUserPswInfo密码设定情况表信息
     */
    void saveTapUserPswInfo(TapUserpwdTrace tapUsePswInfo);

    /**
     * 获取所有TapUserPswInfo
     */
    List<TapUserpwdTrace> getAllTapUserPswInfo();

    /**
     * getTapRoleToDeployByRoleId.
     * @param roleId roleId
     * @return List TapRoleToDeploy
     */
    List<TapRoleToDeploy> getTapRoleToDeployByRoleId(Long roleId);

    /**
     * getTapUserToDeployByUserId.
     * @param userId userId
     * @return List TapUserToDeploy
     */
    List<TapUserToDeploy> getTapUserToDeployByUserId(String userId);

    /**
     * 根据role获取相关的tapRole.
     * @param tapRole tapRole
     * @return RoleList
     */
    List<TapRole> getTapRoleListByRole(TapRole tapRole);

    /**
     * 获取deploy对应的role.
     * @param deployId deployId
     * @return RoleList
     */
    List<TapRole> getTapRoleListByDeployId(Long deployId);

    /**
     * 获取密码设定情况信息.
     * @param startDate startDate
     * @return List TapUserpwdTrace
     */
    List<TapUserpwdTrace> getTapUserPswInfo(Date startDate);
    
    /**
     * 获取tapUser记录数
     * @return
     */
    int getTapUserMngCount();
    
    /**
     * 获取tapUser及其相关的tapRole列表
     * @param firstResult
     * @return
     */
    List<TapUserMng> getTapUserMng(Integer firstResult);
    
    /**
     * 修改用户密码.
     * @param userId userId
     * @param password password
     * @param confirmPassword ConfirmPassword
     * @return 成功返回为true  否则为false
     */
    boolean updateUserInfo(String userId, String password, String confirmPassword);
}
