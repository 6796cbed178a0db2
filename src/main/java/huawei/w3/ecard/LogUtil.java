/*
 * Logs to logcat and, when file output is on, appends timestamped lines to ecard/ecard.txt under a
 * configured directory. i and e format each line and queue it. One background thread waits on a
 * lock condition, takes the lines one at a time and hands each to write, which opens, appends and
 * closes the file for every line. start and stop control that thread, while the static block and
 * init set the directory and the file switch; the directory must be non-null before the first file
 * write.
 */
package huawei.w3.ecard;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.huawei.it.w3m.core.log.LogTool;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 描述：打印日志类
 */
public class LogUtil {

    /**
     * Controls only the logcat output; file output is governed by bWriteToFile.
     */
    public static boolean bDebug = true;

    /**
     * Set from LogTool in the static block, then overwritten by init.
     */
    public static boolean bWriteToFile = false;

    private static String sPath;

    /* 日志文件夹 */
    private static final String sFolder = "ecard";

    /* 日志文件名 */
    public static final String sFileName = "ecard.txt";


    private static Thread mLogThread;

    public static ConcurrentLinkedQueue<String> tempLogQueue = new ConcurrentLinkedQueue<String>();

    /**
     * Volatile so the logging thread sees the change made by stop() even outside the lock.
     */
    private static volatile boolean isLoopLogQuit = false;

    private static Lock mLock = new ReentrantLock();

    private static Condition mCondition = mLock.newCondition();

    /**
     * The outer loop runs while not quit or while lines remain, so after a quit request it still
     * drains the queue. The inner loop re-checks after each wakeup and also ends when stop sets
     * the flag and signals.
     */
    protected static Runnable mLooperRunnable = new Runnable() {

        @Override
        public void run() {
            while (!isLoopLogQuit || !tempLogQueue.isEmpty()) {
                mLock.lock();
                String logStr = "";
                try {
                    while (!isLoopLogQuit && tempLogQueue.isEmpty()) {
                        mCondition.await();
                    }
                    // When quit is set and the queue is empty, poll returns null; write ignores
                    // null and empty strings, and the outer loop then ends.
                    logStr = tempLogQueue.poll();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                } finally {
                    mLock.unlock();
                }
                // The file write happens after the lock is released, so callers can keep queuing
                // lines during the I/O.
                write(logStr);
            }
        }
    };

    // 初始化
    static {
        bWriteToFile = LogTool.isLogSwitch();
        sPath = LogTool.getLogDirPath();
    }

    /**
     * mkdirs also creates any missing parent folders.
     */
    public static void isExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            synchronized (LogUtil.class) {
                file.mkdirs();
            }
        }
    }

    /**
     * 获取当前日志文件夹绝对路径
     */
    private static String getFolderPath() {
        // Throws if sPath is null, so a path must come from the static block or init.
        StringBuilder strParths = new StringBuilder(sPath);
        strParths.append(File.separator).append(sFolder);
        String sPaths = strParths.toString();
        isExist(sPaths);
        return sPaths + File.separator;
    }

    /**
     * 输出 Information 级别的log
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void i(String tag, String msg) {

        if (bDebug) {
            Log.i(tag, msg);
        }

        if (bWriteToFile) {
            writeLogToBuffer(tag, msg);
        }
    }

    /**
     * 输出 Error 级别的log
     *
     * @param tag 日志tag
     * @param msg 日志信息
     */
    public static void e(String tag, String msg) {

        if (bDebug) {
            Log.e(tag, msg);
        }

        if (bWriteToFile) {
            writeLogToBuffer(tag, msg);
        }
    }

    /**
     * 初始化日志模块
     */
    public static void init(String s, boolean WriteToFile) {
        sPath = s;
        bWriteToFile = WriteToFile;
    }

    /**
     * 日志记录入口
     */
    public static void write(String log) {

        if (!TextUtils.isEmpty(log)) {
            // On every call the path is rebuilt and the folder is re-created if it is missing.
            File file = new File(getFolderPath() + sFileName);

            FileWriter filerWriter = null;
            BufferedWriter bufWriter = null;

            try {
                //如果文件不存在
                if (!file.exists()) {
                    file.createNewFile();
                }
                //文件输出流用于将数据写入到文件
                filerWriter = new FileWriter(file, true);
                //BufferedWriter类对象
                bufWriter = new BufferedWriter(filerWriter);

                bufWriter.write(log);
                bufWriter.newLine();
                bufWriter.flush();
                filerWriter.flush();

            } catch (Exception e) {
                Log.e("LogUtil", e.getMessage(), e);
            } finally {
                try {
                    if (filerWriter != null) {
                        filerWriter.close();
                    }
                    if (bufWriter != null) {
                        bufWriter.close();
                    }
                } catch (Exception e) {
                    Log.e("LogUtil", e.getMessage(), e);
                }
            }
        }
    }

    private static void writeLogToBuffer(String tag, String msg) {
        // Starts the thread if it was never created, is no longer alive or stop was requested.
        if (mLogThread == null || !mLogThread.isAlive() || isLoopLogQuit) {
            start();
        }
        // Tags shorter than 60 characters are padded with spaces, for example a 45-character tag
        // gets 15 spaces, so messages line up; empty tags and tags of 60 or more characters are
        // left as they are.
        if (!TextUtils.isEmpty(tag) && tag.length() < 60) {
            int needWriteMessage = tag.length();
            while (needWriteMessage < 60) {
                tag += " ";
                needWriteMessage++;
            }
        }

        // Line format: the timestamp, a tab, then " [tag] message".
        String log = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "\t" + " [" + tag
                + "] " + msg;
        // Adding and signalling under the lock means the thread cannot miss the signal between its
        // empty check and its await.
        mLock.lock();
        tempLogQueue.add(log);
        mCondition.signal();
        mLock.unlock();
    }

    /**
     * Synchronized so that two callers cannot both create a thread; an existing Thread object is
     * reused, and a new one is made only when none exists.
     */
    public static synchronized void start() {
        isLoopLogQuit = false;
        if (mLogThread == null) {
            mLogThread = new Thread(mLooperRunnable, "EcardBundle #LogUtil");
        }
        if (!mLogThread.isAlive()) {
            mLogThread.start();
        }
    }

    public static void stop() {
        // The flag is set first so that the signalled thread leaves its wait loop.
        isLoopLogQuit = true;
        if (mLogThread == null || !mLogThread.isAlive()) {
            return;
        }
        mLock.lock();
        mCondition.signal();
        mLock.unlock();
        // Queued lines are dropped, and because mLogThread becomes null, the next file log call
        // creates a fresh thread through start.
        tempLogQueue.clear();
        mLogThread = null;
    }
}
