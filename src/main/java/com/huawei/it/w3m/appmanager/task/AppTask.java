/*
 * Holds the state, progress and observers of one task identified by its package name. Each notify
 * call stores the new state and derives progress from it. It then adds or removes the task in
 * AppTaskManager according to the state, and finally passes the state, progress and argument to
 * every observer.
 */
package com.huawei.it.w3m.appmanager.task;

import android.content.Context;

import com.huawei.it.w3m.appmanager.task.observer.IAppObserver;
import com.huawei.it.w3m.core.system.SystemUtil;

import java.util.Iterator;
import java.util.Vector;

public abstract class AppTask {
	public final static int STATE_UN_KNOW = -1;
	public final static int STATE_UNINSTALL_START = 1;
	public final static int STATE_DOWNLOAD_START = 11;
	public final static int STATE_INSTALL_START = 0;
	public final static int STATE_DOWNLOAD_PROGRESS = 2;
	public final static int STATE_DOWNLOAD_SUCCESS = 5;
	public final static int STATE_DOWNLOAD_FAILED = 3;
	public final static int STATE_INSTALL_PAUSE = 4;	
	public final static int STATE_INSTALL_SUCCESS = 6;
	public final static int STATE_INSTALL_FAILED = 7;
	public final static int STATE_INSTALL_RESTART = 10;
	public final static int STATE_UNINSTALL_SUCCESS = 8;
	public final static int STATE_UNINSTALL_FAILED = 9;
	
	private int state = STATE_UN_KNOW;
	private int progress = 0;	
	/**
	 * Observers are compared with equals on add, so the same observer is registered at most once.
	 */
	private Vector<IAppObserver> observers = new Vector<IAppObserver>();
	private String taskId;
	
	public AppTask(String taskId) {
		this.taskId = taskId;
	}

	public abstract void execute();
	
	public String getTaskId(){
		return taskId;
	}
	
	/**
	 * The task id doubles as the package name under which AppTaskManager stores the task.
	 */
	protected String getPackageName(){
		return taskId;
	}
	
	protected Context getContext() {
		return SystemUtil.getApplicationContext();
	}
	
	public final void addObserver(IAppObserver observer) {
		if(observer != null){
			Iterator<IAppObserver> iterator = observers.iterator();
			while(iterator.hasNext()){
				if(iterator.next().equals(observer))
					return;
			}
			observers.add(observer);
		}
	}
	
	public final void removeObserver(IAppObserver observer) {
		observers.remove(observer);
	}
	
	public int getState() {
		return state;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void notify(int state) {
		notify(state, null);
	}
	
	public void notify(int state, Object arg) {
		this.state = state;
		// State and progress are stored before observers run, so getState and getProgress already
		// return the new values inside onState.
		this.progress = calcProgress(state, arg);
		managerTask(state);
		for (IAppObserver o : observers) {
			o.onState(this.state, this.progress, arg);
		}
	}
	
	private int calcProgress(int state, Object arg){
		// States not listed keep the previous progress; for example, a pause at 40 stays at 40.
		int progress = this.progress;
		switch (state) {
		case STATE_INSTALL_START:
			progress = 0;
			break;
		case STATE_DOWNLOAD_PROGRESS:
			if (arg != null){
				// For this state the argument must be an Integer percentage.
				int p = (Integer)arg;
				// Values of 100 or more are ignored, so download progress tops out at 99 and only
				// STATE_INSTALL_SUCCESS reaches 100.
				if (p < 100){
					progress = p;
				}
			}
			break;
		case STATE_DOWNLOAD_SUCCESS:
			progress = 99;
			break;
		case STATE_INSTALL_SUCCESS:
			progress = 100;
			break;
		default:
			break;
		}
		
		return progress;
	}
	
	private void managerTask(int state){
		switch (state) {
		// Start states register the task and end states unregister it. Pause, progress, restart
		// and download success leave the registry unchanged.
		case STATE_INSTALL_START:
		case STATE_UNINSTALL_START:
			AppTaskManager.getInstance().addTask(getPackageName(), this);
			break;
		case STATE_DOWNLOAD_FAILED:
		case STATE_INSTALL_SUCCESS:
		case STATE_INSTALL_FAILED:
		case STATE_UNINSTALL_SUCCESS:
		case STATE_UNINSTALL_FAILED:
			AppTaskManager.getInstance().removeTask(getPackageName());
			break;
		case STATE_INSTALL_PAUSE:
			break;
		}
	}
}
