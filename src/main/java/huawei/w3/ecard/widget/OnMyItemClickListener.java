/*
 * Callback that receives the panel, the tapped row and the item's index.
 */
package huawei.w3.ecard.widget;

import android.view.View;

/**
 * 
 * 自定义item点击监听器
 * 
 *
 */
public interface OnMyItemClickListener {
    public void onItemClick(View parent, View view, int position);
}
