/*
 * Groups one month's charge entries: chargeMonth labels the month and allChargeDetails holds its
 * ChargeDetail items. The list reference is stored and returned as is, so changes made through it
 * by any holder show everywhere.
 */
package huawei.w3.ecard.bean.charge;

import java.util.List;

/**
 * Description: 封装充值记录请求返回结果集的单个元素
 *
 */
public class ChargeDetailsPerMonth{
	private String chargeMonth;//充值记录日期（月）
	private List<ChargeDetail> allChargeDetails;//单月所有充值明细集合

	public String getChargeMonth() {
		return chargeMonth;
	}

	public void setChargeMonth(String chargeMonth) {
		this.chargeMonth = chargeMonth;
	}

	public List<ChargeDetail> getAllChargeDetails() {
		return allChargeDetails;
	}

	public void setAllChargeDetails(List<ChargeDetail> allChargeDetails) {
		this.allChargeDetails = allChargeDetails;
	}
}
