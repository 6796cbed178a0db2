/*
 * Carries one failed-request record as five strings (name, url, timestamp, error message, request
 * id), with accessors and a toString that prints them all. RequestHelper fills one through
 * FileUtil.createObject after a transport error and hands it to writeObjectToFile; being
 * Serializable, it can be written as a Java object.
 */
package com.ralnebex.redpacketsdk.bean;

import java.io.Serializable;

public class ErrorLogBean implements Serializable{
	private String name;
	private String url;
	/**
	 * Kept as text, not a number: RequestHelper stores String.valueOf of
	 * System.currentTimeMillis(), the milliseconds since the epoch as decimal digits.
	 */
	private String timestamp;
	private String errorMsg;
	private String requestId;

	@Override
	public String toString(){
		return "ErrorLogBean{" +
				"name='" + name + '\'' +
				", url='" + url + '\'' +
				", timestamp='" + timestamp + '\'' +
				", errorMsg='" + errorMsg + '\'' +
				", requestId='" + requestId + '\'' +
				'}';
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
