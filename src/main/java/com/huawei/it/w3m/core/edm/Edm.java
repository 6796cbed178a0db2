/*
 * Offers a factory for EdmRequest and a CRC32 checksum of a local file. The checksum streams the
 * whole file through a CheckedInputStream and returns the value as a decimal string, which
 * EdmDownloadStrategy uses as the local check string.
 */
package com.huawei.it.w3m.core.edm;

import com.huawei.it.w3m.core.log.LogTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

/**
 * Edm Edm功能对外接口
 */
public class Edm {
    private static final String TAG = "Edm";

    /**
     * 请求处理类型
     */
    public static final int REQUEST_TYPE_GET = 0;
    /**
     * Request type codes: 0 selects GET and 1 selects POST.
     */
    public static final int REQUEST_TYPE_POST = 1;

    public static EdmRequest create(String url) {
        return new EdmRequest(url);
    }

    /**
     * 获取本地文件CRC码
     *
     * @param path
     * @return
     */
    public static String crcChecksum(String path) {
        // Stays 0 if opening or reading fails, so any error yields the string "0".
        long v = 0;
        try {
            // Reads in 4096-byte chunks, so memory use does not grow with file size.
            byte[] data = new byte[4096];
            CheckedInputStream cis = null;
            FileInputStream fis = null;
            try {
                File file = new File(path);
                fis = new FileInputStream(file);
                cis = new CheckedInputStream(fis, new CRC32());
                // read the whole file so the checksum covers every byte
                while ((cis.read(data)) != -1) {
                }
                v = cis.getChecksum().getValue();
            } finally {
                if (null != cis) {
                    try {
                        cis.close();
                    } catch (IOException e) {
                        LogTool.e(TAG, e.getMessage(), e);
                    }
                }
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogTool.e(TAG, e.getMessage(), e);
                    }
                }
            }
        } catch (Exception e) {
            LogTool.e(TAG, e.getMessage(), e);
        }
        // CRC32 gives an unsigned 32-bit value held in a long, so the string ranges from "0" to
        // "4294967295".
        return v + "";
    }

}
