/*
 * Keeps a small key-value JSONObject in memory and mirrors it to one file per app key in the app
 * data directory. The single instance loads the file when the class initializes. Each put rewrites
 * the whole object to disk. Lookups read from memory, except when throwOnError is set, in which
 * case the file is reloaded before each lookup.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.internal.FileUtil;
import com.qihoo.sdk.report.internal.LogUtil;
import com.qihoo.sdk.report.internal.SdkInfo;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

/**
 * 用单个JSON文件记录信息，以键值对形式记录数据。
 * 
 * <p>
 * 该类将数据存储到一个JSON文件中，采用单例模式。在类被首次获取时从文件中读入，数据写入操作会立即持久化到文件。
 * </p>
 * <p>
 * 由于实现了持久化，JsonPersister在进程重启后依然能读取之前写入的数据。
 * </p>
 */
public final class JsonPersister {
	/**
	 * Built eagerly, so the file is read the first time the class is used; if the context or app
	 * key is not available yet, json starts empty.
	 */
	private static JsonPersister instance = new JsonPersister();
	protected JSONObject json;
	protected String filePath;
	protected File file;

	protected static boolean throwOnError = false;

	public static JsonPersister getInstance() {
		return instance;
	}

	private JsonPersister() {
		load(throwOnError);
		if (json == null) {
			json = new JSONObject();
		}
	}

	/**
	 * 获取文件并打开该文件，若文件路径未初始化则初始化路径，如果建立的路径为空，则返回空值
	 */
	private RandomAccessFile openFile() {
		// The path stays null until both the context and the app key exist, so a failed attempt is
		// retried on the next open.
		if (filePath == null) {
			Context context = SdkInfo.getAppContext();
			String key = LogUtil.getAppKey(context);
			if (context != null && key != null) {
				filePath = FileUtil.getDataDir(context)
						+ "QHA_JSON_PERSISTER_" + key;
			}
		}

		if (filePath == null) {
			return null;
		}

		try {
			if (file == null) {
				file = new File(filePath);
			}
			file.getParentFile().mkdirs();
			return new RandomAccessFile(file, "rws");
		} catch (Throwable e) {
			logError(e);
		}
		return null;
	}

	/**
	 * 读取文件中内容以string的形式进行存储，文件为空时直接返回。如果字符串有长度且不为空，则将添加到json当中，如果字符串为空，
	 * 则仅在clearIfEmpty为真时丢弃原来的json值，如果json中没有值，则生成空的json字符串
	 */
	private void load(boolean clearIfEmpty) {
		RandomAccessFile rf = openFile();
		if (rf == null) {
			return;
		}
		String s = null;
		try {
			if (rf.length() <= 0) {
				return;
			}
			// readUTF reads only as far as the two-byte length prefix written by writeUTF in put
			// says, so stale bytes left after a shorter rewrite are ignored.
			s = rf.readUTF();
		} catch (Throwable e) {
			logError(e);
		} finally {
			try {
				rf.close();
			} catch (Throwable e) {
			}
		}
		if (s != null && s.length() > 0) {
			try {
				json = new JSONObject(s);
			} catch (Throwable e) {
				logError(e);
			}
		} else if (clearIfEmpty) {
			json = null;
		}
		if (json == null) {
			json = new JSONObject();
		}
	}

	private boolean contains(String key) {
		if (throwOnError) {
			load(throwOnError);
		}
		return (json != null && json.has(key));
	}

	public final String getString(String key) {
		if (!contains(key)) {
			return null;
		}
		try {
			return json.getString(key);
		} catch (Throwable e) {
			logError(e);
		}
		return null;
	}

	public final Long getLong(String key) {
		if (!contains(key)) {
			return null;
		}
		try {
			return json.getLong(key);
		} catch (Throwable e) {
			logError(e);
		}
		return null;
	}

	/**
	 * Updates memory first, then writes the full object from the start of the file; if the file
	 * cannot be opened, the value stays only in memory. Returns this so calls can be chained.
	 */
	public final JsonPersister put(String key, Object value) {
		if (json == null) {
			json = new JSONObject();
		}
		RandomAccessFile f = null;
		try {
			json.put(key, value);
			if (json == null) {
				return this;
			}
			f = openFile();
			if (f == null) {
				return this;
			}
			try {
				f.writeUTF(json.toString());
			} catch (Throwable e) {
				logError(e);
			}
		} catch (Throwable e) {
			logError(e);
		} finally {
			try {
				f.close();
			} catch (Throwable e) {
			}
		}
		return this;
	}

	/**
	 * @param e 异常
	 */
	private static void logError(Throwable e) {
		LogUtil.e("QHA_JSON_PERSISTER", "", e);
		if (throwOnError)
			throw new RuntimeException(e);
	}

}
