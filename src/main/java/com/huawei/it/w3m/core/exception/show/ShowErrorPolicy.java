package com.huawei.it.w3m.core.exception.show;

import com.huawei.it.w3m.core.exception.BaseException;

/**
 * How an error is shown to the user.
 */
public interface ShowErrorPolicy {

    void show(BaseException e);
}
