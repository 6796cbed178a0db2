/*
 * Holds the current session's start and end times, page name, referrer and last page in class-wide
 * static fields, plus a map of pending string values keyed by string. The map uses weak keys, so
 * an entry can vanish once no other reference to its key remains, and removePending then returns
 * null.
 */
package com.huawei.it.hwa.android.mobstat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

class SessionState
{
  private static long startTime = 0;
  private static long endTime = 0;
  private static String pageName;
  private static String referrer;
  private static String lastPage;
  private static Map pendingMap = Collections.synchronizedMap(new WeakHashMap());

  public synchronized static long getStartTime()
  {
    return startTime;
  }

  public synchronized static void setStartTime(long time)
  {
    startTime = time;
  }

  public synchronized static long getEndTime()
  {
    return endTime;
  }

  public synchronized static void setEndTime(long time)
  {
    endTime = time;
  }

  public synchronized static String getPageName()
  {
    return pageName;
  }

  public synchronized static void setPageName(String pageName)
  {
    SessionState.pageName = pageName;
  }

  public synchronized static String getReferrer()
  {
    return referrer;
  }

  public synchronized static void setReferrer(String referrer)
  {
    SessionState.referrer = referrer;
  }

  public static String getLastPage()
  {
    return lastPage;
  }

  public static void setLastPage(String lastPage)
  {
    SessionState.lastPage = lastPage;
  }

  /**
   * Any exception from the map is swallowed, so a failed put is silent.
   */
  public static void putPending(String key, String object)
  {
    try {
      pendingMap.put(key, object);
    }catch (Exception ex){

    }

  }

  public static String removePending(String key)
  {
    String object=null;
    try {
      // Removing also returns the value, so each pending entry is handed out at most once.
      object=(String) pendingMap.remove(key);
    } catch (Exception ex){}
    return object;
  }
}
