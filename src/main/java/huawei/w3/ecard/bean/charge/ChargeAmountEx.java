package huawei.w3.ecard.bean.charge;

/**
 * A top-up amount given as text, and whether it is picked.
 */
public class ChargeAmountEx {
    private String amount;
    private boolean checked;

    public String getAmount() {
        return amount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
