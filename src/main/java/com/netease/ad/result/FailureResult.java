/*
 * A result fixed to code 2, carrying nothing beyond the base fields.
 */
package com.netease.ad.result;

public class FailureResult extends Result {
	public FailureResult() {
		super(2);
	}
}
