package huawei.w3.ecard.parking.entity;

import java.io.Serializable;

/**
 * One entry of a car's parking ledger: type 0 a stay that was paid (enterTime to outTime), type 1
 * a top-up (enterTime and outTime its time); expenditure is the amount, balance the account after
 * it. Times read "yyyy-MM-dd HH:mm:ss".
 */
public class ParkingConsumeBase implements Serializable {
    private String id;
    private int type;
    private float expenditure;
    private float balance;
    private String payChannel;
    private String enterTime;
    private String outTime;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public float getExpenditure() {
        return expenditure;
    }

    public float getBalance() {
        return balance;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getOutTime() {
        return outTime;
    }
}
