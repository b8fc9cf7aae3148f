/*
 * Deletes files and folders recursively, sums folder sizes and extracts zip archives. unzip
 * streams each file entry to a path built by ensureFile. ensureFile splits the entry name on "/",
 * creates the parent directories and rejects any path that resolves outside the target directory,
 * using isInsideDir's canonical-path check. A rejected entry aborts the whole extraction with
 * false, but files written before it stay on disk.
 */
package com.netease.fashion.util;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
	/**
	 * Deletes recursively, including the given file or directory itself.
	 */
	public static boolean deleteFile(File file) {
		return deleteFile(file, true);
	}
	
	/**
	 * Returns whether the file existed, not whether deletion succeeded, because the result of
	 * delete() is ignored. With deleteSelf false, a directory is emptied but kept.
	 */
	public static boolean deleteFile(File file, boolean deleteSelf) {
		if (file == null) {
			return false;
		}
		
		boolean exists = file.exists();
		try {
			if (exists) {
				if (file.isFile()) {
					file.delete();
				} else if (file.isDirectory()) {
					File[] subItems = file.listFiles();
					for (int i = 0; i < subItems.length; ++i) {
						// Children are always removed along with their own contents; only the top
						// level honours deleteSelf.
						deleteFile(subItems[i]);
					}
				}
				
				if (deleteSelf) {
					file.delete();
				}
			}
			
			return exists;
		} catch (Exception ex) {
		}
		
		return false;
	}
	
	/**
	 * 解压缩
	 */
	public static boolean unzip(String zipFile, String targetDir) {
		int BUFFER = 1024;
		String strEntry; // 保存每个zip的条目名称

		BufferedOutputStream dest = null; // 缓冲输出流
		InputStream is = null;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> e = zipfile.entries();
			ZipEntry entry;
			// Every entry is copied in 1024-byte chunks through this single reused buffer.
			byte data[] = new byte[BUFFER];
			int count;
			while (e.hasMoreElements()) {
				entry = e.nextElement();
				// Directory entries are skipped. Their folders are created by ensureFile when a
				// file inside them is extracted, so empty directories in the archive are not
				// recreated.
				if (entry.isDirectory())
					continue;

				strEntry = entry.getName(); // 获取zip条目名称
				File outFile = ensureFile(targetDir, strEntry);
				if (outFile == null) {
					// Throwing here sends control to the catch block, so the method returns false.
					throw new IOException("Invalid zip entry: " + strEntry);
				}
				dest = new BufferedOutputStream(new FileOutputStream(outFile));

				is = new BufferedInputStream(zipfile.getInputStream(entry)); // 获取输入流
				while ((count = is.read(data, 0, BUFFER)) != -1) {
					dest.write(data, 0, count);
				}

				// Each entry's streams are closed before the next entry is opened; the finally
				// block handles only streams left open by an exception.
				is.close();
				dest.close();
			}
			// 关闭关联的输入流
			zipfile.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 用完后确保关闭打开的流
			if (dest != null)
				try {
					dest.close();
				} catch (Exception ex) {
				}
			if (is != null)
				try {
					is.close();
				} catch (Exception ex) {
				}
			if (zipfile != null)
				try {
					zipfile.close();
				} catch (Exception ex) {
				}
		}
		return false;

	}
	
	/**
	 * Adds up file lengths recursively and returns 0 when the path doesn't exist.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file.exists()) {
			File[] subItems = file.listFiles();
			for (int i = 0; i < subItems.length; ++i) {
				if (subItems[i].isDirectory()) {
					size += getFolderSize(subItems[i]);
				} else {
					size += subItems[i].length();
				}
			}
		}
		
		return size;
	}
	
	public static File ensureFile(String targetDir, String strEntry) {
		File result = null;
		if (!TextUtils.isEmpty(targetDir) && !TextUtils.isEmpty(strEntry)) {
			// Example: targetDir "/data/out" with entry "a/b/c.txt" gives parent /data/out/a/b and
			// candidate /data/out/a/b/c.txt. An entry without "/" lands directly in targetDir.
			String[] pathParts = strEntry.split("/");
			File baseDir = new File(targetDir);
			File dirKey = baseDir;
			if (pathParts != null && pathParts.length > 1) {
				for (int i = 0; i < pathParts.length -1; i++) {
					dirKey = new File(dirKey, pathParts[i]);
				}
			}
			File candidate = new File(dirKey, pathParts[pathParts.length - 1]);
			// The check runs before mkdirs, so no directory is created for a rejected entry. For
			// example, "../x.txt" resolves to the parent of targetDir and returns null.
			if (!isInsideDir(baseDir, candidate)) {
				return null;
			}
			if (!dirKey.exists()) {
				dirKey.mkdirs();
			}
			result = candidate;
		}
		return result;
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			// The appended separator stops a sibling such as "/data/outside" from matching base
			// "/data/out". A candidate equal to the base itself also fails.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException ex) {
			// If a canonical path can't be computed, the file counts as outside.
			return false;
		}
	}
}
