/*
 * Uploads a new work card photo and reports either success with the image bytes or failure.
 * uploadImg shows a loading dialog, encodes the bitmap to base64 through Base64.bitmapToBase64,
 * and posts it with the upper-cased user name. Either callback dismisses the dialog first. On
 * status "0", or on "1" with message "OK", the returned fileId is stored under the user name plus
 * "_fileId". The listener then gets the bytes decoded from the base64 that was sent, not image
 * data from the reply.
 */
package huawei.w3.ecard.othercard.Impl;

import Decoder.BASE64Decoder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.RetrofitResponse;
import com.huawei.it.w3m.core.http.RetrofitResponseListener;
import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.othercard.EWorkCardInterface.WorkCardSuperInterface;
import huawei.w3.ecard.request.ElectronicWorkRequestManager;
import huawei.w3.ecard.request.RequestDialogUtil;
import huawei.w3.ecard.request.services.ElectronicCardService;
import huawei.w3.ecard.util.Base64;
import huawei.w3.ecard.util.SharePreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgInteractorInterfaceImpl implements WorkCardSuperInterface.UploadImgInteractorInterface {
    private WorkCardSuperInterface.UploadImgListener mUploadImgListener;
    private Activity mActivity;
    /**
     * Decodes the base64 string this class sent, so the success callback can hand the view the
     * same image without another download.
     */
    private BASE64Decoder base64De = new BASE64Decoder();

    public UploadImgInteractorInterfaceImpl(WorkCardSuperInterface.UploadImgListener uploadImgListener, Activity activity) {
        mUploadImgListener = uploadImgListener;
        mActivity = activity;
    }

    @Override
    public void uploadImg(final Bitmap bitmap, String username) {
        JSONObject object = new JSONObject();
        // The dialog is shown before the request is built; both response callbacks close it.
        RequestDialogUtil.showLoadDialog(mActivity);
        try {
            // Declared final so the anonymous listener below can reuse the encoded image when the
            // reply arrives.
            final String base64Image = Base64.bitmapToBase64(bitmap);
            object.put("username", username.toUpperCase());
            object.put("imageBase64", base64Image);

            ElectronicWorkRequestManager.getInstance().create(ElectronicCardService.class)
                    .uploadImg(object.toString())
                    .setResponseOnMainThread(true)
                    .setResponseListener(new RetrofitResponseListener<String>() {
                        @Override
                        public void onResponse(RetrofitResponse<String> response) {
                            // Dismissed before any parsing, so every outcome of a delivered
                            // response leaves no dialog on screen.
                            RequestDialogUtil.dismissLoadDialog();
                            if (response != null) {
                                String data = response.getBody();
                                // An empty body closes the dialog and reports a failure.
                                if (!TextUtils.isEmpty(data)) {
                                    try {
                                        JSONObject object = new JSONObject(data);
                                        String status = object.optString("status");
                                        // Status "0" means the photo was stored; its returned
                                        // fileId is saved for the logged-in user under the name
                                        // plus "_fileId". Example: a reply of
                                        // {"status":"0","fileId":"f1"} saves "f1" and then calls
                                        // uploadImgSuccess.
                                        if("0".equals(status)){//更新fileId
                                            String fileId = object.optString("fileId");
                                            SharePreUtil.saveString(EcardApplication.getInstance(), LoginUtil.getUserName() + "_fileId", fileId);
                                            byte[] imageBytes = base64De.decodeBuffer(base64Image);
                                            mUploadImgListener.uploadImgSuccess(imageBytes);
                                        } else if("1".equals(status)){
                                            String message = object.optString("message");
                                            if("OK".equals(message)){
                                                String fileId = object.optString("fileId");
                                                SharePreUtil.saveString(EcardApplication.getInstance(), LoginUtil.getUserName() + "_fileId", fileId);
                                                byte[] imageBytes = base64De.decodeBuffer(base64Image);
                                                mUploadImgListener.uploadImgSuccess(imageBytes);
                                            } else {
                                                mUploadImgListener.uploadImgFail();
                                            }
                                        } else {
                                            mUploadImgListener.uploadImgFail();
                                        }
                                    } catch (JSONException e) {
                                        LogUtil.e("UploadImgInteractorInterfaceImpl", "JSONException:" + e);
                                        mUploadImgListener.uploadImgFail();
                                    } catch (Exception e) {
                                        LogUtil.e("UploadImgInteractorInterfaceImpl", "Exception:" + e);
                                        mUploadImgListener.uploadImgFail();
                                    }
                                } else {
                                    mUploadImgListener.uploadImgFail();
                                }
                            } else {
                                mUploadImgListener.uploadImgFail();
                            }
                        }

                        @Override
                        public void onFailure(BaseException e) {
                            RequestDialogUtil.dismissLoadDialog();
                                mUploadImgListener.uploadImgFail();
                        }
                    })
                    .submit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
