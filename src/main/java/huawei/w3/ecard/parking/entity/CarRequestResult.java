package huawei.w3.ecard.parking.entity;

import com.google.gson.Gson;

/**
 * Reply of every call to the parking gateway: an error number (0 when it went well) and the
 * answer as JSON text inside the JSON.
 */
public class CarRequestResult {
    private int errno;
    private String data;

    public int getErrno() {
        return errno;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
