/*
 * Finds the channel from an entry name in the installed package, which is read as a zip and
 * scanned for the prefix; only the first matching entry counts.
 */
package com.telsario.pzlibrary.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 渠道号: 安装包里的空文件 META-INF/channel_渠道号[_统计渠道]
 */
public class ChannelTools {

	private static final String PREFIX = "META-INF/channel_";

	/** 返回 {渠道号, 统计渠道}, 没有的为 null */
	public static String[] getChannelInfo(Context context) {
		String[] info = new String[2];
		try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(PREFIX)) {
					// "META-INF/channel_abc_def" gives {"abc", "def"} and "META-INF/channel_abc"
					// gives {"abc", "abc"}. Limit 2 keeps any further underscores in the second
					// part.
					String[] parts = name.substring(PREFIX.length()).split("_", 2);
					info[0] = parts[0];
					info[1] = parts.length > 1 ? parts[1] : parts[0];
					break;
				}
			}
		} catch (Exception e) {
			// 没有安装包可读: 保持 null
		}
		return info;
	}
}
