/*
 * Carries the three login request fields and writes their JSON body by hand in toString, in a
 * fixed key order.
 */
package huawei.w3.ecard.bean.login;

/**
 * Description: 封装请求参数UserECardNO、IMEI设备唯一标识（Android对应deviceid），
 * 时间戳,'yyyyMMddHHmmss'格式
 *
 */
public class LoginParams {
	private static final long serialVersionUID = 1L;
	private String userECardNO;
	private String imei;
	private String currDateTime;

	public String getUserECardNO() {
		return userECardNO;
	}

	public void setUserECardNO(String userECardNO) {
		this.userECardNO = userECardNO;
	}

	public String getIMEI() {
		return imei;
	}

	public void setIMEI(String imei) {
		this.imei = imei;
	}

	public String getCurrDateTime() {
		return currDateTime;
	}

	public void setCurrDateTime(String currDateTime) {
		this.currDateTime = currDateTime;
	}

	@Override
	public String toString() {
		// Values go between quotes as they are, without escaping. A null field becomes the text
		// null, so a missing imei yields "imei":"null". The key order is userECardNO,
		// currDateTime, imei.
		return "{" + "\"userECardNO\":\"" + this.userECardNO + "\"," + "\"currDateTime\":\""
				+ this.currDateTime + "\"," + "\"imei\":\"" + this.imei + "\"}";
	}
}
