/*
 * Connects the work card view to the upload interactor. It builds an
 * UploadImgInteractorInterfaceImpl with itself as listener and forwards uploadImg unchanged. On
 * success it shows the returned image bytes with setUserImage; on any failure it falls back to
 * showDefaultImage.
 */
package huawei.w3.ecard.othercard.Impl;

import android.app.Activity;
import android.graphics.Bitmap;

import huawei.w3.ecard.othercard.EWorkCardInterface.WorkCardSuperInterface;

public class UploadImgPresenterImpl implements WorkCardSuperInterface.UploadImgPresenter,
        WorkCardSuperInterface.UploadImgListener {
    private WorkCardSuperInterface.ElectronicWorkCardViewInterface mElectronicWorkCardViewInterface;
    private WorkCardSuperInterface.UploadImgInteractorInterface mUploadImgInteractorInterface;

    public UploadImgPresenterImpl(WorkCardSuperInterface.ElectronicWorkCardViewInterface view, Activity activity) {
        mElectronicWorkCardViewInterface = view;
        mUploadImgInteractorInterface = new UploadImgInteractorInterfaceImpl(this, activity);
    }

    @Override
    public void uploadImg(Bitmap bitmap, String username) {
        mUploadImgInteractorInterface.uploadImg(bitmap, username);
    }

    /**
     * body holds the bytes of the image just uploaded, decoded from the base64 that was sent.
     */
    @Override
    public void uploadImgSuccess(byte[] body) {
        mElectronicWorkCardViewInterface.setUserImage(body);
    }

    @Override
    public void uploadImgFail() {
        mElectronicWorkCardViewInterface.showDefaultImage();
    }
}
