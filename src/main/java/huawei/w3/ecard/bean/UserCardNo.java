/*
 * Carries the e-card number for a charge request; toString serializes the bean's properties to a
 * JSON object with fastjson.
 */
package huawei.w3.ecard.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Description: 封装充值请求的参数
 * <p>
 */
public class UserCardNo {
    private String userECardNO;

    public String getUserECardNO() {
        return userECardNO;
    }

    public void setUserECardNO(String userECardNO) {
        this.userECardNO = userECardNO;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
