/*
 * Holds only a callback interface for opening a red packet, which reports success or error and
 * shows or hides loading.
 */
package com.huawei.it.w3m.core.utility;

public class RedPacketUtils {

    public interface RPOpenPacketCallBack {
        /**
         * 打开红包成功
         */
        void onSuccess(String redPacketId, String largess_id, String stateCode);

        /**
         * 打开失败
         */
        void onError(String errorCode, String errorMsg);

        void showLoading();

        void hideLoading();
    }
}
