/*
 * File and stream helpers: path joining, recursive delete, channel-based stream copying, reading
 * whole streams into strings, zip extraction published by renaming a directory, and
 * write-then-rename file writes. copy, readBytes and readFileToString close the streams they get,
 * so callers must not reuse them. Bytes and strings convert with the platform default charset. The
 * Context-based writeString stages the file in the cache dir and throws on failure. writeFile and
 * writeString(String, String) stage it beside the target as "<name>_temp" and return false on
 * failure.
 */
package com.qihoo.antispam.deviceinfo;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils
{
	/**
	 * Appends one segment per recursive call: joinPath(d, "a", "b") becomes joinPath(d/a, "b"),
	 * then joinPath(d/a/b), which returns d/a/b. A null parent gives null.
	 */
	public static File joinPath(File parent, String... subpaths) {
		if (parent == null) {
			return null;
		}

		if (subpaths.length == 0) {
			return parent;
		}
		return	joinPath(new File(parent, subpaths[0]), Arrays.copyOfRange(subpaths, 1, subpaths.length));
	}

	/**
	 * Deletes children depth-first, then the file itself. For a plain file, listFiles returns null
	 * and only the final delete runs. The result reflects only that last delete, so a child that
	 * could not be removed makes it return false, and so does a path that does not exist.
	 */
	public static boolean deleteRecursively(File file)
	{
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						deleteRecursively(f);
					} else {
						f.delete();
					}
				}
			}
		}
		return file.delete();
	}

	/**
	 * Both streams are closed in finally, so they are closed even when the copy throws, and the
	 * IOException still propagates.
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException
	{
		try {
			copyChannel(
				Channels.newChannel(is),
				Channels.newChannel(os)
			);
		} finally {
			closeQuietly(is, os);
		}
	}

	private static byte[] readBytes(InputStream is) throws IOException
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			copy(is, buffer);
			return	buffer.toByteArray();
		} finally {
			closeQuietly(buffer, is);
		}
	}

	/**
	 * Null entries are skipped and close errors are ignored, so one failing close does not stop
	 * the rest.
	 */
	public static void closeQuietly(Closeable... closeables)
	{
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	public static String readString(InputStream is) throws IOException
	{
		return	new String(readBytes(is));
	}

	public static String readFileToString(File f) throws IOException
	{
		// A missing file returns null here, while readFile returns "" for the same case.
		if (!f.exists()) {
			return	null;
		}
		InputStream is = new FileInputStream(f);
		try {
			return	new String(readBytes(is));
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Extracts every entry into a fresh directory under the app files dir. It then removes any
	 * existing target and renames the work directory to it. Failures are logged and rethrown as
	 * IOException.
	 */
	public static void extractZipAndPublish(Context context, File zip, File target) throws IOException
	{
		ZipFile srcZip = new ZipFile(zip);
		// The random UUID keeps concurrent or leftover extractions from sharing a directory.
		File workDir = joinPath(context.getFilesDir(), String.format("holmes-%s", UUID.randomUUID()));

		if (!workDir.mkdirs()) {
			throw	new IOException("unable create dir:" + workDir);
		}

		try {
			String workDirPath = workDir.getCanonicalPath();
			Enumeration<? extends ZipEntry> e = srcZip.entries();
			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				File entryDest = new File(workDir, entry.getName());
				String entryPath = entryDest.getCanonicalPath();
				// Rejects entry names that resolve outside workDir. For example, with workDir
				// /f/holmes-u, the entry "../x" resolves to /f/x and is refused. Appending the
				// separator stops a sibling such as /f/holmes-u2 from passing the prefix test.
				if (!entryPath.equals(workDirPath) && !entryPath.startsWith(workDirPath + File.separator)) {
					throw	new IOException("invalid zip entry:" + entry.getName());
				}
				if (entry.isDirectory()) {
					if (!entryDest.mkdirs()) {
						throw	new IOException("unable create dir:" + entryDest);
					}
				} else {
					File dir = entryDest.getParentFile();
					// Parents are created on demand because a zip need not list its directory
					// entries.
					if (!dir.exists()) {
						if (!dir.mkdirs()) {
							throw	new IOException("unable create dir:" + dir);
						}
					}
					copy(srcZip.getInputStream(entry), new FileOutputStream(entryDest));
				}
			}

			if (!target.getParentFile().exists()) {
				if (!target.getParentFile().mkdirs()) {
					throw	new IOException("unable recreate dir:" + target);
				}
			}

			// The old target is removed first so the rename has a free destination.
			if (target.exists()) {
				if (!deleteRecursively(target)) {
					throw	new IOException("unable recreate dir:" + target);
				}
			}
			if(!workDir.renameTo(target)){
				throw	new IOException("unable complete publish dir:" + target);
			}
		} catch(Exception e) {
			// On failure, workDir is also scheduled for deletion at JVM exit, then the exception
			// is rethrown.
			Logger.error(e, "unable publish upgrade.");
			workDir.deleteOnExit();
			throw	e;
		} finally {
			// After a successful rename workDir no longer exists. After a failure, this removes it
			// only if it is empty.
			workDir.delete();
			closeQuietly(srcZip);
		}
	}

	public static void writeString(Context ctx, File file, String content) throws IOException
	{
		writeBytesAtomically(ctx, file, content.getBytes());
	}

	// Write bytes to file, 1. write to cache to create temp file 2.move file to destination.
	private static void writeBytesAtomically(Context ctx, File file, byte[] data) throws IOException
	{
		// The temp file lives in the cache dir. The finally delete removes it when the rename did
		// not happen; after a rename, that path no longer exists.
		File workFile = File.createTempFile("holmes", null, ctx.getCacheDir());
		FileOutputStream	dest = new FileOutputStream(workFile);
		ByteArrayInputStream src = new ByteArrayInputStream(data);
		try {
			copy(src, dest);
			if (!workFile.renameTo(file)) {
				throw	new IOException(String.format("unable move work file:%s to file:%s", workFile, file));
			}
		} finally {
			workFile.delete();
			closeQuietly(src, dest);
		}
	}

	private static void copyChannel(ReadableByteChannel src, WritableByteChannel dest) throws IOException
	{
		// The loop reads into a 16 KiB direct buffer, flips it to drain, then compacts it so any
		// bytes a partial write left unwritten move to the front. After end of stream, a final
		// flip drains whatever is left.
		final ByteBuffer buffer = ByteBuffer.allocateDirect(16 * 1024);
		while (src.read(buffer) != -1) {
			buffer.flip();
			dest.write(buffer);
			buffer.compact();
		}
		buffer.flip();
		while (buffer.hasRemaining()) {
			dest.write(buffer);
		}
	}

	/**
	 * Writes to filename + "_temp", then renames it over filename. Any Throwable gives false,
	 * including the null parent of a bare file name with no directory.
	 */
	public static boolean writeFile(String filename, byte[] content) {
		boolean result = false;

		FileOutputStream fos = null;
		try {
			File f = new File(filename + "_temp");

			if(!f.getParentFile().exists()) {
				f.getParentFile().mkdirs();
			}
			if(!f.exists()) {
				f.createNewFile();
			}
			// false truncates any leftover temp content instead of appending to it.
			fos = new FileOutputStream(f, false);
			fos.write(content);
			fos.flush();

			result = f.renameTo(new File(filename));
		}catch(Throwable t){
			result = false;
		}finally{
			closeQuietly(fos);
		}
		return result;
	}

	public static boolean writeString(String filename, String content) {
		return writeFile(filename, content.getBytes());
	}

	/**
	 * A missing file and a read failure both give "". A read failure also deletes the file, so the
	 * next call sees it as absent. Reading stops when read returns -1 or 0.
	 */
	public static String readFile(String filename) {
		File f = new File(filename);
		if(!f.exists()) {
			return "";
		}

		FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		String str = "";
		try {
			bos = new ByteArrayOutputStream();
			fis = new FileInputStream(f);
			byte[] buffer = new byte[1024];
			int readlen = 0;
			while(true){
				readlen = fis.read(buffer);
				if(readlen <= 0){
					break;
				}
				bos.write(buffer, 0, readlen);
			}
			str = bos.toString();
		} catch (Throwable t) {
			// 如果读取文件不正确，删除老文件
			f.delete();
			str = "";
		} finally {
			closeQuietly(fis, bos);
		}

		return str;
	}
}
