package huawei.w3.ecard.parking.entity;

/**
 * One monthly-card payment of a car: the period it extends the card for, the amount and when it
 * was paid.
 */
public class DelayConsumerDetailsResponse {
    private String startTime;
    private String endTime;
    private float money;
    private String payTime;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public float getMoney() {
        return money;
    }

    public String getPayTime() {
        return payTime;
    }
}
