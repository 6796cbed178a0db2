/*
 * Wraps QR-code creation and parsing as synchronous calls, by method name, to the
 * "com.huawei.works.me" bundle through BundleManager, then casts each returned Object to the
 * expected type. It also opens that bundle's scan activity by explicit class name. No state is
 * kept between calls.
 */
package com.huawei.it.w3m.core.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.huawei.we.BundleManager;

import java.io.InputStream;

/**
 * 二维码相关工具类<br>
 *
 */
public class QRCodeUtils
{

    /** The request code under which openScanPage hands the scan result to the caller's onActivityResult. */
    public static final int REQUEST_CODE_SCAN = 1;
    
    /**
     * 创建二维码图片<br>
     * @param content    二维码原始内容
     * @param imageSize    图片宽/高(二维码图片是正方形)
     * @return 二维码图片
     */
    public static Bitmap createQRCodeBitmap(String content, int imageSize) {
        // The Object array must list arguments in the order the remote method expects; the cast
        // assumes a Bitmap comes back, and a null return passes through as null.
        Object object =  BundleManager.getInstance().callServiceSync("com.huawei.works.me",
                "createQRCodeBitmap", new Object[] {content, imageSize});

        return (Bitmap) object;
    }

    public static InputStream createQRCodeStream(String content, int imageSize) {
        Object object =  BundleManager.getInstance().callServiceSync("com.huawei.works.me",
                "createQRCodeStream", new Object[] {content, imageSize});

        return (InputStream) object;
    }

    public static String parseQRCodeUri(Uri uri) {
        Object object = BundleManager.getInstance().callServiceSync("com.huawei.works.me",
                "parseQRCodeUri", new Object[] {uri});
        return (String) object;
    }


    public static String parseQRCodeBitmap(Bitmap bitmap) {
        Object object = BundleManager.getInstance().callServiceSync("com.huawei.works.me",
                "parseQRCodeBitmap", new Object[] {bitmap});

        return (String) object;
    }

    public static String parseQRCode(String imgPath) {
        Object object =  BundleManager.getInstance().callServiceSync("com.huawei.works.me",
                "parseQRCode", new Object[] {imgPath});
        return (String) object;
    }

    public static void openScanPage(Activity activity, boolean isHandleResult) {
        Intent captureIntent = new Intent();
        // 通过类名启动其他包中的扫码Activity
        captureIntent.setClassName("com.huawei.works.me", "huawei.w3.me.scan.ui.CaptureActivity");
        // The flag travels as an int extra. With 1, the activity starts for a result under
        // REQUEST_CODE_SCAN and the result reaches the caller's onActivityResult; with 0 it starts
        // plainly and no result comes back.
        if (isHandleResult) {
            // 1: 由调用方处理扫码结果
            captureIntent.putExtra("isHandleResult",1);
            activity.startActivityForResult(captureIntent, REQUEST_CODE_SCAN);
        } else {
            // 0: 不由调用方处理扫码结果
            captureIntent.putExtra("isHandleResult",0);
            activity.startActivity(captureIntent);
        }
    }

}
