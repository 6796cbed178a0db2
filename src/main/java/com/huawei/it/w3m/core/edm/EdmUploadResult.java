package com.huawei.it.w3m.core.edm;

/**
 * The document server's reply to an upload; status 2 means the document was stored.
 */
public class EdmUploadResult {

    private int status;

    public int getStatus() {
        return status;
    }
}
