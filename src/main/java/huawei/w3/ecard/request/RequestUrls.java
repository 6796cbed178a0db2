/*
 * Fixed base addresses; the one from getRedpacketSignBaseUrl ends in "/" because
 * RequestSignManager uses it as a Retrofit base URL.
 */
package huawei.w3.ecard.request;

public class RequestUrls {
    /**
     * redpacket服务器host地址
     *
     * @return
     */
    public static String getRedpacketBaseUrl() {
        return "http://ecardpay.corp.example:8080";
    }
    
    /**
     * redpacket服务器host地址用于获取签名
     *
     * @return
     */
    public static String getRedpacketSignBaseUrl() {
        return "http://203.0.113.10:8080/auth/";
    }
}
