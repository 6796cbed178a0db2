package huawei.w3.ecard.bean.login;

import huawei.w3.ecard.bean.EcardBaseResult;

/**
 * Answer of the key exchange (getDkey).
 */
public class ExchangedKeyInfo extends EcardBaseResult {
    private ExchangedKey data;

    public ExchangedKey getData() {
        return data;
    }
}
