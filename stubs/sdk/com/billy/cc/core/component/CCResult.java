/* Stand-in for the CC component router (com.billy.cc), which no registry serves. */
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;

public class CCResult {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR_NO_COMPONENT_FOUND = -5;
    public static final int CODE_ERROR_TIMEOUT = -9;
    public static final int CODE_ERROR_CALLBACK_NOT_INVOKED = -10;

    private final int code;
    private final Map<String, Object> data = new HashMap<>();

    CCResult(int code) {
        this.code = code;
    }

    public static CCResult success(String key, Object value) {
        CCResult result = new CCResult(CODE_SUCCESS);
        result.data.put(key, value);
        return result;
    }

    public static CCResult error(int code) {
        return new CCResult(code);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    @SuppressWarnings("unchecked")
    public <T> T getDataItem(String key) {
        return (T) data.get(key);
    }
}
