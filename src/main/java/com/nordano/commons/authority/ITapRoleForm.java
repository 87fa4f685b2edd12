package com.nordano.commons.authority;

import com.nordano.commons.authority.entity.TapRole;

/**
 * @brief 
 *
 * 角色表单
 *
 * @note
 * 需要用户设计并实现TapRole和Form进行转换，以满足用户的要求
 *
 */
public interface ITapRoleForm {
	
	/**
	 * 把表单内容转换成系统角色
	 * @return TapRole
	 */
	TapRole toTapRole();
	
	/**
	 * 把系统角色的内容存入本表单
	 * @param tapRole 系统角色
	 */
	void fromTapRole(TapRole tapRole);
	
	/**
	 * 表单是否所有字段都为空
	 * @return 表单是否所有字段都为空
	 */
	boolean isNull();
}
