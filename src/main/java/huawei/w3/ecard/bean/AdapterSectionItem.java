/*
 * Holds one row of a sectioned list. The row is either a month header carrying sectionTitle, or a
 * detail row carrying one charge or one spend record. The caller passes type, and the constructor
 * it picks fills only that payload. Other payloads stay null and both positions stay 0 until
 * assigned, so readers should check type first.
 */
package huawei.w3.ecard.bean;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.bean.charge.ChargeOrderDetail;
import huawei.w3.ecard.bean.spend.SpendOrderDetail;

public class AdapterSectionItem {
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_DETAILS = 0;
    public int     type;
    public String  sectionTitle;
    public int     sectionPosition;
    public int     listPosition;

    public ChargeOrderDetail chaegeItemInfo;
    public SpendOrderDetail spendItemInfo;

    /**
     * The tag is built from the runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = "huawei.w3.ecard  " + this.getClass().getSimpleName().toString();

    //加载充值每条的
    public AdapterSectionItem(int type, ChargeOrderDetail chaegeItemInfo) {
        LogUtil.i(TAG, "AdapterSectionItem   加载月份下的每条充值记录的构造方法");
        this.type = type;
        this.chaegeItemInfo = chaegeItemInfo;

    }

    //加载消费每条的
    public AdapterSectionItem(int type, SpendOrderDetail spendItemInfo) {
        LogUtil.i(TAG, "AdapterSectionItem   加载月份下的每条消费记录的构造方法");
        this.type = type;
        this.spendItemInfo = spendItemInfo;

    }

    //加载订单月份
    public AdapterSectionItem(int type, String sectionTitle) {
        LogUtil.i(TAG, "AdapterSectionItem   加载订单月份构造方法");
        this.type = type;
        this.sectionTitle = sectionTitle;
    }


}
