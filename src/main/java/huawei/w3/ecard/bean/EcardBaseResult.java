package huawei.w3.ecard.bean;

import java.io.Serializable;

/**
 * Status part of every e-card server answer: code "success" and success "true" mean the call
 * worked; msg carries the server's message.
 */
public class EcardBaseResult implements Serializable {
    protected String code;
    protected String success;
    protected String msg;

    public String getCode() {
        return code;
    }

    public String getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
