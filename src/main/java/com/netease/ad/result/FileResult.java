/*
 * A result with code 3 that carries a file, which stays null until a caller sets it.
 */
package com.netease.ad.result;

import java.io.File;

public class FileResult extends Result {
	public File file = null;
	
	public FileResult() {
		super(3);
	}
}
