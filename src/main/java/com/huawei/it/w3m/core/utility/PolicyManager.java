/*
 * Checks the device ROM through reflection: startSetSecurityCheck asks execStaticItemMethod to run
 * the policy name "isVersionForIt", getFunctionName maps that policy name to a method name, and
 * the method is found by name among the public methods of a class loaded by its full name and
 * called statically. Every failure on that path comes back as null, which the check turns into
 * false: an unknown policy name, a class not present on the device, no matching method, or an
 * exception from the call. No state is kept between calls, and the constructor stores nothing.
 */
package com.huawei.it.w3m.core.utility;

import android.content.Context;

import com.huawei.it.w3m.core.log.LogTool;

import java.lang.reflect.Method;

public class PolicyManager {
    private static final String LOG_TAG = "PolicyManager";

    /**
     * 构造方法
     *
     * @param context application
     */
    public PolicyManager(Context context) {}

    /**
     * Function: startSetSecurityCheck<br>
     * Description: 具体安全策略检查 <br>
     *
     * @return boolean 正常:true;异常:false
     */
    public static boolean startSetSecurityCheck()
    {
        boolean result;
        Object presult;
        String ACTION = "isVersionForIt";
        // The action argument is null, so the matched method is called with no arguments.
        presult = execStaticItemMethod(ACTION, null);
        // Null stands for every failure path in execStaticItemMethod, so a missing class or method
        // reports false instead of throwing.
        if (presult == null)
        {
            result = false;
            LogTool.e(LOG_TAG, "isVersionForIt response null.");
        }
        else
        {
            LogTool.d(LOG_TAG,"isVersionForIt result:" + presult.toString());
            // The reflected return value is unboxed as a Boolean; true means the ROM check passed.
            boolean bres = ((Boolean)presult).booleanValue();
            if (bres) result = true;
            else result = false;
            if (result) LogTool.i(LOG_TAG, "rom Version check sucessful.");
            else LogTool.e(LOG_TAG, "rom Version check failed.");
        }
        return result;
    }


