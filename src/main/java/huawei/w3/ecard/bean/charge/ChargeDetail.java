/*
 * Holds one charge entry within a month's list: week label, time, pay method, amount and status,
 * all read and written through plain accessors.
 */
package huawei.w3.ecard.bean.charge;

import java.io.Serializable;

public class ChargeDetail implements Serializable {
    private String chargeWeek;//充值日期（周）
    private String chargeTime;//充值时间
    private String chargePayway;//充值方式
    /**
     * The amount is an int, so it holds only whole values, whereas ChargeOrderDetail keeps its
     * amount as a double.
     */
    private int chargeAmount;//充值金额
    /**
     * Status is an int code whose values are not defined in this class; 0 is its default when
     * unset.
     */
    private int chargeStaus;//充值状态

    public String getChargeWeek() {
        return chargeWeek;
    }

    public void setChargeWeek(String chargeWeek) {
        this.chargeWeek = chargeWeek;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public String getChargePayway() {
        return chargePayway;
    }

    public void setChargePayway(String chargePayway) {
        this.chargePayway = chargePayway;
    }

    public int getChargeAmount() {
        return chargeAmount;
    }

    public void setChargeAmount(int chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public int getChargeStaus() {
        return chargeStaus;
    }

    public void setChargeStaus(int chargeStaus) {
        this.chargeStaus = chargeStaus;
    }
}
