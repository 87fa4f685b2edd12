/*
 * Contract for checking access to a function id and reporting a message.
 */
package com.nordano.commons.report.provider;

/**
 * Description: 功能点权限验证
 * 
 */
public interface IAuthorityProvider {
	boolean check(String functionid);

	String getMessage();
}
