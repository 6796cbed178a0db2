/*
 * Holds the login reply: the EcardBaseResult fields plus the logged-in user in data.
 */
package huawei.w3.ecard.bean.login;

import huawei.w3.ecard.bean.EcardBaseResult;

import java.io.Serializable;

/**
 * Description: userEcardLogin接口返回信息bean
 * 其中data作为UserECard接口的登陆data改为EcardLoginUser
 *
 */
public class UserInfo extends EcardBaseResult implements Serializable {
	private EcardLoginUser data;

	public EcardLoginUser getData() {
		return data;
	}

	public void setData(EcardLoginUser data) {
		this.data = data;
	}

	/**
	 * Shows only data, not the inherited result fields; when data is null it prints " data =
	 * null".
	 */
	@Override
	public String toString() {

		return  " data = " + data;
	}
}
