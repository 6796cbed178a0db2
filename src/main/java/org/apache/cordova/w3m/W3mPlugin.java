/*
 * Exposes native host actions to a web page as a Cordova plugin: execute dispatches on the action
 * name to close the activity, set its title, report the app version, start a scan or fetch one
 * location. Title and scan work only when the hosting activity implements W3mPluginInterface. The
 * scan callback is parked in tempCallbackContext until onActivityResult delivers the scanned text.
 * A location request checks permission and GPS, then registers a MyLocationListener that races the
 * first fix against a ten-second timeout; whichever comes first answers once and removes the
 * updates. The navigation hooks allow every request and external open, and claim navigation only
 * under the environment's domain URL.
 */
package org.apache.cordova.w3m;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.huawei.it.w3m.core.system.Environment;
import com.huawei.it.w3m.core.system.FrontiaApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class W3mPlugin extends CordovaPlugin {

  /**
   * Request code under which the scan activity is started through cordova.startActivityForResult.
   */
  private static final int SCAN_RESULTCODE = 5174;

  /**
   * Action names sent from JavaScript; execute compares each with equals against the incoming
   * action.
   */
  private static String ACTION_CLOSE = "close";

  private static String ACTION_UPLOAD = "upload";

  private static String ACTION_SETTITLE = "setTitle";

  private static String ACTION_GETVERSION = "getVersion";

  // 扫描
  private static String ACTION_SCAN = "scan";

  private static String ACTION_GETLOCATION = "getLocation";

  /**
   * Posted to the UI thread so the host's title is changed there; it does nothing unless the
   * activity implements W3mPluginInterface.
   */
  public class SetTitleHandle implements Runnable {
    public String title;

    public Activity activity;

    public SetTitleHandle(String title, Activity activity) {
      this.title = title;
      this.activity = activity;
    }

    @Override
    public void run() {
      if (this.activity instanceof W3mPluginInterface) {
        W3mPluginInterface h = (W3mPluginInterface) cordova.getActivity();
        h.setShowTitle(this.title);
      }
    }
  }

  /**
   * Callback of the latest scan, kept until onActivityResult answers and clears it; a newer scan
   * replaces one still pending.
   */
  private CallbackContext tempCallbackContext = null;

  /**
   * Returns true for each recognised action and false for unknown ones. A set-title whose
   * arguments fail to parse reports the error and then reaches the final return false.
   */
  @Override
  public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext)
      throws JSONException {
    if (ACTION_CLOSE.equals(action)) {
      // Finishing must happen on the UI thread, and success is sent only when this runnable runs,
      // not when execute returns.
      Runnable handle = new Runnable() {
        public void run() {
          cordova.getActivity().finish();
          callbackContext.success();
        }
      };
      cordova.getActivity().runOnUiThread(handle);
      return true;
    } else if (ACTION_SETTITLE.equals(action)) {
      try {
        // Expects the first argument to be an object such as {"title":"Inbox"}; a missing key
        // throws, and the message goes back through error.
        JSONObject jo = args.getJSONObject(0);
        String title = jo.getString("title");
        SetTitleHandle sh = new SetTitleHandle(title, cordova.getActivity());
        cordova.getActivity().runOnUiThread(sh);
        // Success is sent at once, before the posted runnable has changed the title.
        callbackContext.success();
        return true;
      } catch (JSONException e) {
        callbackContext.error("\u53c2\u6570\u89e3\u6790\u5f02\u5e38:" + e.getMessage());
      }
    } else if (ACTION_GETVERSION.equals(action)) {
      String version = Environment.getVersionName();
      callbackContext.success(version);
      return true;
    } else if (ACTION_SCAN.equals(action)) {
      // Stored before the scan starts so onActivityResult can answer it. If the activity lacks the
      // interface or startScan returns null, the callback stays stored and gets no answer here.
      this.tempCallbackContext = callbackContext;
      JSONObject jo = args.getJSONObject(0);
      // needResult is passed unchanged to startScan; a missing key throws JSONException out of
      // execute.
      int hasBack = jo.getInt("needResult");
      if (cordova.getActivity() instanceof W3mPluginInterface) {
        W3mPluginInterface h = (W3mPluginInterface) cordova.getActivity();
        Intent it = h.startScan(hasBack);
        if (it != null) {
          cordova.startActivityForResult(this, it, SCAN_RESULTCODE);
        }
      }
      return true;
    } else if (ACTION_GETLOCATION.equals(action)) {
      // Error code 1 means the application package has not been granted fine location.
      PackageManager pm = cordova.getActivity().getPackageManager();
      boolean flag =
          PackageManager.PERMISSION_GRANTED == pm.checkPermission(
              "android.permission.ACCESS_FINE_LOCATION",
              FrontiaApplication.getInstance().getPackageName());
      if (!flag) {
        JSONObject jo = new JSONObject();
        jo.put("code", 1);
        callbackContext.error(jo);
        return true;
      }
      locationManager = (LocationManager) cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
      // Error code 2 means the GPS provider is off; only GPS is tested, though getBestProvider may
      // return another enabled provider.
      if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        JSONObject jo = new JSONObject();
        jo.put("code", 2);
        callbackContext.error(jo);
      } else {
        // With enabledOnly true, only enabled providers matching getCriteria's fine, low-power,
        // no-cost profile are considered.
        String providerStr = locationManager.getBestProvider(this.getCriteria(), true);
        myLocationListener = new MyLocationListener(callbackContext);
        // Zero minimum time and distance request every update; the listener answers only the
        // first.
        locationManager.requestLocationUpdates(providerStr, 0, 0, myLocationListener);
        // If a fix lands before start, timeoutThread is still null, but markDone has already been
        // taken, so the later timeout sends nothing.
        myLocationListener.start();
      }
      return true;
    }
    return false;
  }

  /**
   * Shared by execute and the listener's removeUpdates calls; each location request overwrites
   * both this and myLocationListener.
   */
  private LocationManager locationManager = null;

  private MyLocationListener myLocationListener;

  /**
   * Answers a single location request exactly once: the first of a fix or the ten-second timeout
   * claims it through markDone, replies and unregisters the listener.
   */
  private final class MyLocationListener implements LocationListener {
    private CallbackContext callbackContext = null;

    private Thread timeoutThread = null;

    /**
     * Set once the callback has been answered; read and written only inside the synchronized
     * markDone.
     */
    private boolean flag = false;

    public MyLocationListener(CallbackContext callbackContext) {
      this.callbackContext = callbackContext;
      this.flag = false;
    }

    /**
     * Only the first caller gets true. For example, if a fix arrives at 3 s and claims it, the
     * timeout thread later gets false and stays silent.
     */
    private synchronized boolean markDone() {
      if (flag) {
        return false;
      }
      flag = true;
      return true;
    }

    public void start() {
      timeoutThread = new Thread(new Runnable() {

        @Override
        public void run() {
          try {
            // Sleeps 10 * 1000 = 10000 ms before declaring a timeout; an interrupt from
            // onLocationChanged ends the thread early.
            Thread.sleep(10 * 1000);
          } catch (InterruptedException e) {
            // interrupted because a location arrived
            return;
          }
          // Error code 3 means no fix came within ten seconds; updates are removed before the
          // error is sent.
          if (markDone()) {
            locationManager.removeUpdates(MyLocationListener.this);
            JSONObject jo = new JSONObject();
            try {
              jo.put("code", 3);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            callbackContext.error(jo);
          }
        }
      });
      timeoutThread.start();
    }

    @Override
    public void onLocationChanged(Location location) {
      // Wakes the sleeping timeout thread so it exits now instead of lingering for the full ten
      // seconds.
      if (timeoutThread != null) {
        timeoutThread.interrupt();
      }
      if (markDone()) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        JSONObject jo = new JSONObject();
        try {
          jo.put("latitude", latitude);
          jo.put("longitude", longitude);
        } catch (JSONException e) {
        }
        callbackContext.success(jo);
        locationManager.removeUpdates(this);
      }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
  }

  /**
   * Removes updates for the most recent listener; needs a previous getLocation so that
   * locationManager is set.
   */
  public void unRegisterLocationChangeListener() {
    locationManager.removeUpdates(myLocationListener);
  }

  @Override
  public Boolean shouldAllowRequest(String url) {
    return true;
  }

  @Override
  public Boolean shouldAllowNavigation(String url) {
    // Returning null instead of false leaves the decision to other plugins and the allow list.
    // With domain URL D, D + "/page" gives TRUE, but D + "x/page" gives null because the prefix
    // includes the slash.
    return url.startsWith(Environment.getDomainUrl() + "/") ? Boolean.TRUE : null;
  }

  @Override
  public Boolean shouldOpenExternalUrl(String url) {
    return true;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Only an OK result with a non-null "result" string completes the scan; a cancelled or empty
    // result leaves the callback pending.
    if (resultCode == Activity.RESULT_OK) {
      String content = intent.getStringExtra("result");
      if (content != null && this.tempCallbackContext != null) {
        this.tempCallbackContext.success(content);
        this.tempCallbackContext = null;
      }
    }
  }

  /**
   * Builds a latitude/longitude object from a fix; a null location yields an empty object, and a
   * JSON failure yields null.
   */
  private JSONObject getLocation(Location location) {
    JSONObject o = new JSONObject();
    try {
      if (location != null) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        o.put("latitude", lat);
        o.put("longitude", lon);
      }
    } catch (JSONException e) {
      o = null;
    }
    return o;
  }

  /**
   * Fine accuracy at low power and no cost, with no speed, bearing or altitude; getBestProvider in
   * execute uses these criteria.
   */
  private Criteria getCriteria() {
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setSpeedRequired(false);
    criteria.setCostAllowed(false);
    criteria.setBearingRequired(false);
    criteria.setAltitudeRequired(false);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    return criteria;

  }

}
