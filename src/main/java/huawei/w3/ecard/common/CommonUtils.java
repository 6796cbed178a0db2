/*
 * Shows one message dialog at a time through a single static W3Dialog. The three shorter
 * showMessageDialog overloads delegate to the nine-argument one, passing 0 for unset colours and
 * null for missing buttons. That method builds and shows a new dialog only when none is showing,
 * and dialogDismiss closes it and clears the shared reference.
 */
package huawei.w3.ecard.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.huawei.it.w3m.widget.dialog.W3Dialog;

import huawei.w3.ecard.R;

public class CommonUtils {
    /**
     * Shared by all callers; it stays set after a dialog is closed by other means and is cleared
     * only by dialogDismiss.
     */
    private static W3Dialog w3Dialog;
    /**
     * One-button form: the label becomes the middle button with the given colour, or with the
     * default colour when middleColor is 0.
     */
    public static void showMessageDialog(Context context,String title,String bodyText,
                                         String middleButton, DialogInterface.OnClickListener listener, int middleColor){
        showMessageDialog(context,title,bodyText,middleButton,listener,middleColor,null,null,0);
    }
    public static void showMessageDialog(Context context,String title,String bodyText,
                                         String middleButton, DialogInterface.OnClickListener listener){
        showMessageDialog(context,title,bodyText,middleButton,listener,0,null,null,0);
    }
    /**
     * Two-button form with default colours; if either label is empty, the other becomes a middle
     * button.
     */
    public static void showMessageDialog(Context context,String title,String bodyText,
                                         String leftButton, DialogInterface.OnClickListener lListener,
                                         String rightButton, DialogInterface.OnClickListener rListener){
        showMessageDialog(context,title,bodyText,leftButton,lListener,0,rightButton,rListener,0);
    }
    public static void showMessageDialog(Context context,String title,String bodyText,
                                         String leftButton, DialogInterface.OnClickListener lListener
            ,int lColor,String rightButton, DialogInterface.OnClickListener rListener,int rColor){
        // A call made while a dialog is still showing is dropped: nothing is built, and its text
        // and listeners are lost.
        if(w3Dialog==null||!w3Dialog.isShowing()){
            w3Dialog=new W3Dialog(context);
            if(TextUtils.isEmpty(title)){
                w3Dialog.setTitleVisibility(View.GONE);
            }else{
                w3Dialog.setTitleText(title);
                w3Dialog.setTitleVisibility(View.VISIBLE);
            }
            w3Dialog.setBodyText(bodyText);
            // Without any button text the dialog is shown with no buttons
            if(!TextUtils.isEmpty(leftButton)||!TextUtils.isEmpty(rightButton)){
                if(TextUtils.isEmpty(rightButton)){
                    w3Dialog.setMiddleButton(leftButton,lListener);
                    // 0 means no colour was given, so a colour whose int value is 0 cannot be
                    // chosen; it is replaced by the default dialog colour.
                    if(lColor==0){
                        lColor=context.getResources().getColor( R.color.w3_widget_dialog_000);
                    }
                    w3Dialog.setMiddleButtonColor(lColor);
                }else if(TextUtils.isEmpty(leftButton)){
                    w3Dialog.setMiddleButton(rightButton,rListener);
                    if(rColor==0){
                        rColor=context.getResources().getColor( R.color.w3_widget_dialog_000);
                    }
                    w3Dialog.setMiddleButtonColor(rColor);
                }else{
                    w3Dialog.setLeftButton(leftButton,lListener);
                    w3Dialog.setRightButton(rightButton,rListener);
                    if(lColor==0){
                        lColor=context.getResources().getColor( R.color.w3_widget_dialog_000);
                    }
                    w3Dialog.setLeftButtonColor(lColor);
                    if(rColor==0){
                        rColor=context.getResources().getColor( R.color.w3_widget_dialog_000);
                    }
                    w3Dialog.setRightButtonColor(rColor);
                }
            }
            w3Dialog.show();
        }
    }
    /**
     * Closes only a dialog that is showing. If it was already closed, the reference is kept, but
     * the next showMessageDialog still replaces it because isShowing is false.
     */
    public static void dialogDismiss(){
        if(w3Dialog!=null&&w3Dialog.isShowing()){
            w3Dialog.dismiss();
            w3Dialog=null;
        }
    }
}
