/*
 * A result with code 6 holding one name and one value string, each null until its setter is
 * called.
 */
package com.netease.ad.result;

public class KeyValueResult extends Result {
	private String name;
	private String value;
	
	public KeyValueResult () {
		super(6);
	}

	public void setValue (String value ){
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	public void setName (String name ) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
