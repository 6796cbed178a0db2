package huawei.w3.ecard.bean;

import com.google.gson.Gson;

/**
 * Timing of one request for the statistics events; toString is the event's extra JSON.
 */
public class MeGlobal5SBean {
    private String startTime;
    private String endTime;
    private String time;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