    /***
     * Function: execStaticItemMethod Description: 反射调用静态策略方法 Input: name , action Output: 无
     * Return:Object; Others: 无
     */
    private static Object execStaticItemMethod(String name, String action)
    {
        Object object = null;
        // Because the class is loaded by name at runtime, a device without it raises
        // ClassNotFoundException, which the catch below turns into a null result.
        String POLICYMANAGER_CLASS_NAME = "com.huawei.android.eppdt.IDeskInterfaceConfig";

        // 策略名转换为方法名,若方法名长度小于3,则调不到的
        String strTemp = getFunctionName(name);
        // getFunctionName returns an empty string for any unrecognised or null policy name, and
        // every name it does map is longer than three characters, so this check rejects exactly
        // the unmapped names before any reflection runs.
        if (strTemp.length() < 3)
        {
            return null;
        }

        try
        {
            // 获取策略管理服务类
            Class<?> PolicyClass = Class.forName(POLICYMANAGER_CLASS_NAME);
            // 获取所拥有的方法
            Method[] meths = PolicyClass.getMethods();
            // 打印方法名
            LogTool.d(LOG_TAG, "method name:" + strTemp + " " + action);
            // 遍历反射类中的方法,比较并调用
            for (int i = 0; i < meths.length; i++)
            {
                String strMethodName = meths[i].getName();
                // 判断该方法名是否为需要的方法名
                if (strMethodName.equals(strTemp))
                {
                    LogTool.d(LOG_TAG, "compare method name sucessful:" + strMethodName);
                    Method method = meths[i];
                    // 设置静态方法参数
                    if (action == null)
                    {
                        // The receiver is null, so the target must be static. An action of null,
                        // or any string other than "true" and "false", calls the method with no
                        // arguments, while "true" or "false" pass one boolean. If the argument
                        // list doesn't fit the method, invoke throws IllegalArgumentException,
                        // which the catch handles.
                        object = method.invoke(null);
                    }
                    else if ("true".equals(action))
                    {
                        object = method.invoke(null, true);
                    }
                    else if ("false".equals(action))
                    {
                        object = method.invoke(null, false);
                    }
                    else
                    {
                        object = method.invoke(null);
                    }
                    LogTool.i(LOG_TAG, "set method:" + strMethodName + " " + action);
                    // Returns straight after the first match, so no later method with the same
                    // name is called; a void target makes invoke return null, which callers read
                    // as failure.
                    return object;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Both reflection errors and exceptions thrown by the target method, which arrive
            // wrapped in InvocationTargetException, end here and fall through to the null return.
            LogTool.e(LOG_TAG, "invoke method exception:" + e.toString());
        }
        // Reached when no public method has the mapped name, or when an exception was caught.
        return null;
    }

    /*****
     * Function: getFunctionName Description: 策略名和方法名转换 Input: name Output: 无
     * Return:String; Others: 无
     */
    private static String getFunctionName(String name)
    {
        // The empty default is what an unknown name maps to. The checks below are separate ifs,
        // but all the literals differ, so at most one can match. Comparison is case-sensitive:
        // "WifiTetherEnable" matches, while "wifiTetherEnable" falls back to the empty string.
        String strFunction = "";
        if ("bluetoothCheck".equals(name)) // 蓝牙操作
        {
            strFunction = "setBluetoothChecked";
        }

        if ("bluetoothEnable".equals(name)) // 蓝牙开关
        {
            strFunction = "setBluetoothEnabled";
        }

        if ("usbtetherCheck".equals(name)) // usbtethering操作
        {
            strFunction = "setUsbTetherChecked";
        }

        if ("usbtetherEnable".equals(name)) // usbtethering开关
        {
            strFunction = "setUsbTetherEnabled";
        }

        if ("wifiConfigureEnable".equals(name)) // wifi配置开关
        {
            strFunction = "setWifiConfigureEnabled";
        }

        if ("WifiTetherEnable".equals(name)) // wifi热点
        {
            strFunction = "setWifiTetherEnabled";
        }

        if ("toggleInstallCheck".equals(name)) // 安装应用操作位控制
        {
            strFunction = "setToggleInstallApplicationsChecked";
        }

        if ("toggleInstallEnable".equals(name)) // 安装应用开关
        {
            strFunction = "setToggleInstallApplicationsEnabled";
        }

        if ("enableAdbCheck".equals(name)) // 开发者选项操作位控制
        {
            strFunction = "setEnableAdbChecked";
        }

        if ("enableAdbEnable".equals(name)) // 开发者选项开关
        {
            strFunction = "setEnableAdbEnabled";
        }

        if ("googleUpdateEnable".equals(name)) // Google更新操作
        {
            strFunction = "setGoogleUpdateSettingsEnabled";
        }

        if ("huaweiUpdateEnable".equals(name)) // Huawei更新操作
        {
            strFunction = "setHuaweiUpdateSettingsEnabled";
        }

        if ("sdcardUpgradeEnable".equals(name)) // sdcard升级操作
        {
            strFunction = "setSdcardUpgradePreferenceEnabled";
        }

        if ("mtpCheck".equals(name)) // mtp状态检测
        {
            strFunction = "setMtpChecked";
        }

        if ("mtpEnable".equals(name)) // mtp状态更改
        {
            strFunction = "setMtpEnabled";
        }

        if ("ptpCheck".equals(name)) // ptp状态检测
        {
            strFunction = "setPtpChecked";
        }

        if ("ptpEnable".equals(name)) // ptp状态更改
        {
            strFunction = "setPtpEnabled";
        }

        if ("sdcardStatus".equals(name)) // sdcard状态更改
        {
            strFunction = "setSdcardStatus";
        }

        if ("comebackEnable".equals(name))
        {
            strFunction = "setComebackOriginalEnabled";
        }

        if ("cameraCheck".equals(name)) // 相机操作
        {
            strFunction = "setCameraChecked";
        }

        // This is the one entry whose policy name and method name are the same, and it is the only
        // name startSetSecurityCheck passes.
        if ("isVersionForIt".equals(name))
        {
            strFunction = "isVersionForIt";
        }

        if ("InstallStatus".equals(name))
        {
            strFunction = "setInstallStatus";
        }

        if ("LockConfigEnabled".equals(name))
        {
            strFunction = "setLockConfigEnabled";
        }

        if ("HisuitChecked".equals(name))
        {
            strFunction = "setHisuitChecked";
        }

        if ("HisuitEnabled".equals(name))
        {
            strFunction = "setHisuitEnabled";
        }

        if ("CheckAssetEnabled".equals(name))
        {
            strFunction = "setCheckAssetEnabled";
        }

        if ("HttpIntranetLength".equals(name))
        {
            strFunction = "setHttpIntranetLength";
        }

        if ("DevelopModeEnabled".equals(name))
        {
            strFunction = "setDevelopModeEnabled";
        }

        if ("ProxyEnabled".equals(name))
        {
            strFunction = "setProxyEnabled";
        }

        if ("indiviGateway".equals(name))
        {
            strFunction = "setIndiviGateway";
        }

        if ("installValidateMD5".equals(name))//是否开启二次校验
        {
            strFunction = "setInstallValidateMD5";
        }
        
        if ("netNotificationOn".equals(name))// 流量提示开关
        {
            strFunction = "setNetNotificationOn";
        }
        
        return strFunction;
    }
}
