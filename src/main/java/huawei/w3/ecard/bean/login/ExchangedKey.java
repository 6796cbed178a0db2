package huawei.w3.ecard.bean.login;

/**
 * The symmetric key and session that the server made for this client in the key exchange.
 */
public class ExchangedKey {
    private String dkey;
    private String sessionId;

    public String getDkey() {
        return dkey;
    }

    public String getSessionId() {
        return sessionId;
    }
}
