package com.nordano.commons.authority;

/**
 * Users the system itself acts as; their ids cannot be given to new users.
 */
public enum BackgroundUser {
	COMPUTER("0", "系统后台");

	private final String userId;
	private final String userName;

	private BackgroundUser(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
