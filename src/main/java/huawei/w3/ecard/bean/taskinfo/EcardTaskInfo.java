/*
 * Mutable carrier of what one ecard request needs: the Context, a RequestCallback and a
 * RetrofitResponseListener, whether to show a waiting dialog, and the inputs for recharge,
 * spend-record paging and order lookups. Callers fill only the fields their request uses. Nothing
 * is validated, and unset fields keep Java defaults (null, 0, 0.0, false).
 */
package huawei.w3.ecard.bean.taskinfo;

import android.content.Context;

import com.huawei.it.w3m.core.http.RetrofitResponseListener;

import huawei.w3.ecard.request.RequestCallback;

public class EcardTaskInfo {
    private String employeeNo; //一卡通卡号
    private Context context;
    private RequestCallback callback;
    private boolean isShowDialog; //是否显示等待框，true显式，false不显式
    private RetrofitResponseListener listener;

    /**
     * 充值请求信息
     */
    private String dKeyStr; //每次登陆后接口返回
    private String sessionIdStr;//每次登陆后接口返回
    private int orderType;//充值类型
    /**
     * Held as a double, so amounts such as 0.1 are not exact in binary; the int AMOUNT_* presets
     * in Constant widen to double without loss.
     */
    private double amounts; //充值钱数
    private int payType; //充值方式
    private String orderNo; //充值成功后返回的订单号

    /**
     * 消费请求信息
     */
    private int recordPagIndex; //请求的页码
    /**
     * Both paging values default to 0 if never set.
     */
    private int recordPagSize; //请求每页的大小

    //微信接口获取的订单用
    private String outTradeNo; //充值成功后返回的订单号

    public int getOrderType ( ) {
        return orderType;
    }

    public void setOrderType ( int orderType ) {
        this.orderType = orderType;
    }

    public int getPayType ( ) {
        return payType;
    }

    public void setPayType ( int payType ) {
        this.payType = payType;
    }

    public String getEmployeeNo ( ) {
        return employeeNo;
    }

    public void setEmployeeNo ( String employeeNo ) {
        this.employeeNo = employeeNo;
    }


    /**
     * Creates an empty holder; fields are filled through the setters afterwards.
     */
    public EcardTaskInfo ( ) {
    }

    public Context getContext ( ) {
        return context;
    }

    /**
     * The accessors keep the field's lowercase d, giving getdKeyStr and setdKeyStr rather than
     * getDKeyStr.
     */
    public String getdKeyStr ( ) {
        return dKeyStr;
    }

    public void setdKeyStr ( String dKeyStr ) {
        this.dKeyStr = dKeyStr;
    }

    public String getSessionIdStr ( ) {
        return sessionIdStr;
    }

    public void setSessionIdStr ( String sessionIdStr ) {
        this.sessionIdStr = sessionIdStr;
    }

    public double getAmounts ( ) {
        return amounts;
    }

    public void setAmounts ( double amounts ) {
        this.amounts = amounts;
    }

    public String getOrderNo ( ) {
        return orderNo;
    }

    public void setOrderNo ( String orderNo ) {
        this.orderNo = orderNo;
    }

    public int getRecordPagIndex ( ) {
        return recordPagIndex;
    }

    public void setRecordPagIndex ( int recordPagIndex ) {
        this.recordPagIndex = recordPagIndex;
    }

    public int getRecordPagSize ( ) {
        return recordPagSize;
    }

    public void setRecordPagSize ( int recordPagSize ) {
        this.recordPagSize = recordPagSize;
    }

    public String getOutTradeNo ( ) {
        return outTradeNo;
    }

    public void setOutTradeNo ( String outTradeNo ) {
        this.outTradeNo = outTradeNo;
    }

    public void setContext ( Context context ) {
        this.context = context;
    }

    /**
     * The boolean pair is isShowDialog and setShowDialog; the setter's parameter is showDialog and
     * it writes the isShowDialog field.
     */
    public boolean isShowDialog ( ) {
        return isShowDialog;
    }

    public void setShowDialog ( boolean showDialog ) {
        isShowDialog = showDialog;
    }

    public RetrofitResponseListener  getListener ( ) {

        return listener;
    }

    public void setListener ( RetrofitResponseListener listener ) {
        this.listener = listener;
    }

    public RequestCallback getCallback ( ) {
        return callback;
    }

    public void setCallback ( RequestCallback callback ) {
        this.callback = callback;
    }
}
