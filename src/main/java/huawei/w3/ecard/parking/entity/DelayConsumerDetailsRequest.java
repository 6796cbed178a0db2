/*
 * Holds the plate number and park id of one car. toString serialises both with Gson as the JSON
 * body, and Gson omits a field left unset (null) by default.
 */
package huawei.w3.ecard.parking.entity;

import com.google.gson.Gson;

/**
 * Asks the parking gateway for a car's monthly-card payments.
 */
public class DelayConsumerDetailsRequest {
    private String plateNum;
    private String parkId;

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
