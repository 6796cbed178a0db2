/*
 * Static helpers: dp-to-pixel conversion, JSON output through one shared Jackson mapper,
 * blank-string checks, a centered custom loading dialog with a matching close call,
 * employee-number normalization from a user name, and two-decimal formatting. showProgressDialog
 * returns the dialog that closeProgressDialog later takes; the other methods stand alone.
 */
package huawei.w3.ecard.parking.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import huawei.w3.ecard.LogUtil;
import huawei.w3.ecard.R;

/**
 * 工具类
 */
public class Utils
{
    private static ObjectMapper objectMapper = new ObjectMapper();
    /**
     * 根据手机分辨率从DP转成PX
     * 
     * @param context
     * @param dpValue
     * @return int
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px instead of 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * javabean转换成json字符串
     * 
     * @param jsonObject
     * @return String
     */
    public static String writeValueAsString(Object jsonObject)
    {
        // Stays null when serialization fails, so callers receive null instead of an exception.
        String json = null;
        try
        {
            json = objectMapper.writeValueAsString(jsonObject);
        }
        catch (JsonProcessingException e)
        {
            if (!TextUtils.isEmpty(e.getMessage()))
            {
                LogUtil.i("Exception", e.getMessage());
            }
        }
        return json;
    }

    /**
     * 判断是否为null、空白串或"null"字符串
     * 
     * @param str
     * @return boolean
     */
    public static boolean isNull(String str)
    {
        // Both comparisons use the trimmed text, so "  " and " null " count as null. The match is
        // case-sensitive, so "NULL" does not.
        return null == str || "".equals(str.trim()) || "null".equals(str.trim());
    }

    /**
     * The context must be an Activity because of the cast below. Any exception is only logged, and
     * the dialog built so far, or null, is returned.
     */
    public static AlertDialog showProgressDialog(Context context, String msg)
    {
        AlertDialog progressDialog = null;
        try
        {
            progressDialog = new AlertDialog.Builder(context).create();
            if (!((Activity) context).isFinishing())
            {
                progressDialog.show();
            }

            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            int winWidth = context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_width);
            int winHeight = context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_height);
            params.width = winWidth;
            params.height = winHeight;
            params.gravity = Gravity.CENTER;
            progressDialog.getWindow().setAttributes(params);
            View v = progressDialog.getLayoutInflater().inflate(R.layout.my_progress, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(winWidth, winHeight);
            progressDialog.setContentView(v, layoutParams);
            // The my_progress layout must hold a TextView with the framework id
            // android.R.id.message, which receives the message text.
            TextView mesTView = (TextView) v.findViewById(android.R.id.message);
            mesTView.setText(msg);
        }
        catch (Exception e)
        {
            if (!TextUtils.isEmpty(e.getMessage()))
            {
                LogUtil.i("Exception", e.getMessage());
            }
        }
        return progressDialog;
    }

    public static void closeProgressDialog(Activity activity, Dialog pDialog)
    {
        try
        {
            // Dismisses only an existing, showing dialog, and only while the activity is not
            // finishing.
            if (pDialog != null && pDialog.isShowing() && !activity.isFinishing())
            {
                pDialog.dismiss();
            }
        }
        catch (Exception e)
        {
            if (!TextUtils.isEmpty(e.getMessage()))
            {
                LogUtil.i("Exception", e.getMessage());
            }
        }
    }

    /**
     * 根据用户名获取用户工号
     * 
     * @param userName S**07****
     * @return String 工号
     */
    public static String getEmployeeNumberByUserName(final String userName)
    {
        // Example: " a1234 " trims to "a1234" and drops its first character to give "1234". That
        // is all digits, so it is left-padded to "00001234". By contrast, "xab12" becomes "AB12".
        String employeeNumber= userName;
        if (userName != null && !userName.trim().equals(""))
        {
            employeeNumber = employeeNumber.trim();
            employeeNumber = employeeNumber.substring(1);
            if (employeeNumber.matches("[0-9]+"))
            {
                if (employeeNumber.length() < 8)
                {
                    // Pads to exactly 8 digits; numbers of 8 or more digits are kept as they are.
                    int loopsize = 8 - employeeNumber.length();
                    StringBuilder employeeNumBuilder = new StringBuilder(employeeNumber);
                    for (int i = 0; i < loopsize; i++)
                    {
                        employeeNumBuilder.insert(0, "0");
                    }
                    employeeNumber = employeeNumBuilder.toString();
                }

            }
            else
            {
                employeeNumber = employeeNumber.toUpperCase();
            }
        }
        else
        {
            // Null or whitespace-only names give "" and an error log instead of an exception.
            employeeNumber = "";
            LogUtil.e("huawei.w3.parking", "传入的用户名有误.");
        }
        return employeeNumber;
    }

    /**浮点数保留2位小数
     * @param num 浮点数
     * @return String
     */
    public static String formatNumber(float num) {
    	 // Uses the default locale, so the decimal separator may be a comma; 2.5f gives "2.50".
    	 return String.format("%.2f", num);
    }
}
