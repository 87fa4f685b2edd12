/*
 * Column check whose message and error code are read only after check fails.
 */
package com.nordano.commons.validator;

public interface ICustomColumnValidate {
	public boolean check(Object validateObject,String columnName,Object columnValue);
	public String getValidateResult();
	public int getErrorCode();
}
