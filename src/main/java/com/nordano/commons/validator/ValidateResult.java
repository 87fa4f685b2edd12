package com.nordano.commons.validator;

/**
 * Starts as passed with error code 0. ValidationProcessor fills in the column, the code and the
 * messages as checks run.
 */
public class ValidateResult<T>{
	private T validateObj;
	private String columnName;
	private String validateInfo;
	private boolean validated = true;
	private int errorCode = 0;

	public ValidateResult(){}
	
	public ValidateResult(T validateObj){
		this.validateObj = validateObj;
	}

	/**
	 * @return the validated
	 */
	public final boolean isValidated() {
		return validated;
	}

	/**
	 * @param validated
	 *            the validated to set
	 */
	public void setValidated(boolean validated) {
		this.validated = validated;
		// Marking the result as passed clears the error code. A later setErrorCode still overrides
		// it.
		if (validated) {
			errorCode = 0;
		}
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            the errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the validateObj
	 */
	public T getValidateObj() {
		return validateObj;
	}

	/**
	 * @param validateObj
	 *            the validateObj to set
	 */
	public void setValidateObj(T validateObj) {
		this.validateObj = validateObj;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName
	 *            the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * @return the validateInfo
	 */
	public String getValidateInfo() {
		return validateInfo;
	}

	/**
	 * @param validateInfo
	 *            the validateInfo to set
	 */
	public void addValidateInfo(String validateInfo) {
		// Messages are joined with no separator, and a null argument clears any text already
		// stored.
		if (this.validateInfo != null && validateInfo != null) {
			this.validateInfo += validateInfo;
		} else {
			this.validateInfo = validateInfo;
		}
	}
}
