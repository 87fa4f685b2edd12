package com.nordano.commons.application;

/**
 * The logged-in user, set by the host through Application.setUser.
 */
public interface IUser {

	String getUserID();

	String getUserName();

	boolean hasFunction(String functionID);
}
