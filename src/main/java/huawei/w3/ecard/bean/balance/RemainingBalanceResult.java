/*
 * Adds a RemainingBalance payload in data to the EcardBaseResult fields; data stays null until
 * setData is called.
 */
package huawei.w3.ecard.bean.balance;

import huawei.w3.ecard.bean.EcardBaseResult;

/**
 * Description: 封装当前卡余额和结果编码返回信息
 *
 */
public class RemainingBalanceResult extends EcardBaseResult {
	private RemainingBalance data;

	public RemainingBalance getData() {
		return data;
	}

	public void setData(RemainingBalance data) {
		this.data = data;
	}
}
