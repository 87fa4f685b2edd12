/*
 * Supplies a configured module with its tab text and functions.
 */
package com.nordano.commons.framework.config;

import com.nordano.commons.framework.application.Module;

public interface IModuleBuilder {

	Module getModule();
}
