package huawei.w3.ecard.parking.util;

import huawei.w3.ecard.request.RequestDialogUtil;

/**
 * The parking screens' loading dialog: the app's shared one (showLoadDialog, dismissLoadDialog).
 */
public class DialogUtil extends RequestDialogUtil {
}
