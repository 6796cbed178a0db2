package com.huawei.paysdk.model;

/**
 * One guide button of an alert: its label and its type (CLOSE, UNCHANGE or LINK).
 */
public class Guide {
    private String buttonName;
    private String buttonType;

    public String getButtonName() {
        return buttonName;
    }

    public String getButtonType() {
        return buttonType;
    }
}
