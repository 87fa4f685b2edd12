/*
 * Stores and reads users, roles and their link rows (user-role, role-function, role-deploy point,
 * user-deploy point), plus password-change trace rows and user-management rows, all through the
 * inherited commonDAO. Most methods wrap an OPException from the DAO in an ApplicationException
 * with a message, so callers see one exception type. Methods that write a parent with its links
 * save the parent first and then read its id back to build the links. Methods that replace links
 * delete the old link rows and then insert one new row per list entry. Lookups differ on empty
 * results: some return null, others return the empty list as is.
 */
package com.nordano.commons.authority.service;

import com.nordano.commons.authority.entity.TapRole;
import com.nordano.commons.authority.entity.TapRoleToDeploy;
import com.nordano.commons.authority.entity.TapRoleToFunc;
import com.nordano.commons.authority.entity.TapUser;
import com.nordano.commons.authority.entity.TapUserMng;
import com.nordano.commons.authority.entity.TapUserToDeploy;
import com.nordano.commons.authority.entity.TapUserToRole;
import com.nordano.commons.authority.entity.TapUserpwdTrace;
import com.nordano.commons.exception.ApplicationException;
import com.nordano.commons.op.OPException;
import com.nordano.commons.util.lang.DateTimeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 用户权限服务类
 */
@Transactional(propagation = Propagation.REQUIRED)
@Service("userService")
public class UserService extends com.nordano.commons.service.Service implements IUserService {

	/**
	 * Empties a whole entity table with one bulk HQL delete built from the simple class name, so
	 * TapRole.class becomes "delete from TapRole"; this only works while the mapped entity name
	 * equals the simple class name.
	 */
	@Override
	public void clearTable(Class clazz) {
		String hql = new StringBuilder("delete from ").append(clazz.getSimpleName()).toString();
		try {
			this.commonDAO.removeObjs(hql);
		} catch (OPException e) {
			throw new ApplicationException(new StringBuilder("删除实体").append(clazz).append("失败。").toString(), e);
		}
	}

	/**
	 * 首先清空数据库中所有与用户权限相关的表记录，清除顺序为 角色与部署点关系表-->角色功能关系表-->用户角色关系表-->角色表-->用户表。
	 * 然后将参数传递过来的关于用户权限的各实体列表保存到数据库中，保存顺序为
	 * 角色-->角色与功能关系--->角色部署点关系表-->用户-->用户角色关系。
	 * 
	 * @param roleList
	 * @param funList
	 * @param depList
	 * @param userList
	 * @param roleIdList
	 */
	@Override
	public void SaveUserRoleList(List<TapRole> roleList, List<TapRoleToFunc> funList, List<TapRoleToDeploy> depList,
			List<TapUser> userList, List<TapUserToRole> roleIdList) {
		// Link tables are emptied before the role and user tables they point to; TapUserToDeploy
		// rows are not cleared by this method.
		this.clearTable(TapRoleToDeploy.class);
		this.clearTable(TapRoleToFunc.class);
		this.clearTable(TapUserToRole.class);
		this.clearTable(TapRole.class);
		this.clearTable(TapUser.class);
		// Roles are saved before the role links and users before the user-role links; a failure
		// stops at the first failing row, and rows saved earlier in this call stay in the session.
		try {
			this.saveObjList(roleList);
			this.saveObjList(funList);
			this.saveObjList(depList);
			this.saveObjList(userList);
			this.saveObjList(roleIdList);
		} catch (OPException e) {
			throw new ApplicationException("保存权限失败。", e);
		}
	}

	/**
	 * 首先清空数据库中所有与用户权限相关的表记录，清除顺序为 用户与部署点关系表-->角色功能关系表-->用户角色关系表-->角色表-->用户表。
	 * 然后将参数传递过来的关于用户权限的各实体列表保存到数据库中，保存顺序为
	 * 角色-->角色与功能关系--->用户部署点关系表-->用户-->用户角色关系。
	 * 
	 * @param roleList
	 * @param funList
	 * @param depList
	 * @param userList
	 * @param roleIdList
	 */
	@Override
	public void SaveUserAndRoleList(List<TapRole> roleList, List<TapRoleToFunc> funList, List<TapUserToDeploy> depList,
			List<TapUser> userList, List<TapUserToRole> roleIdList) {
		// Same sequence as SaveUserRoleList, but it clears user-deploy links instead of
		// role-deploy links; TapRoleToDeploy rows are left as they are.
		this.clearTable(TapUserToDeploy.class);
		this.clearTable(TapRoleToFunc.class);
		this.clearTable(TapUserToRole.class);
		this.clearTable(TapRole.class);
		this.clearTable(TapUser.class);
		try {
			this.saveObjList(roleList);
			this.saveObjList(funList);
			this.saveObjList(depList);
			this.saveObjList(userList);
			this.saveObjList(roleIdList);
		} catch (OPException e) {
			throw new ApplicationException("保存权限失败。", e);
		}
	}

