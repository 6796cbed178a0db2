/*
 * Shows the gips_select_bank_activity layout as its whole content and adds no behaviour of its
 * own.
 */
package com.huawei.paysdk;

import android.app.Activity;
import android.os.Bundle;

public class SelectBankActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gips_select_bank_activity);
    }
}
