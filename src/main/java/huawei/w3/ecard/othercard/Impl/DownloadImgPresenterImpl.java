/*
 * Connects the work card view to the download interactor. It creates a DownloadImgInterfaceImpl
 * with itself as listener, forwards downLoadImg unchanged, and passes each result on to the view,
 * turning fail into showDefaultImage. checkFirst reads the per-user flag that the interactor
 * clears when a download starts, so the prompt dialog appears only until the first download for
 * that user.
 */
package huawei.w3.ecard.othercard.Impl;

import android.app.Activity;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.EcardApplication;
import huawei.w3.ecard.othercard.EWorkCardInterface.WorkCardSuperInterface;
import huawei.w3.ecard.util.SharePreUtil;

public class DownloadImgPresenterImpl implements WorkCardSuperInterface.DownloadImgPresenter,
        WorkCardSuperInterface.DownloadImgListener {
    private WorkCardSuperInterface.ElectronicWorkCardViewInterface mElectronicWorkCardViewInterface;
    private WorkCardSuperInterface.DownloadImgInteractorInterface mDownloadImgInteractorInterface;

    public DownloadImgPresenterImpl(WorkCardSuperInterface.ElectronicWorkCardViewInterface view, Activity activity) {
        mElectronicWorkCardViewInterface = view;
        mDownloadImgInteractorInterface = new DownloadImgInterfaceImpl(this, activity);
    }

    @Override
    public void downLoadImg(String fileId, String username) {
        mDownloadImgInteractorInterface.downLoadImg(fileId, username);
    }

    @Override
    public void checkFirst() {
        // Defaults to true, so with no stored value for this user the dialog is shown.
        // DownloadImgInterfaceImpl writes false under the same key.
        boolean isFirst = SharePreUtil.getBoolean(EcardApplication.getInstance(), LoginUtil.getUserName(), true);
        if(isFirst){
            mElectronicWorkCardViewInterface.showPromptDialog();
        }
    }

    @Override
    public void update(byte[] body) {
        mElectronicWorkCardViewInterface.setUserImage(body);
    }

    @Override
    public void noChange() {
        mElectronicWorkCardViewInterface.noChange();
    }

    @Override
    public void noUploadImg() {
        mElectronicWorkCardViewInterface.noUploadImg();
    }

    /**
     * Every failure, whether network, parse or unknown status, ends as the default image.
     */
    @Override
    public void fail() {
        mElectronicWorkCardViewInterface.showDefaultImage();
    }
}