	/**
	 * 辅助SaveUserRoleList方法的私有方法。 将指定对象列表依次保存在数据库中。
	 * 
	 * @param objList
	 */
	private void saveObjList(List<?> objList) throws OPException {
		// Saves one object at a time in list order and stops at the first OPException; an empty
		// list saves nothing.
		for (Object object : objList) {
			this.commonDAO.saveObj(object);
		}
	}

	/**
	 * 查询出相应用户 根据用户编号查询出相应用户。
	 * 
	 * @param userId
	 * @param valid
	 *            true表示只排除无效用户，false表示查询所有用户
	 * @return
	 */
	@Override
	public TapUser getUserByUserId(String userId, boolean valid) {
		try {
			String hql = null;
			// valid=true adds ifValid=0, so only rows with ifValid 0 count as valid users here.
			if (valid) {
				hql = "from TapUser u where u.userId=? and u.ifValid=0";
			} else {
				hql = "from TapUser u where u.userId=?";
			}
			List list = this.commonDAO.getEntityListHQL(hql, new Object[] { userId });
			// Only the first row is used; null is returned both when nothing matches and when the
			// first element is null.
			if (CollectionUtils.isNotEmpty(list) && list.get(0) != null) {
				return (TapUser) list.get(0);
			} else {
				return null;
			}
		} catch (OPException e) {
			throw new ApplicationException("获取用户信息失败。", e);
		}
	}

	/**
	 * 更新用户信息。
	 * 
	 * @param tapUser
	 *            TapUser实体。
	 */
	@Override
	public void updateTapUser(TapUser tapUser) {
		try {
			// Writes the whole entity back, so every property, null ones included, is passed to
			// the DAO as it stands.
			this.commonDAO.updateObj(tapUser);
		} catch (OPException e) {
			throw new ApplicationException("修改用户信息失败。", e);
		}
	}

	/**
	 * 批量更新用户信息。
	 * 
	 * @param userList
	 *            用户列表。
	 */
	@Override
	public void updateTapUserList(List<TapUser> userList) {
		// Each user is updated separately; the first failure throws and the remaining users are
		// skipped.
		for (TapUser tapUser : userList) {
			this.updateTapUser(tapUser);
		}
	}

	/**
	 * 保存用户信息，随之保存该用户对应的角色信息。
	 * 
	 * @param tapUser
	 *            TapUser实体。
	 * @param roleIdList
	 *            该用户对应的角色Id列表。
	 */
	@Override
	public void saveUserAndRole(TapUser tapUser, List<Long> roleIdList) {
		try {
			this.commonDAO.saveObj(tapUser);
			// The user id is read after the save, so any value the save sets on the entity is what
			// the link rows get.
			String userId = tapUser.getUserId();
			// One link row per list entry, in list order; an empty list saves the user with no
			// roles.
			for (Long roleId : roleIdList) {
				TapUserToRole temp = new TapUserToRole();
				temp.setUserId(userId);
				temp.setRoleId(roleId);
				this.commonDAO.saveObj(temp);
			}
		} catch (OPException e) {
			throw new ApplicationException("保存用户信息及对应其的角色编号失败。", e);
		}
	}

	/**
	 * 根据具体的用户信息获取对应的用户列表，然后将其返回。
	 * 
	 * @param user
	 *            用户的具体信息。
	 * @return 返回的用户列表。
	 */
	@Override
	public List<TapUser> getTapUserListByRole(TapUser user) {
		List<TapUser> userList = null;
		try {
			StringBuffer hqlBuffer = new StringBuffer();
			List<Object> params = new ArrayList<Object>();
			// Query by example: "where 1=1" lets every condition start with " and". For userId
			// "12" and userName "li" the query becomes "from TapUser t where 1=1 and str(t.userId)
			// like ? and str(t.userName) like ? order by t.userId" with params "12%" and "li%".
			hqlBuffer.append("from TapUser t where 1=1");
			// getDeclaredFields covers only fields declared on the runtime class, not inherited
			// ones, and each field name must be a mapped property name or the query fails.
			for (Field field : user.getClass().getDeclaredFields()) {
				// Needed because entity fields are private; without it field.get throws
				// IllegalAccessException.
				field.setAccessible(true);
				Object value = field.get(user);
				if (value != null) {
					appendRightLike(hqlBuffer, params, field.getName(), value);
				}
			}
			hqlBuffer.append(" order by t.userId");
			userList = this.commonDAO.getEntityListHQL(hqlBuffer.toString(), params.toArray());
		} catch (SecurityException e) {
			throw new ApplicationException("根据用户信息获取对应用户列表失败。", e);
		} catch (IllegalArgumentException e) {
			throw new ApplicationException("根据用户信息获取对应用户列表失败。", e);
		} catch (IllegalAccessException e) {
			throw new ApplicationException("根据用户信息获取对应用户列表失败。", e);
		} catch (OPException e) {
			throw new ApplicationException("根据用户信息获取对应用户列表失败。", e);
		}
		// An empty result is turned into null, so callers must check for null, not for an empty
		// list.
		return userList.isEmpty() ? null : userList;
	}

