package com.nordano.commons.ibus.message;

/**
 * 消息属性配置
 */
public class MessagePreference {
}
