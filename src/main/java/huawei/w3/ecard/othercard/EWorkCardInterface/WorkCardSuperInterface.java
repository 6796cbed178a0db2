/*
 * Declares the contracts for the work card photo feature, split into view, presenter and
 * interactor layers. A presenter hands a request to an interactor. The interactor reports the
 * server result through a listener that the presenter implements. The presenter then maps that
 * result to a view method such as setUserImage or showDefaultImage.
 */
package huawei.w3.ecard.othercard.EWorkCardInterface;

import android.graphics.Bitmap;

/**
 * MVP 员工卡 顶级接口
 */
public interface WorkCardSuperInterface {

    interface DownloadImgListener {
        void update(byte[] body);
        void noChange();
        void noUploadImg();
        void fail();
    }

    interface UploadImgListener{
        void uploadImgSuccess(byte[] body);
        void uploadImgFail();
    }

    interface ElectronicWorkCardViewInterface {
        void setUserImage(byte[] body);
        void noChange();
        void noUploadImg();
        void showDefaultImage();
        void showPromptDialog();
    }

    interface UploadImgPresenter{
        void uploadImg(Bitmap bitmap, String username);
    }

    interface DownloadImgPresenter{
        void checkFirst();
        void downLoadImg(String fileId, String username);
    }

    interface UploadImgInteractorInterface{
        void uploadImg(Bitmap bitmap, String username);
    }

    interface DownloadImgInteractorInterface{
        void downLoadImg(String fileId, String username);
    }

}
