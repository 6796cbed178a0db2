/*
 * Base for tasks that download a package file into the app download folder and turn download
 * callbacks into AppTask state notifications. Subclasses supply the URL and the file name. The
 * first execute call reports install start and downloads. Later calls restart only from a paused
 * or already downloaded state. The inner listener reports download start once per started
 * download, then percentages, then success with the file path, or failure.
 */
package com.huawei.it.w3m.appmanager.task;

import com.huawei.it.w3m.appmanager.utility.AppUtility;
import com.huawei.it.w3m.core.exception.BaseException;
import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.log.LogTool;

public abstract class AppDownloadTask extends AppTask {
	private boolean isExecuted = false;
	/**
	 * Reset on every start so that the first progress callback of each download emits
	 * STATE_DOWNLOAD_START once.
	 */
	private boolean isDownloadFlag = true;
	
	public AppDownloadTask(String taskId) {
		super(taskId);
	}
	
	public abstract String getDownloadUrl();
	
	public abstract String getDownloadFileName();
	
	private String getDownloadFilePath(){
		return AppUtility.getAppDownloadFilePath() + getDownloadFileName();
	}
	
	private void startDownload(){
		isDownloadFlag = true;
		AppDownloadManager.startDownload(getDownloadUrl(), AppUtility.getAppDownloadFilePath(), getDownloadFileName(), new DownloadListener());
	}
	
	@Override
	public void execute() {
		// On repeat calls, any state other than paused or downloaded does nothing, for example
		// while a download is still in progress.
		if (isExecuted){
			if (getState() == STATE_INSTALL_PAUSE){
				notify(STATE_INSTALL_RESTART);
				startDownload();
			}
			else if (getState() == STATE_DOWNLOAD_SUCCESS){
				// 重新下载
				startDownload();
			}
		}
		else{
			// STATE_INSTALL_START resets progress to 0 and registers the task in AppTaskManager
			// through AppTask.notify.
			notify(STATE_INSTALL_START);
			startDownload();
		}
		
        isExecuted = true;
	}
	
	class DownloadListener implements OkHttpProgressListener{
		
		@Override
		public void onStart(){
			LogTool.p("app_manager_log", "[download:onStart] packageName = " + getTaskId() + ", url = " + getDownloadUrl());
		}
		
		@Override
		public void onProgress(long progress, long max) {
			if(isDownloadFlag){
				AppDownloadTask.this.notify(STATE_DOWNLOAD_START);
				isDownloadFlag = false;
			}
			// Multiplies before dividing to keep integer precision; for example, 512 of 2048 bytes
			// gives 51200 / 2048 = 25.
			int currentProgress = (int) (progress * 100 / max);
			AppDownloadTask.this.notify(STATE_DOWNLOAD_PROGRESS, currentProgress);
		}
		
		@Override
		public void onComplete(String filePath) {
			LogTool.p("app_manager_log", "[download:onComplete] packageName = " + getTaskId() + ", filePath = " + filePath);
			AppDownloadTask.this.notify(STATE_DOWNLOAD_SUCCESS, filePath);
		}

		@Override
		public void onFailure(BaseException e) {
			LogTool.p("app_manager_log", "[download:onFailure] packageName = " + getTaskId() + ", url = " +  getDownloadUrl());
			AppDownloadTask.this.notify(STATE_DOWNLOAD_FAILED);
			if(e != null)
				LogTool.e("app_manager_log", e);
		}

		/**
		 * 停止
		 */
		@Override
		public void onStop() {
			LogTool.p("app_manager_log", "[download:onStop] packageName = " + getTaskId() + ", url = " + getDownloadUrl());
			// A stop maps to pause, which keeps the task registered so that execute can restart
			// it.
			AppDownloadTask.this.notify(STATE_INSTALL_PAUSE);
		}

		@Override
		public void onCancel() {
			LogTool.p("app_manager_log", "[download:onCancel] packageName = " + getTaskId() + ", url = " + getDownloadUrl());
			// A cancel is reported as a download failure, which removes the task from
			// AppTaskManager.
			AppDownloadTask.this.notify(STATE_DOWNLOAD_FAILED);
		}
	}
}
