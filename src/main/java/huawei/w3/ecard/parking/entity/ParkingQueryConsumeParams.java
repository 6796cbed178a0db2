package huawei.w3.ecard.parking.entity;

import com.google.gson.Gson;

/**
 * Asks the parking gateway for a car's ledger (stays and top-ups) between two times.
 */
public class ParkingQueryConsumeParams {
    private String plateNum;
    private String parkId;
    private String startTime;
    private String endTime;

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
