/*
 * Fetches the user's work card photo from the server and sorts the reply into one of four listener
 * callbacks. downLoadImg posts a JSON body with the upper-cased user name and the file id. Before
 * sending, it clears the per-user first-time flag that DownloadImgPresenterImpl.checkFirst reads.
 * The reply arrives on the main thread, and its status string selects update with base64-decoded
 * bytes, noChange, noUploadImg, or fail for anything else, including transport errors and
 * unparsable bodies.
 */
package huawei.w3.ecard.othercard.Impl;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.othercard.EWorkCardInterface.WorkCardSuperInterface;
import huawei.w3.ecard.request.ElectronicWorkRequestManager;
import huawei.w3.ecard.request.services.ElectronicCardService;
import huawei.w3.ecard.util.SharePreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadImgInterfaceImpl implements WorkCardSuperInterface.DownloadImgInteractorInterface {
    /**
     * Status codes in the server reply; any other value, including a missing status (optString
     * then gives an empty string), ends in fail.
     */
    private final String UPDATE = "0";
    private final String NO_CHANGE = "1";
    private final String NO_UPLOAD = "2";
    private Activity mActivity;
    private WorkCardSuperInterface.DownloadImgListener mDownloadImgListener;
    /**
     * Turns the reply's base64Image text into raw image bytes for update.
     */
    private BASE64Decoder base64De = new BASE64Decoder();

    public DownloadImgInterfaceImpl(WorkCardSuperInterface.DownloadImgListener downloadImgListener, Activity activity) {
        mDownloadImgListener = downloadImgListener;
        mActivity = activity;
    }

    @Override
    public void downLoadImg(String fileId, String username) {
        JSONObject object = new JSONObject();
        try {
            // The user name is sent upper-cased; a null username throws here and lands in the
            // generic catch below, so no request is sent and the listener gets no callback.
            object.put("username", username.toUpperCase());
            object.put("fileId", fileId);
            // Marks that a download has started for the logged-in user, so later checkFirst calls
            // read false and no longer show the prompt dialog. The key is the bare name from
            // LoginUtil, not the username argument.
            SharePreUtil.saveBoolean(EcardApplication.getInstance(), LoginUtil.getUserName(), false);

            ElectronicWorkRequestManager.getInstance().create(ElectronicCardService.class)
                    .downloadImg(object.toString())
                    .setResponseOnMainThread(true)
                    .setResponseListener(new RetrofitResponseListener<String>() {
                        @Override
                        public void onResponse(RetrofitResponse<String> response) {
                            // With a null response or no listener, nothing is reported.
                            if (response != null && mDownloadImgListener != null) {
                                String data = response.getBody();
                                if (!TextUtils.isEmpty(data)) {
                                    // Malformed JSON or bad base64 is logged and then reported
                                    // through fail, the same way an empty body is.
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        String status = object.optString("status");
                                        // Example: a body of {"status":"0","base64Image":...}
                                        // decodes the image and calls update, {"status":"1"} calls
                                        // noChange, and {"status":"2"} calls noUploadImg.
                                        if (UPDATE.equals(status)) {//更新
                                            String base64Image = object.optString("base64Image");
                                            byte[] imageBytes = base64De.decodeBuffer(base64Image);
                                            mDownloadImgListener.update(imageBytes);
                                        } else if (NO_CHANGE.equals(status)) {//无变更
                                            mDownloadImgListener.noChange();
                                        } else if (NO_UPLOAD.equals(status)) {//照片无上传
                                            mDownloadImgListener.noUploadImg();
                                        } else {
                                            mDownloadImgListener.fail();
                                        }
                                    } catch (JSONException e) {
                                        LogUtil.e("DownloadImgInterfaceImpl", "JSONException:" + e);
                                        mDownloadImgListener.fail();
                                    } catch (Exception e) {
                                        LogUtil.e("DownloadImgInterfaceImpl", "Exception:" + e);
                                        mDownloadImgListener.fail();
                                    }
                                } else {
                                    LogUtil.e("DownloadImgInterfaceImpl", "body is null");
                                    mDownloadImgListener.fail();
                                }
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            LogUtil.e("DownloadImgInterfaceImpl", "BaseException:" + e);
                            if (null != mDownloadImgListener) {
                                mDownloadImgListener.fail();
                            }
                        }
                    })
                    .submit();
        } catch (JSONException e) {
            LogUtil.e("DownloadImgInterfaceImpl", "JSONException:" + e);
        } catch (Exception e) {
            LogUtil.e("DownloadImgInterfaceImpl", "Exception:" + e);
        }
    }
}
