package huawei.w3.ecard.parking.util;

/**
 * Reply of the parking services (bocar_mservice): a code ("0" when it went well), a message, and
 * the answer as JSON text packed by {@link GZIP}.
 */
public class ResultCompress {
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
