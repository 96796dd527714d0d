package com.galvofen.media;

import java.util.HashMap;
import java.util.Map;

/**
 * Error codes kept in TrueMediaServer.last_error. Each value must be unique, because forValue
 * looks them up by value.
 */
public enum TrueMediaError {
    // Operation was successful
    TVM_OK(0),
    // Authentication failed
    TVM_ERROR_AUTHENTICATION(-2),
    // Bad parameters when calling the API
    TVM_ERROR_BAD_PARAMS(-3),
    // Connection failed
    TVM_ERROR_CONNECTION_FAILED(-4),
    // Connection timeout
    TVM_ERROR_CONNECTION_TIMEOUT(-5),
    // Failed to open pipeline
    TVM_ERROR_OPEN_PIPELINE(-6),
    // Failed to open video decoder
    TVM_ERROR_OPEN_V_DECODER(-7),
    // Failed to open audio decoder
    TVM_ERROR_OPEN_A_DECODER(-8),
    ;

    private final int value;
    /**
     * Filled once, when the enum class loads, from every constant.
     */
    private static final Map<Integer, TrueMediaError> typesByValue = new HashMap<>();

    static {
        for (TrueMediaError type : TrueMediaError.values()) {
            typesByValue.put(type.value, type);
        }
    }

    TrueMediaError(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no constant, including -1.
     */
    public static TrueMediaError forValue(int value) {
        return typesByValue.get(value);
    }

    public static int forType(TrueMediaError type) {
        return type.value;
    }
}
