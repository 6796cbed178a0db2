/*
 * Keeps the signed-in user's name, device ID, app language, AES key and display names in the
 * shared "mjet_preferences" store. Several values also sit in static fields, so reads after the
 * first skip the store. Each getter checks its static field first, then the stored value, and only
 * then derives a value. The user name, device ID and language are written back to both layers. The
 * ID and language fallbacks query the device: telephony, secure settings, Wi-Fi, build info and
 * the locale. The English, Chinese and alias name and user-type accessors go to the store on every
 * call and keep no in-memory copy.
 */
package com.huawei.it.w3m.core.login.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.it.w3m.core.log.LogTool;
import com.huawei.it.w3m.core.mdm.utils.MDMShareStorageUtils;
import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.SystemConstant;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.Locale;

public class LoginUtil {
	private static final String TAG = "LoginUtil";

	/**
	 * In-memory copies of stored values. An empty or null field makes the matching getter read the
	 * preferences again.
	 */
	private static String userName;
	private static String aesKey;
	private static String appLanguage;
	private static String uuid;
	/**
	 * Captured once when the class loads, so SystemUtil.getApplicationContext must already return
	 * a usable context by the first use of any method here.
	 */
	private static final Context context = SystemUtil.getApplicationContext();

	/**
	 * save the user name to local cache.
	 * @param mUserName
	 */
	public static void saveUserName(String mUserName) {
		// Mode 0x8000 here and 0 in other methods both open the same "mjet_preferences" file, so
		// keys written by one are read by the other.
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		Editor editor = settings.edit();
		// The name is lower-cased before it is stored and cached, so getUserName always returns
		// lower case; a null argument throws on toLowerCase.
		editor.putString("userName", mUserName.toLowerCase());
		editor.commit();
		userName = mUserName.toLowerCase();
	}
	
