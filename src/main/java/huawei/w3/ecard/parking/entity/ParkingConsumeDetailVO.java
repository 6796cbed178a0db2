package huawei.w3.ecard.parking.entity;

/**
 * One record of a car's ledger as the parking gateway details it; a stay carries its entry and
 * exit photos (Base64 images).
 */
public class ParkingConsumeDetailVO {
    private String parkName;
    private float expenditure;
    private float balance;
    private String payChannel;
    private String enterTime;
    private String outTime;
    private String enterImageContent;
    private String outImageContent;

    public String getParkName() {
        return parkName;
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

    public String getEnterImageContent() {
        return enterImageContent;
    }

    public String getOutImageContent() {
        return outImageContent;
    }
}
