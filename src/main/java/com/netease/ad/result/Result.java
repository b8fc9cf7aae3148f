/*
 * Base result holding a numeric code, an optional exception and a public retry count that starts
 * at -1.
 */
package com.netease.ad.result;

public class Result {
	Exception exception = null;
	int code = 0;
	
	public int retryCount = -1;

	/**
	 * This constructor leaves the code at its default of 0.
	 */
	public Result(Exception exception) {
		super();
		this.exception = exception;
	}

	public Result(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
	
	public void setException(Exception exception) {
		this.exception = exception;
	}
}
