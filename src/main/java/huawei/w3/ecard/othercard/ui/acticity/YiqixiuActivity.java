/*
 * Shows a static info page: the shared info layout with the work card's title and text, closed by
 * its back button.
 */
package huawei.w3.ecard.othercard.ui.acticity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import huawei.w3.ecard.R;

/**
 * The work card's details page (opened by "View details" on the work card).
 */
public class YiqixiuActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with SkyTone's details page; only the two strings set below
        // differ.
        setContentView(R.layout.activity_othercard_info);
        ((TextView) findViewById(R.id.tv_info_title)).setText(R.string.othercards_work_card_details_title);
        ((TextView) findViewById(R.id.tv_info_text)).setText(R.string.othercards_work_card_details);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
