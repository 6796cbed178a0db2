package huawei.w3.ecard.bean.login;

import java.io.Serializable;

/**
 * The card holder of a successful card login.
 */
public class EcardLoginUser implements Serializable {
    private String userName;
    private String userECardNO;

    public String getUserName() {
        return userName;
    }

    public String getUserECardNO() {
        return userECardNO;
    }
}
