/*
 * One setting the application exposes: the name it runs under.
 */
package com.nordano.commons.application;

/**
 * Application-wide settings.
 */
public interface IConfigProvider {

	String getApplicationName();
}
