/*
 * Adds a BalanceSum payload in data to the EcardBaseResult fields; data is null until set.
 */
package huawei.w3.ecard.bean.balance;

import huawei.w3.ecard.bean.EcardBaseResult;

/**
 * Description: 封装未领取的余额和结果编码返回信息
 *
 */
public class UnReceivedBalanceResult extends EcardBaseResult {
	private BalanceSum data;

	public BalanceSum getData() {
		return data;
	}

	public void setData(BalanceSum data) {
		this.data = data;
	}
}
