/*
 * Shows the amount and order fields of one spend order, taken from a SpendOrderDetail passed in
 * the launching intent. onCreate finds the views, fills them and then wires the back bar, which
 * closes the screen. initView must run before initData, which writes into the views that initView
 * found.
 */
package huawei.w3.ecard.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import huawei.w3.ecard.R;
import huawei.w3.ecard.bean.spend.SpendOrderDetail;
import huawei.w3.ecard.util.EcardUtils;

public class SpendDetailsActivity extends IAdminBaseActivity {
    
    // 导航标题栏
    private RelativeLayout mSpendDetailsBackRl;
    
    // 消费明细信息
    private TextView mSpendAmountTv;
    private TextView mSpendProductTv;
    private TextView mSpendBusinesserTv;
    private TextView mSpendOrderNoTv;
    private TextView mSpendTimeTv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spend_details);
        initView();
        initData();
        initEvent();
    }
    
    private void initView() {
        mSpendDetailsBackRl = (RelativeLayout)findViewById(R.id.rl_ecard_spenddetails_back);
        
        mSpendAmountTv = (TextView)findViewById(R.id.tv_ecard_spend_details_amount);
        mSpendProductTv = (TextView)findViewById(R.id.tv_ecard_spend_details_product);
        mSpendBusinesserTv = (TextView)findViewById(R.id.tv_ecard_spend_details_businesser);
        mSpendOrderNoTv = (TextView)findViewById(R.id.tv_ecard_spend_details_ordernum);
        mSpendTimeTv = (TextView)findViewById(R.id.tv_ecard_spend_details_time);
    }
    
    private void initData() {
        // The launching intent must carry a SpendOrderDetail under intent_spend_details; without
        // it the cast yields null and the next line throws.
        SpendOrderDetail spendOrderDetail = (SpendOrderDetail)getIntent().getSerializableExtra("intent_spend_details");
        // The amount is shown as a debit: a minus sign, then the total fee formatted by
        // EcardUtils.formatNumber, then the currency unit string from resources.
        mSpendAmountTv.setText("-" + EcardUtils.formatNumber(spendOrderDetail.getTotalFee())
                + getResources().getString(R.string.money_unit_yuan));
        mSpendProductTv.setText(spendOrderDetail.getOrderDescp());
        mSpendBusinesserTv.setText(spendOrderDetail.getOrderType());
        // Concatenating with an empty string turns the order number into a String, so setText
        // receives text whatever type getOrderNO returns.
        mSpendOrderNoTv.setText(spendOrderDetail.getOrderNO() + "");
        mSpendTimeTv.setText(spendOrderDetail.getOrderCreateDate());
    }
    
    private void initEvent() {
        // Finishing the activity returns to whichever screen launched it.
        mSpendDetailsBackRl.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SpendDetailsActivity.this.finish();
            }
        });
    }
}
