/*
 * Shows the e-card terms with agree and refuse buttons. Agreeing stores false under "isfirstopen"
 * plus the user name, opens MainActivity and closes this screen; refusing only closes it.
 */
package huawei.w3.ecard.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.huawei.it.w3m.core.login.util.LoginUtil;

import huawei.w3.ecard.R;
import huawei.w3.ecard.util.SharePreUtil;

/**
 * The e-card's terms, shown on a user's first open: agreeing records it for the user and opens
 * the e-card; refusing leaves.
 */
public class UserAgreementActivity extends IAdminBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findViewById(R.id.btn_agreement_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key includes the user name, so each account agrees separately; the flag is
                // saved before MainActivity starts.
                SharePreUtil.saveBoolean(UserAgreementActivity.this, "isfirstopen" + LoginUtil.getUserName(), false);
                startActivity(new Intent(UserAgreementActivity.this, MainActivity.class));
                // finish removes the terms from the back stack, so pressing back in MainActivity
                // doesn't return here.
                finish();
            }
        });
        findViewById(R.id.btn_agreement_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored on refusal.
                finish();
            }
        });
    }
}
