/*
 * Host-activity hooks the plugin calls to set the title and start scanning.
 */
package org.apache.cordova.w3m;

import android.content.Intent;

public interface W3mPluginInterface {
  public void setShowTitle(String title);

  public Intent startScan(int needResult);
}
