/*
 * Registers matchers with MessagePreference settings and resolves the settings for a message ID
 * and its source and destination addresses.
 */
package com.nordano.commons.ibus.message;

import java.util.Hashtable;
import java.util.Map;

/**
 * 消息属性管理,用于对不同消息进行配置
 *
 */
public class MessagePreferenceManager {
    private Map<IPreferenceMatcher, MessagePreference> configs = new Hashtable<IPreferenceMatcher, MessagePreference>();

    public MessagePreference getConfiguration(long msgID, int srcAddress, int destAddress) {
        // Hashtable iteration order is unspecified, so when matchers overlap, which one wins is
        // not fixed.
        for (Map.Entry<IPreferenceMatcher, MessagePreference> entry : configs.entrySet()) {
            if (entry.getKey().match(msgID, srcAddress, destAddress)) {
                return entry.getValue();
            }
        }
        // Null means no matcher accepted the message.
        return null;
    }

    public void register(IPreferenceMatcher messageMatcher, MessagePreference config) {
        configs.put(messageMatcher, config);
    }
}
