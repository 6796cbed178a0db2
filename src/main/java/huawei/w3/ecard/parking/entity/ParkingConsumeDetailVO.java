package huawei.w3.ecard.parking.entity;

/**
 * One entry of a car's ledger as the parking gateway details it: the entry, its car park and, for
 * a stay, the entry and exit photos (Base64 images).
 */
public class ParkingConsumeDetailVO extends ParkingConsumeBase {
    private String parkName;
    private String enterImageContent;
    private String outImageContent;

    public String getParkName() {
        return parkName;
    }

    public String getEnterImageContent() {
        return enterImageContent;
    }

    public String getOutImageContent() {
        return outImageContent;
    }
}
