package com.nordano.commons.authority;

import com.nordano.commons.authority.entity.TapUser;

/**
 * @brief 
 *
 * 自定义用户表单，以供用户自己添加用户信息
 *
 * @note
 * 需要用户设计并实现TapUser和Form进行转换，以满足用户的要求
 *
 */
public interface ITapUserForm {
	/**
	 * 把表单内容转换成系统用户
	 * @return TapUser
	 */
	TapUser toTapUser();
	
	/**
	 * 把系统用户的内容存入本表单
	 * @param tapUser 系统用户
	 */
	void fromTpaUser(TapUser tapUser);
	
	/**
	 * 表单是否所有字段都为空
	 * @return 表单是否所有字段都为空
	 */
	boolean isNull();
}
