package huawei.w3.ecard.parking.common;

import huawei.w3.ecard.request.EcardRetrofitConfig;

/**
 * Where the parking services live: the portal's MAG gateway, as for the other parking requests.
 */
public class ParkingUrls {

    private static final ParkingUrls INSTANCE = new ParkingUrls();

    public static ParkingUrls getInstances() {
        return INSTANCE;
    }

    public String getHost() {
        return EcardRetrofitConfig.URL_BASE;
    }
}
