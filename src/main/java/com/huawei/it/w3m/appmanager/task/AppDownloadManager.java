/*
 * Starts streaming downloads through a Retrofit service and keeps each submitted request in a
 * static map keyed by its URL. Later stop or cancel calls find the request by that same URL.
 * Progress callbacks are set to arrive on the main thread.
 */
package com.huawei.it.w3m.appmanager.task;

import com.huawei.it.w3m.core.http.OkHttpProgressListener;
import com.huawei.it.w3m.core.http.RetrofitHelper;
import com.huawei.it.w3m.core.http.download.RetrofitDownloadRequest;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class AppDownloadManager{
	private static Map<String, RetrofitDownloadRequest> downloadRequestMap = new HashMap<String, RetrofitDownloadRequest>();
	
	public static void startDownload(String url, String savePath, String fileName, OkHttpProgressListener downloadListener){
		RetrofitDownloadRequest<InputStream> downloadRequest = RetrofitHelper.getInstance().create(DownloadService.class)
				.downloadApp(url)
				.setProgressListener(downloadListener)
				.setProgressOnMainThread(true)
				.setSavePath(savePath)
				.setFileName(fileName);
		downloadRequest.submit();
		
		// Starting the same URL again replaces the map entry, so stop and cancel reach only the
		// latest request.
		downloadRequestMap.put(url, downloadRequest);
	}
	
	public static void cancelDownload(String url){
		// A URL that was never started is ignored.
		if (downloadRequestMap.containsKey(url)){
			downloadRequestMap.get(url).cancel();
		}
	}
	
	public static void stopDownload(String url){
		if (downloadRequestMap.containsKey(url)){
			downloadRequestMap.get(url).stop();
		}
	}
	
	interface DownloadService {
		@Streaming
		@GET
		RetrofitDownloadRequest<InputStream> downloadApp(@Url String downloadUrl);
	}
}
