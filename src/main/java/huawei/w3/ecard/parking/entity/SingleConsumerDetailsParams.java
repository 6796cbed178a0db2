package huawei.w3.ecard.parking.entity;

import com.google.gson.Gson;

/**
 * Asks the parking gateway for one record of a car's ledger: a stay (type 0) or a top-up (type 1).
 */
public class SingleConsumerDetailsParams {
    private String plateNum;
    private String parkId;
    private String id;
    private int type;

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
