/*
 * Supplies what a window shows: its actions, status pages and modules.
 */
package com.nordano.commons.framework.config;

import com.nordano.commons.framework.application.UIPlatForm;

public interface IPlatFormBuilder {

	UIPlatForm getPlatForm();
}
