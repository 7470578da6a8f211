/*
 * Resolves a config key across three maps in a fixed priority: configMap first, then
 * targetConfigMap, then commonConfigMap.
 */
package com.tallavel.unzip.utils;

import java.util.HashMap;
import java.util.Map;

class ConfigManager {
    private Map commonConfigMap;
    private Map targetConfigMap;
    private Map configMap;

    public ConfigManager() {
        commonConfigMap = new HashMap();
        targetConfigMap = new HashMap();
        configMap = new HashMap();
    }

    /**
     * A null value in a higher-priority map falls through to the next map, and the result is null
     * when no map holds the key.
     */
    public Object configValueForKey(String key) {
        Object value = configMap.get(key);
        if (value == null) {
            value = targetConfigMap.get(key);
        }

        if (value == null) {
            value = commonConfigMap.get(key);
        }

        return value;
    }
}
