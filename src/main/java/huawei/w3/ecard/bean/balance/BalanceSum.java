/*
 * Holds the total not yet received as a double, which is 0.0 until set.
 */
package huawei.w3.ecard.bean.balance;

/**
 * Description: 封装未领取的余额合计
 *
 */
public class BalanceSum {
	private double balanceSum;

	public double getBalanceSum() {
		return balanceSum;
	}

	public void setBalanceSum(double balanceSum) {
		this.balanceSum = balanceSum;
	}
}
