/*
 * Saves and loads string maps as java.util.Properties XML files under the external storage root.
 * dir is joined to the root path by plain concatenation, so "/app" gives root + "/app". Write and
 * read failures are printed and reported as false or null instead of thrown.
 */
package com.telsario.pzlibrary.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 外部存储上的小键值 XML 文件: 外部存储根 + dir + fileName
 */
public class XmlUtil {

	public static boolean fileIsExist(String path) {
		return path != null && new File(path).exists();
	}

	private static File file(String dir, String fileName) {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir, fileName);
	}

	/** 写入 map (null 值跳过), 覆盖原文件 */
	public static boolean createXML(String dir, String fileName, Map<String, String> map) {
		File f = file(dir, fileName);
		// The mkdirs result is not checked; a failure surfaces when the stream opens, and the
		// method then returns false.
		f.getParentFile().mkdirs();
		Properties p = new Properties();
		for (Map.Entry<String, String> e : map.entrySet()) {
			// Properties is a Hashtable, which rejects null keys and values, so entries with
			// either are left out.
			if (e.getKey() != null && e.getValue() != null) {
				p.setProperty(e.getKey(), e.getValue());
			}
		}
		try (OutputStream out = new FileOutputStream(f)) {
			// FileOutputStream truncates the file first, so earlier contents are replaced. The XML
			// is written in UTF-8.
			p.storeToXML(out, null, "UTF-8");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读出 keys 对应的值; 文件不在或读不出时返回 null */
	public static Map<String, String> readXML(String dir, String fileName, String[] keys) {
		File f = file(dir, fileName);
		if (!f.exists()) {
			return null;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.loadFromXML(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		Map<String, String> values = new HashMap<String, String>();
		// Only the requested keys are returned, and keys without a value are left out of the map.
		// Null therefore means the file is missing or unreadable, while an empty map means none of
		// the keys were found.
		for (String key : keys) {
			if (p.getProperty(key) != null) {
				values.put(key, p.getProperty(key));
			}
		}
		return values;
	}
}
