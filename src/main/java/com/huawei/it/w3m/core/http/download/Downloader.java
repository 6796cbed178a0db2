package com.huawei.it.w3m.core.http.download;

/**
 * The state of one download as the engine and its strategy keep it: where it is written, how big
 * it is, how much is done, the server's check string, whether it can resume and its status
 * (1 running, 0 stopped or broken off, 2 finished and verified).
 */
public class Downloader {

    private long id;
    private String urlString;
    private String filePath;
    private long fileSize;
    private long completeSize;
    private String checkKey;
    private boolean breakPoints;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public void setCompleteSize(long completeSize) {
        this.completeSize = completeSize;
    }

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public boolean isBreakPoints() {
        return breakPoints;
    }

    public void setBreakPoints(boolean breakPoints) {
        this.breakPoints = breakPoints;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
