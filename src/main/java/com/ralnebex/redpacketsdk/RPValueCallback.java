package com.ralnebex.redpacketsdk;

/**
 * Result of one red packet API call: the parsed value, or the error code and message.
 */
public interface RPValueCallback<T> {
    void onSuccess(T value);

    void onError(String code, String message);
}
