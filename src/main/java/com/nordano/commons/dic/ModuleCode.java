package com.nordano.commons.dic;

/**
 * Function (permission) IDs of the modules; the ID is the constant's name.
 */
public enum ModuleCode {
	MODULE_TASK_LOAD, MODULE_TASK_DETAIL, MODULE_TASK_NEW, MODULE_TASK_NEWNOW, MODULE_TASK_DEL, MODULE_TASK_START, MODULE_TASK_STOP
}
