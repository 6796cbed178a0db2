/*
 * Groups charge orders under one month: orderDateYM labels the year-month and orderDetailList
 * holds that month's ChargeOrderDetail items. Both are plain references, returned unchanged.
 */
package huawei.w3.ecard.bean.charge;

import java.io.Serializable;
import java.util.List;

/**
 * 封装充值记录请求返回结果集的单个元素
 */
public class ChargeOrderDetailList implements Serializable {
    private List<ChargeOrderDetail> orderDetailList;
    private String orderDateYM;

    public List<ChargeOrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public void setOrderDetailList(List<ChargeOrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public String getOrderDateYM() {
        return orderDateYM;
    }

    public void setOrderDateYM(String orderDateYM) {
        this.orderDateYM = orderDateYM;
    }
}
