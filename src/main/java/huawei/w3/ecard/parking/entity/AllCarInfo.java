package huawei.w3.ecard.parking.entity;

/**
 * One car of an employee at a car park; paymentMode "0" is a car whose parking is paid from the
 * online wallet.
 */
public class AllCarInfo {
    private String plateNum;
    private String parkId;
    private String parkName;
    private String paymentMode;

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getParkId() {
        return parkId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getPaymentMode() {
        return paymentMode;
    }
}