	/**
	 * 拼接右模糊匹配条件，匹配值以参数方式传入。
	 */
	private void appendRightLike(StringBuffer hqlBuffer, List<Object> params, String fieldName, Object value) {
		// str() turns the property into text so number and date properties can be matched with
		// like too; appending "%" makes it a prefix match, so "12" also matches "120" and "1234".
		hqlBuffer.append(" and str(t.").append(fieldName).append(") like ?");
		params.add(String.valueOf(value) + "%");
	}

	/**
	 * 获取所有用户的信息，组成list返回。
	 * 
	 * @return 所有用户的信息列表。
	 */
	@Override
	public List<TapUser> getAllTapUser() {
		try {
			// No placeholders, so an empty parameter array is passed; the empty list is returned
			// as is, never null.
			String hql = "from TapUser t  order by t.userId";
			return this.commonDAO.getEntityListHQL(hql, new Object[0]);
		} catch (OPException e) {
			throw new ApplicationException("获取所有用户信息失败。", e);
		}
	}

	/**
	 * 根据用户编号从数据库中查询所对应的角色编号信息。
	 * 
	 * @param userId
	 *            用户编号
	 * @return 对应角色编号信息列表
	 */
	@Override
	public List<TapUserToRole> getTapUserToRoleByUserId(String userId) {
		try {
			String hql = "from TapUserToRole t where t.userId=?";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { userId });
		} catch (Exception e) {
			throw new ApplicationException("根据用户编号获取对应的角色编号信息失败。", e);
		}
	}

	/**
	 * 根据用户编号获取对应的角色列表。
	 * 
	 * @param userId
	 *            用户编号。
	 * @return 相应的角色列表。
	 */
	@Override
	public List<TapRole> getTapUserRoleByUserId(String userId) {
		try {
			// Implicit join from the user's link rows to roles; to_number is passed through to the
			// database so role ids sort numerically, "2" before "10".
			String hql = "select r from TapRole r,TapUserToRole t where r.roleId=t.roleId and t.userId=? order by to_number(r.roleId)";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { userId });
		} catch (OPException e) {
			throw new ApplicationException("根据用户编号获取对应角色失败。", e);
		}
	}

	/**
	 * 根据用户编号删除表中的用户信息以及对应的角色编号信息。
	 * 
	 * @param userId
	 *            用户编号。
	 */
	@Override
	public void removeTapUserByUserId(String userId) {
		try {
			// Both lookups run before any delete; getUserByUserId(..., false) finds the user even
			// when it is marked invalid.
			List<TapUserToRole> tempList = this.getTapUserToRoleByUserId(userId);
			TapUser user = this.getUserByUserId(userId, false);
			// Link rows are removed before the user row they refer to.
			this.commonDAO.removeObjs(tempList);
			this.commonDAO.removeObj(user);
		} catch (OPException e) {
			throw new ApplicationException("根据用户编号删除用户信息及其对应的角色信息失败。", e);
		}
	}

	/**
	 * 根据用户编号删除表中的用户信息以及对应的角色编号信息和部署点信息。
	 * 
	 * @param userId
	 *            用户编号。
	 */
	@Override
	public void removeUserByUserId(String userId) {
		try {
			List<TapUserToRole> tempList = this.getTapUserToRoleByUserId(userId);
			TapUser user = this.getUserByUserId(userId, false);
			this.commonDAO.removeObjs(tempList);
			// The userId is parsed with Long.valueOf and put into the query text, so a non-numeric
			// id throws NumberFormatException, which the OPException catch does not handle.
			this.commonDAO.removeObjs(
					new StringBuilder("delete from TapUserToDeploy t where t.userId =").append(Long.valueOf(userId)).toString());
			this.commonDAO.removeObj(user);
		} catch (OPException e) {
			throw new ApplicationException("根据用户编号删除用户信息及其对应的角色信息失败。", e);
		}
	}

	/**
	 * 保存角色信息及其对应的功能编号信息。
	 * 
	 * @param tapRole
	 *            角色信息。
	 * @param functionList
	 *            对应功能编号信息列表。
	 */
	@Override
	public void saveRoleInformation(TapRole tapRole, List<Long> deploymentList, List<Integer> functionList) {
		try {
			this.commonDAO.saveObj(tapRole);
			// The role is saved before the id is read, so both link loops use the id the saved
			// entity holds.
			Long roleId = tapRole.getRoleId();
			// Deploy links are written first, then function links, one row per list entry; empty
			// lists add no rows.
			for (Long dpointId : deploymentList) {
				TapRoleToDeploy tapRoleToDeploy = new TapRoleToDeploy();
				tapRoleToDeploy.setDeployId(dpointId);
				tapRoleToDeploy.setRoleId(roleId);
				this.commonDAO.saveObj(tapRoleToDeploy);
			}
			for (Integer functionId : functionList) {
				TapRoleToFunc tapRoleToFunc = new TapRoleToFunc();
				tapRoleToFunc.setRoleId(roleId);
				tapRoleToFunc.setFuncCode(functionId);
				this.commonDAO.saveObj(tapRoleToFunc);
			}
		} catch (OPException e) {
			throw new ApplicationException("保存角色信息及对应其的功能号失败。", e);
		}
	}

	/**
	 * 保存用户信息，随之保存该用户对应的角色编号及部署点编号。
	 * 
	 * @param tapUser
	 *            TapUser实体。
	 * @param roleIdList
	 *            该用户对应的角色编号列表。
	 */
	@Override
	public void saveUserToRoleAndDeploy(TapUser tapUser, List<Long> roleIdList, List<Long> deploymentList) {
		try {
			// User first, then role links, then deploy links, all keyed by the saved user's id.
			this.commonDAO.saveObj(tapUser);
			String userId = tapUser.getUserId();
			for (Long roleId : roleIdList) {
				TapUserToRole temp = new TapUserToRole();
				temp.setUserId(userId);
				temp.setRoleId(roleId);
				this.commonDAO.saveObj(temp);
			}
			for (Long dpointId : deploymentList) {
				TapUserToDeploy tapUserToDeploy = new TapUserToDeploy();
				tapUserToDeploy.setDeployId(dpointId);
				tapUserToDeploy.setUserId(userId);
				this.commonDAO.saveObj(tapUserToDeploy);
			}
		} catch (OPException e) {
			throw new ApplicationException("保存用户信息及对应其的角色编号和部署点信息失败。", e);
		}
	}

	/**
	 * 保存角色信息，随之保存该角色对应的功能编号。
	 * 
	 * @param tapRole
	 *            TapRole实体。
	 * @param functionList
	 *            该角色对应的功能编号列表。
	 */
	@Override
	public void saveRoleAndFunction(TapRole tapRole, List<Integer> functionList) {
		try {
			// Same pattern as saveRoleInformation, but without deploy links.
			this.commonDAO.saveObj(tapRole);
			Long roleId = tapRole.getRoleId();
			for (Integer functionId : functionList) {
				TapRoleToFunc tapRoleToFunc = new TapRoleToFunc();
				tapRoleToFunc.setRoleId(roleId);
				tapRoleToFunc.setFuncCode(functionId);
				this.commonDAO.saveObj(tapRoleToFunc);
			}
		} catch (OPException e) {
			throw new ApplicationException("保存角色信息及对应其的功能号失败。", e);
		}
	}

	/**
	 * 根据参数对角色及其对应的功能编号关系进行修改。
	 * 
	 * @param tapRole
	 *            角色实体
	 * @param functionList
	 *            功能编号列表
	 */
	@Override
	public void updateRoleAndFunction(TapRole tapRole, List<Integer> functionList) {
		try {
			// Replace strategy: update the role, delete all its current function links, then
			// insert one per entry; an empty functionList leaves the role with no functions.
			this.commonDAO.updateObj(tapRole);
			List<TapRoleToFunc> tempList = this.getTapRoleToFuncByRoleId(tapRole.getRoleId());
			this.commonDAO.removeObjs(tempList);
			for (Integer functionId : functionList) {
				TapRoleToFunc tapRoleToFunc = new TapRoleToFunc();
				tapRoleToFunc.setRoleId(tapRole.getRoleId());
				tapRoleToFunc.setFuncCode(functionId);
				this.commonDAO.saveObj(tapRoleToFunc);
			}
		} catch (OPException e) {
			throw new ApplicationException("修改角色信息及对应其的功能号失败。", e);
		}
	}

	/**
	 * Also replaces the role's deploy links; both old link sets are deleted before any new row is
	 * inserted.
	 */
	@Override
	public void updateRoleAndFunction(TapRole tapRole, List<Long> deploymentList, List<Integer> functionList) {
		try {
			this.commonDAO.updateObj(tapRole);
			List<TapRoleToDeploy> depList = this.getTapRoleToDeployByRoleId(tapRole.getRoleId());
			this.commonDAO.removeObjs(depList);
			List<TapRoleToFunc> tempList = this.getTapRoleToFuncByRoleId(tapRole.getRoleId());
			this.commonDAO.removeObjs(tempList);
			for (Long deployId : deploymentList) {
				TapRoleToDeploy tapRoleToDeploy = new TapRoleToDeploy();
				tapRoleToDeploy.setRoleId(tapRole.getRoleId());
				tapRoleToDeploy.setDeployId(deployId);
				this.commonDAO.saveObj(tapRoleToDeploy);
			}
			for (Integer functionId : functionList) {
				TapRoleToFunc tapRoleToFunc = new TapRoleToFunc();
				tapRoleToFunc.setRoleId(tapRole.getRoleId());
				tapRoleToFunc.setFuncCode(functionId);
				this.commonDAO.saveObj(tapRoleToFunc);
			}
		} catch (OPException e) {
			throw new ApplicationException("修改角色信息及对应其的功能号失败。", e);
		}
	}

	/**
	 * 根据参数更新用户信息
	 * <p>
	 * 例子：比如用户总共有"1","2","3"三个角色，如果roleList只包含"1","2"两个角色，则在数据库中删除"3"角色，新建"1","2"角色,
	 * 如果roleList由于添加了其他角色，比如又添加了"5""6"的做法不变
	 * 
	 * @param tapUser
	 *            需要更新的用户实体
	 * @param roleList
	 *            该用户新拥有的角色列表
	 */
	@Override
	public void updateUserAndRoleRelation(TapUser tapUser, List<Long> roleList) {
		try {
			this.commonDAO.updateObj(tapUser);
			// The trailing comment means the user's existing role links are deleted first; every
			// role link is then rebuilt from roleList.
			List<TapUserToRole> tempList = this.getTapUserToRoleByUserId(tapUser.getUserId());// 先删除该用户对应的该表信息
			this.commonDAO.removeObjs(tempList);
			for (Long roleId : roleList) {
				TapUserToRole tapUserToRole = new TapUserToRole();
				tapUserToRole.setRoleId(roleId);
				tapUserToRole.setUserId(tapUser.getUserId());
				this.commonDAO.saveObj(tapUserToRole);
			}
		} catch (OPException e) {
			throw new ApplicationException("修改用户及其对应的角色关系失败。", e);
		}
	}

	/**
	 * Role links are fully replaced before deploy links are touched; an empty deploymentList
	 * removes all deploy points for the user.
	 */
	@Override
	public void updateUserAndRoleRelation(TapUser tapUser, List<Long> roleList, List<Long> deploymentList) {
		try {
			this.commonDAO.updateObj(tapUser);
			List<TapUserToRole> tempList = this.getTapUserToRoleByUserId(tapUser.getUserId());// 先删除该用户对应的该表信息
			this.commonDAO.removeObjs(tempList);
			for (Long roleId : roleList) {
				TapUserToRole tapUserToRole = new TapUserToRole();
				tapUserToRole.setRoleId(roleId);
				tapUserToRole.setUserId(tapUser.getUserId());
				this.commonDAO.saveObj(tapUserToRole);
			}
			List<TapUserToDeploy> deployList = this.getTapUserToDeployByUserId(tapUser.getUserId());// 先删除该用户对应的该表信息
			this.commonDAO.removeObjs(deployList);
			for (Long deployId : deploymentList) {
				TapUserToDeploy tapUserToDeploy = new TapUserToDeploy();
				tapUserToDeploy.setUserId(tapUser.getUserId());
				tapUserToDeploy.setDeployId(deployId);
				this.commonDAO.saveObj(tapUserToDeploy);
			}
		} catch (OPException e) {
			throw new ApplicationException("修改用户及其对应的角色关系失败。", e);
		}
	}

	/**
	 * 根据参数级别查询对应的角色列表。
	 * 
	 * @param versionType
	 * @return
	 */
	@Override
	public List<TapRole> getTapRoleByVersionType(Short versionType) {
		try {
			// The versionType argument is matched against roleType; results sort numerically by
			// role id.
			String hql = "from TapRole t where t.roleType=? order by to_number(t.roleId)";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { versionType });
		} catch (OPException e) {
			throw new ApplicationException("根据参数级别获取对应角色列表失败。", e);
		}
	}

	/**
	 * 根据角色id，名字，描述等信息获取对应的角色信息列表。
	 * 
	 * @param role
	 *            角色的部分具体信息。
	 * @return 表中对应的角色信息列表。
	 */
	@Override
	public List<TapRole> getTapRoleListByRole(TapRole role) {
		List<TapRole> roleList = null;
		try {
			StringBuffer hqlBuffer = new StringBuffer();
			List<Object> params = new ArrayList<Object>();
			// Same query-by-example build as getTapUserListByRole, applied to TapRole, with
			// numeric ordering by role id.
			hqlBuffer.append("from TapRole t where 1=1");
			for (Field field : role.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(role);
				if (value != null) {
					appendRightLike(hqlBuffer, params, field.getName(), value);
				}
			}
			hqlBuffer.append(" order by to_number(t.roleId)");
			roleList = this.commonDAO.getEntityListHQL(hqlBuffer.toString(), params.toArray());
		} catch (SecurityException e) {
			throw new ApplicationException("根据角色信息获取对应角色列表失败。", e);
		} catch (IllegalArgumentException e) {
			throw new ApplicationException("根据角色信息获取对应角色列表失败。", e);
		} catch (IllegalAccessException e) {
			throw new ApplicationException("根据角色信息获取对应角色列表失败。", e);
		} catch (OPException e) {
			throw new ApplicationException("根据角色信息获取对应角色列表失败。", e);
		}
		// An empty result becomes null here too.
		return roleList.isEmpty() ? null : roleList;
	}

	/**
	 * 获取所有角色信息。
	 * 
	 * @return 返回所有角色的信息列表。
	 */
	@Override
	public List<TapRole> getAllTapRole() {
		try {
			String hql = "from TapRole t order by to_number(t.roleId)";
			List<TapRole> list = this.commonDAO.getEntityListHQL(hql, new Object[0]);
			// Unlike getAllTapUser, an empty table gives null, not an empty list.
			return list.isEmpty() ? null : list;
		} catch (OPException e) {
			throw new ApplicationException("获取所有角色信息失败。", e);
		}
	}

	/**
	 * 根据角色Id从数据库中查询所对应的功能编号信息。
	 * 
	 * @param roleId
	 *            角色Id
	 * @return 对应功能编号信息列表
	 */
	@Override
	public List<TapRoleToFunc> getTapRoleToFuncByRoleId(Long roleId) {
		try {
			// Empty list when the role has no function links.
			String hql = "from TapRoleToFunc t where t.roleId=?";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { roleId });
		} catch (OPException e) {
			throw new ApplicationException("根据角色id获取对应的功能编号失败。", e);
		}
	}

	/**
	 * 查询出角色类型中最大角色编号数。
	 * 
	 * @return 角色类型中的最大角色编号。
	 */
	@Override
	public int getRoleMaxRoleId() {
		// Starts at 0, which is returned when the table has no rows (max then yields one null row)
		// or the DAO returns no rows at all.
		int roleId = 0;
		try {
			String hql = "select max(t.roleId) from TapRole t";
			List<Long> maxList = this.commonDAO.getEntityListHQL(hql, new Object[0]);
			if (CollectionUtils.isNotEmpty(maxList)) {
				if (maxList.get(0) == null) {
					return roleId;
				}
				// The Long is cast to int, so a maximum beyond int range does not come through
				// unchanged.
				roleId = (int) Long.valueOf(maxList.get(0)).longValue();
			}
			return roleId;
		} catch (Exception e) {
			throw new ApplicationException("获取角色中的最大id编号失败。", e);
		}
	}

	/**
	 * 根据参数级别查询对应角色列表中的角色个数和最大值。
	 * 
	 * @param versionType
	 *            参数级别。
	 * @return 角色个数和角色中的最大值。
	 */
	@Override
	public int[] getRoleCountAndMaxIdByRoleType(Short versionType) {
		try {
			// Index 0 gets the role count for the type and index 1 gets the largest role id for it
			// (0 when there is none); index 2 is left at 0.
			int[] number = new int[3];
			// versionType is appended to the query text; for 1 the query reads "select count(*)
			// from TapRole t where t.roleType=1".
			String chql = new StringBuilder("select count(*) from TapRole t where t.roleType=").append(versionType).toString();
			List<Long> countList = this.commonDAO.getEntityListHQL(chql, new Object[0]);
			if (countList.isEmpty()) {
				number[0] = 0;
			} else {
				number[0] = (int) Long.valueOf(countList.get(0)).longValue();
			}
			String mhql = new StringBuilder("select max(t.roleId) from TapRole t where t.roleType=").append(versionType).toString();
			List<Long> maxList = this.commonDAO.getEntityListHQL(mhql, new Object[0]);
			if (maxList.isEmpty()) {
				number[1] = 0;
			} else {
				number[1] = maxList.get(0) == null ? 0 : (int) Long.valueOf(maxList.get(0)).longValue();
			}
			return number;
		} catch (OPException e) {
			throw new ApplicationException("根据参数级别获取对应角色列表中的角色个数和最大值失败。", e);
		}
	}

	/**
	 * 根据角色Id,查询出对应的用户-角色信息列表。
	 * 
	 * @param roleId
	 *            角色编号。
	 * @return 该角色编号对应的用户-角色信息列表。
	 */
	@Override
	public List<TapUserToRole> getTapUserToRoleByRoleId(Long roleId) {
		try {
			// roleId is appended to the query text, so a null id gives "t.roleId=null".
			String hql = new StringBuilder("from TapUserToRole t where t.roleId=").append(roleId).toString();
			return this.commonDAO.getEntityListHQL(hql, new Object[0]);
		} catch (OPException e) {
			throw new ApplicationException("根据角色Id获取用户-角色信息列表失败。", e);
		}
	}

	/**
	 * 根据角色编号，删除该角色与部署点的关系、该角色和功能的关系以及角色本身。
	 * 
	 * @param roleId
	 *            角色编号。
	 */
	@Override
	public void removeTapRoleByRoleId(Long roleId) {
		try {
			// All three lists are read before anything is removed; deploy links go first, then
			// function links, then the role. User-role links for this role are not touched.
			List<TapRoleToFunc> funcList = this.getTapRoleToFuncByRoleId(roleId);
			List<TapRoleToDeploy> deployList = this.getTapRoleToDeployByRoleId(roleId);
			String hql = new StringBuilder("from TapRole t where t.roleId=").append(roleId).toString();
			List<TapRole> list = this.commonDAO.getEntityListHQL(hql, new Object[0]);
			this.commonDAO.removeObjs(deployList);
			this.commonDAO.removeObjs(funcList);
			this.commonDAO.removeObjs(list);
		} catch (OPException e) {
			throw new ApplicationException("根据角色编号进行删除角色，同时删除对应该角色的功能信息,对应角色的部署点信息失败。", e);
		}
	}

	/**
	 * 根据角色编号，删除角色与功能的关系删除角色。
	 * 
	 * @param roleId
	 *            角色编号。
	 */
	@Override
	public void removeRoleByRoleId(Long roleId) {
		try {
			// Removes only function links and the role; deploy links and user-role links for this
			// role remain.
			List<TapRoleToFunc> funcList = this.getTapRoleToFuncByRoleId(roleId);
			String hql = new StringBuilder("from TapRole t where t.roleId=").append(roleId).toString();
			List<TapRole> list = this.commonDAO.getEntityListHQL(hql, new Object[0]);
			this.commonDAO.removeObjs(funcList);
			this.commonDAO.removeObjs(list);
		} catch (OPException e) {
			throw new ApplicationException("根据角色编号进行删除角色，同时删除对应该角色的功能信息。", e);
		}
	}

	/**
	 * 根据用户ID，获取其未过期角色对应的功能编号列表
	 * 
	 * @param userId
	 *            用户编号。
	 */
	@Override
	public List<Integer> getFunctionList(String userId) {

		try {
			// Joins the user's role links to roles whose expirationDateTime is at or after now,
			// then to their function codes; a code granted by two roles shows up twice.
			String hql = "select f.funcCode from TapRoleToFunc f, TapUserToRole u , TapRole r  where u.userId=? and u.roleId=r.roleId and r.expirationDateTime>=? and f.roleId=r.roleId";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { userId, new Date() });
		} catch (Exception e) {
			// The cause is not attached, so the original exception is lost to callers.
			throw new ApplicationException("获取用户权限列表失败。");
		}

	}

	/**
	 * 根据用户ID，部署点ID，角色类型获取对应的功能编号列表
	 * 
	 * @param userId
	 *            用户编号。
	 * @param deployId
	 *            部署点编号。
	 * @param deploymentType
	 *            角色类型。
	 */
	@Override
	public List<Integer> getFunctionList(String userId, Long deployId, Short deploymentType) {

		try {
			// Adds two conditions: the role must be linked to the given deploy point and have the
			// given roleType. Parameters must follow placeholder order: userId, now, deployId,
			// deploymentType.
			String hql = "select f.funcCode from TapRoleToFunc f, TapUserToRole u, TapRole r, TapRoleToDeploy d "
					+ "where u.userId=? and u.roleId=r.roleId and r.expirationDateTime>=? and d.deployId=? and d.roleId=r.roleId "
					+ " and r.roleType=? and f.roleId=r.roleId";

			return this.commonDAO.getEntityListHQL(hql, new Object[] { userId, new Date(), deployId, deploymentType });
		} catch (Exception e) {
			throw new ApplicationException("获取用户权限列表失败。");
		}

	}

	/**
	 * Returns the first user with that exact name, or null when none matches; the cause is not
	 * attached on failure.
	 */
	@Override
	public TapUser getUserByUserName(String userName) {
		try {
			String hql = "from TapUser u where u.userName=?";
			List<TapUser> list = this.commonDAO.getEntityListHQL(hql, new Object[] { userName });
			if (list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (OPException e) {
			throw new ApplicationException("获取用户信息失败。");
		}
	}

	/**
	 * 保存或更新用户密码修改记录。
	 * 
	 * @param tapUserPsw
	 *            用户密码修改记录
	 */
	@Override
	public void saveTapUserPswInfo(TapUserpwdTrace tapUserPsw) {
		// Inserts a new trace record or updates an existing one; there is no try block, so
		// whatever the DAO throws reaches the caller unwrapped.
		commonDAO.saveOrUpdateObj(tapUserPsw);
	}

	/**
	 * 查询TapUserpwdTrace 表中的所有数据。
	 * 
	 * @return 返回表中的所有数据。
	 */
	@Override
	public List<TapUserpwdTrace> getAllTapUserPswInfo() {
		try {
			// An empty table gives null.
			String hql = "from TapUserpwdTrace t order by t.userId";
			List<TapUserpwdTrace> list = this.commonDAO.getEntityListHQL(hql, new Object[0]);
			if (!list.isEmpty()) {
				return list;
			} else {
				return null;
			}
		} catch (OPException e) {
			throw new ApplicationException("获取用户密码修改信息表中所有数据失败。", e);
		}
	}

	/**
	 * 查询TapUserpwdTrace 表中的数据。
	 * 
	 * @return 返回查询后的数据。
	 */
	@Override
	public List<TapUserpwdTrace> getTapUserPswInfo(Date business) {
		try {
			// Both bounds are exclusive, so a record whose effect time equals business exactly is
			// not returned; the upper bound is whatever DateTimeUtil.getDateDiff(business, 1)
			// returns.
			String hql = "from TapUserpwdTrace t where newUserpwdEffectTime > ? and newUserpwdEffectTime <? order by t.userId ";
			List<TapUserpwdTrace> list = this.commonDAO.getEntityListHQL(hql,
					new Object[] { business, DateTimeUtil.getDateDiff(business, 1) });
			if (!list.isEmpty()) {
				return list;
			} else {
				return null;
			}
		} catch (OPException e) {
			throw new ApplicationException("获取用户密码修改信息表中数据失败。", e);
		}
	}

	/**
	 * Returns the deploy links of one role; empty list when there are none.
	 */
	@Override
	public List<TapRoleToDeploy> getTapRoleToDeployByRoleId(Long roleId) {
		try {
			String hql = "from TapRoleToDeploy t where t.roleId=?";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { roleId });
		} catch (OPException e) {
			throw new ApplicationException("根据角色id获取对应的部署点编号失败。", e);
		}
	}

	/**
	 * Returns the deploy links of one user; empty list when there are none.
	 */
	@Override
	public List<TapUserToDeploy> getTapUserToDeployByUserId(String userId) {
		try {
			String hql = "from TapUserToDeploy t where t.userId=?";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { userId });
		} catch (OPException e) {
			throw new ApplicationException("根据用户id获取对应的部署点编号失败。", e);
		}
	}

	/**
	 * Roles linked to a deploy point, ordered numerically by role id.
	 */
	@Override
	public List<TapRole> getTapRoleListByDeployId(Long deployId) {
		try {
			String hql = "select b from TapRoleToDeploy a,TapRole b where a.roleId=b.roleId and a.deployId=? order by to_number(b.roleId)";
			return this.commonDAO.getEntityListHQL(hql, new Object[] { deployId });
		} catch (OPException e) {
			throw new ApplicationException("根据部署点id获取对应的角色信息失败。", e);
		}
	}

	/**
	 * Native SQL count whose first row is read as a Number; unlike most methods here, a DAO
	 * failure is only logged and 0 is returned, so 0 can mean an empty table or a failed query.
	 */
	@Override
	public int getTapUserMngCount() {
		String sql = "select count(*) from tap_user_mng ";
		try {
			List<Number> verCtrlList = commonDAO.getEntityListSQL(sql, new Object[0]);
			return verCtrlList.get(0).intValue();
		} catch (OPException e) {
			logger.error("查询tap_user_mng表数量失败", e);
		}
		return 0;
	}

	/**
	 * A null sendFlag leaves out the filter and returns every row; an empty result gives null, and
	 * the info log is written only when rows are found.
	 */
	@Override
	public List<TapUserMng> getTapUserMng(Integer sendFlag) {
		try {
			List<Object> ob = new ArrayList<Object>();
			String hql = "from TapUserMng u where 1=1 ";
			if (sendFlag != null) {
				hql += " and  u.sendFlag = ? ";
				ob.add(sendFlag);
			}
			List<TapUserMng> list = this.commonDAO.getEntityListHQL(hql, ob.toArray());
			if (list.isEmpty()) {
				return null;
			} else {
				logger.info("用户密码修改信息表查询成功。");
				return list;
			}
		} catch (OPException e) {
			throw new ApplicationException("获取用户密码信息失败。");
		}
	}

	/**
	 * Calls the stored procedure with userId, old and new password as positional arguments and
	 * returns the DAO's boolean unchanged.
	 */
	@Override
	public boolean updateUserInfo(String userId, String oldPsw, String newPsw) {
		String sql = "P_UPDATE_USER_INFO(?,?,?)";
		return commonDAO.callProcedure(sql, new Object[] { userId, oldPsw, newPsw });
	}
}
