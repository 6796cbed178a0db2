package com.huawei.it.w3m.core.edm;

import com.huawei.it.w3m.core.http.download.Downloader;

/**
 * The record of one EDM document download: the engine's state plus the document it is.
 */
public class EdmDownloader extends Downloader {

    private String docId;
    private String docVersion;
    private String thumb;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocVersion() {
        return docVersion;
    }

    public void setDocVersion(String docVersion) {
        this.docVersion = docVersion;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
