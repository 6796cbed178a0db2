/*
 * Holds the card's remaining balance as text, kept exactly as received; null until set.
 */
package huawei.w3.ecard.bean.balance;

/**
 * Description: 封装卡余额信息
 *
 */
public class RemainingBalance {
	private String remainingBalance;

	public String getRemainingBalance() {
		return remainingBalance;
	}

	public void setRemainingBalance(String remainingBalance) {
		this.remainingBalance = remainingBalance;
	}
}
