/*
 * Holds one whole-number top-up amount and whether it is picked. Both can change after
 * construction; the amount changes through setAmounts.
 */
package huawei.w3.ecard.bean.charge;

/**
 * One choosable top-up amount and whether it is picked.
 */
public class ChargeAmount {
    private int amount;
    private boolean checked;

    public ChargeAmount(int amount, boolean checked) {
        this.amount = amount;
        this.checked = checked;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmounts(int amount) {
        this.amount = amount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
