package com.nordano.commons.authority.entity;

/**
 * A row of tap_user_mng, the user/role changes waiting to be sent to the nodes; sendFlag tells
 * whether it was sent.
 */
public class TapUserMng {

	private Long id;
	private Integer sendFlag;
}