	/**
	 * get user name from cache
	 */
	public static String getUserName() {
		// Returns the cached name when it is non-empty; otherwise it falls back to the stored
		// value, which is "" when nothing was saved.
		if (!TextUtils.isEmpty(userName)){
			return userName;
		}
		userName = "";
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		userName = settings.getString("userName", "");
		return userName;
	}
	/**
	 * get uuid from cache, or from the device if none is stored
	 */
	public static String getUUID() {
		// Lookup order is the memory field, then the stored "deviceID", then a fresh device read
		// that is persisted. Later calls therefore return the same ID even if the device values
		// change.
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		}
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		uuid = settings.getString("deviceID", "");
		if (!TextUtils.isEmpty(uuid)) {
			return uuid;
		}
		uuid = getLocalDeviceID();
		return uuid;
	}
	/**
	 * get the uuid from the device and save it
	 */
	@SuppressLint("WorldWriteableFiles")
    private static String getLocalDeviceID() {
		String tempUUID = "";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tempUUID = tm.getDeviceId();// needs the read phone state permission
		}
		// An all-digit telephony ID is kept as is. A null ID or one with letters is replaced by
		// the secure-settings ANDROID_ID, for example "a1b2" becomes that ANDROID_ID.
		if (tempUUID == null || !tempUUID.matches("^[0-9]+$")) {
			tempUUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// With TRUE_MOBILE set to "true", an alphanumeric ID equal to "0" or "000000000000000" is
		// replaced. It becomes the Wi-Fi MAC on API levels below 9 and Build.SERIAL otherwise.
		// Other IDs pass through unchanged.
		if (tempUUID != null && tempUUID.matches("^[A-Za-z0-9]+$")) {
			if ("true".equals(Environment.TRUE_MOBILE)) {
				if ("0".equals(tempUUID) || "000000000000000".equals(tempUUID)) {
					Integer integer = android.os.Build.VERSION.SDK_INT;
					if (integer < 9) {
						tempUUID = getLocalMacAddress();
					}
					else {
						tempUUID = Build.SERIAL;
					}
				}
			}
			else {
				tempUUID = "" + tempUUID;
			}
		}
		uuid = tempUUID;
    	saveUUID(uuid);
		return uuid;
	}
	
	/**
	 * save uuid to file
	 * @param mUUID
	 */
	public static void saveUUID(String mUUID) {
		// An empty ID is only logged. It is still written and cached, so getUUID will then go back
		// to the device on the next call.
		if (TextUtils.isEmpty(mUUID)) {
			LogTool.d(TAG, "[method: saveUUID ] uuid: " + mUUID);
		}
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		Editor editor = settings.edit();
		editor.putString("deviceID", mUUID);
		editor.commit();
		uuid = mUUID;
	}
	/**
     * Get local Mac
     */
    private static String getLocalMacAddress() {
    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String mac = info.getMacAddress();
        // Only when no address is reported and Wi-Fi is off does it briefly switch Wi-Fi on to
        // poll for one, then off again. If Wi-Fi is already on, the empty result is returned as
        // is.
        if (mac == null || mac.trim().equals("")) {
            if (!wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(true);
                // Set try times
                int MAX_TIMES = 50;
                mac = getWifiTimes(MAX_TIMES, wifi);
                if (wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(false);
                }
            }
        }
        // A null address becomes "" so callers never receive null from here.
        if (mac == null) {
            mac = "";
        }

        return mac;

    }
    
    /**
     * poll the wifi mac address up to the given number of times
     * @param times
     * @param wifi
     */
    private static String getWifiTimes(int times, WifiManager wifi) {
        String mac = "";
        for (int i = 0; i < times; i++) {
            // If is not the first time,need sleep
            if (0 != i) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    LogTool.e(TAG, "[method: getWifiTimes ] errorMsg: " + e.getMessage(), e);
                }
            }
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
            if (null != mac && !mac.equals("")) {
                break;
            }
        }
        // Returns the first non-empty address, or the last value read, which may be null or "".
        // With times of 0 it returns "".
        return mac;
    }

    /**
     * get the language
     */
    public static String getLanguage() {
        // Lookup order is the memory field, then the stored SYSTEM_LANUAGE value, then the device
        // locale reduced to "zh" or "en". The derived value is saved so later calls reuse it.
        if (!TextUtils.isEmpty(appLanguage)) {
            return appLanguage;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
        if (null == sharedPreferences) {
            LogTool.e(TAG, "[method: getLanguage ] the sharedPreferences is null.");
        } else {
            appLanguage = sharedPreferences.getString(SystemConstant.SYSTEM_LANUAGE, "");
            if (!TextUtils.isEmpty(appLanguage)) {
                return appLanguage;
            }
            LogTool.e(TAG, "[method: getLanguage ] appLanguage is empty.");
        }
        String syslanguage = getSystemLanguage();
        syslanguage = compareLanguageType(syslanguage);
        saveLanguage(syslanguage);
        appLanguage = syslanguage;
        return appLanguage;
    }
    /**
     * get system language
     */
    private static String getSystemLanguage() {
        // Falls back to English when there is no context instead of reading resources.
        if (null == context) {
            return Locale.ENGLISH.getLanguage();
        }
        Resources resource = context.getResources();
        Configuration configuration = resource.getConfiguration();
        Locale locale = configuration.locale;
        return locale.getLanguage();
    }
    /**
     * get system language type
     */
    private static String compareLanguageType(String languageString) {
        // Any language other than zh or en, for example "fr" or null, becomes "en". A match keeps
        // its original case, so "ZH" stays "ZH".
        if (languageString == null || !languageString.equalsIgnoreCase("zh") && !languageString.equalsIgnoreCase("en")) {
            return Locale.ENGLISH.getLanguage();
        } else {
            return languageString;
        }
    }

    /**
     * save the language to local cache
     *
     * @param language
     */
    public static void saveLanguage(String language) {
        // An empty language is only logged and is still written and cached.
        if (TextUtils.isEmpty(language)) {
            LogTool.e(TAG, "[method: saveLanguage ] saveLanguage is null.");
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
        if (null == sharedPreferences) {
            LogTool.e(TAG, "[method: saveLanguage ] the sharedPreferences is null.");
        } else {
            Editor editer = sharedPreferences.edit();
            editer.putString(SystemConstant.SYSTEM_LANUAGE, language);
            // commit writes synchronously, so the value is on disk before the cache field is
            // updated.
            editer.commit();
            appLanguage = language;
        }
    }

    /**
     * save the key to local cache
     *
     * @param mAesKey
     */
    public static void saveAESKey(String mAesKey) {
        // An empty key is logged but still stored under "userAESKey" and cached.
        if (TextUtils.isEmpty(mAesKey)) {
            LogTool.e(TAG, "[method: saveAESKey ] aes key: " + mAesKey);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
        if (null == sharedPreferences) {
            LogTool.e(TAG, "[method: saveAESKey ] the sharedPreferences is null.");
        } else {
            Editor editer = sharedPreferences.edit();
            editer.putString("userAESKey", mAesKey);
            editer.commit();
            aesKey = mAesKey;
        }
    }

    /**
     * get the key from cache
     */
    public static String getAESKey() {
        // Returns the cached key if non-empty, else the stored "userAESKey", which is "" when
        // absent. If the store cannot be opened, the field is returned unchanged.
        if (!TextUtils.isEmpty(aesKey)) {
            return aesKey;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
        if (null == sharedPreferences) {
            LogTool.e(TAG, "[method: getAESKey ] the sharedPreferences is null.");
        } else {
            aesKey = sharedPreferences.getString("userAESKey", "");
            if (TextUtils.isEmpty(aesKey)) {
                LogTool.e(TAG, "[method: getAESKey ] aesKey is empty.");
            }
        }
        return aesKey;
    }
    
    /**
     * save the aes key
     *
     * @param mAesKey
     */
    public static void saveAesKeyToCache(final String mAesKey) {
        // Sets only the in-memory key without touching the store, so the value is gone after the
        // process restarts unless saveAESKey was also called.
        aesKey = mAesKey;
    }
	
    /**
     * get english name
     */
    public static String getLoginENName() {
		// Read from the store on every call, with no cache; returns "" when the key is absent or
		// the store is null.
		String userNameEN = "";
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		if (null == settings) {
			LogTool.e(TAG, "[method: getLoginENName ] the sharedPreferences is null.");
		} else {
			userNameEN = settings.getString("userNameEN", "");
		}
		return userNameEN;
	}
    
    /**
     * get chinese name
     */
    public static String getLoginZHName() {
		String userNameZH = "";
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		if (null == settings) {
			LogTool.e(TAG, "[method: getLoginZHName ] the sharedPreferences is null.");
		} else {
			userNameZH = settings.getString("userNameZH", "");
		}
		return userNameZH;
	}

    /**
     * get chinese alias
     */
    public static String getLoginCNName() {
		String userCN = "";
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		if (null == settings) {
			LogTool.e(TAG, "[method: getLoginCNName ] the sharedPreferences is null.");
		} else {
		    userCN = settings.getString("userCN", "");
		}
		return userCN;
	}
    
    /**
     * get login user type
     */
    public static String getLoginUserType() {
		String userType = "";
		SharedPreferences settings = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0x8000);
		if (null == settings) {
			LogTool.e(TAG, "[method: getLoginUserType ] the sharedPreferences is null.");
		} else {
		    userType = settings.getString("userType", "");
		}
		return userType;
	}
    
    /**
     * save the english name to local cache
     * @param enName
     */
    public static void saveLoginENName(String enName) {
		// Persists only; getLoginENName reads the store directly, so no cache has to be updated.
		SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
		if (null == sharedPreferences) {
			LogTool.e(TAG, "[method: saveLoginENName ] the sharedPreferences is null.");
		} else {
			Editor editer = sharedPreferences.edit();
			editer.putString("userNameEN", enName);
			editer.commit();
		}
	}
    
    /**
     * save the chinese name to local cache
     * @param zhName
     */
    public static void saveLoginZHName(String zhName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
		if (null == sharedPreferences) {
			LogTool.e(TAG, "[method: saveLoginZHName ] the sharedPreferences is null.");
		} else {
			Editor editer = sharedPreferences.edit();
			editer.putString("userNameZH", zhName);
			editer.commit();
		}
	}

    /**
     * save the chinese alias to local cache
     * @param cnName
     */
    public static void saveLoginCNName(String cnName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
		if (null == sharedPreferences) {
			LogTool.e(TAG, "[method: saveLoginCNName ] the sharedPreferences is null.");
		} else {
			Editor editer = sharedPreferences.edit();
			editer.putString("userCN", cnName);
			editer.commit();
		}
	}

    /**
     * save the user type to local cache
     * @param userType
     */
    public static void saveLoginUserType(String userType) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(SystemConstant.PREFERENCES_NAME, 0);
		if (null == sharedPreferences) {
			LogTool.e(TAG, "[method: saveLoginUserType ] the sharedPreferences is null.");
		} else {
			Editor editer = sharedPreferences.edit();
			editer.putString("userType", userType);
			editer.commit();
		}
	}
    
    /**
     * Judge if need to login
     */
    public static boolean isNeedLogin() {
        // Login is needed when either the account or the password held in the MDM shared storage
        // is empty or null. Both must be present to skip login.
        String account = MDMShareStorageUtils.getMDMAccount();
        String password = MDMShareStorageUtils.getMDMPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return true;
        }
        return false;
    }
}
