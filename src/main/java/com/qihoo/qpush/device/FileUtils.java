/*
 * Stores strings as AES-encrypted files in a fixed folder on external storage, either as a whole
 * file or as one key of an encrypted JSON object. writeJsonValue reads the file through
 * readEncrypted, updates one key and writes it all back with writeEncrypted. These static
 * synchronized methods share the class lock, so such a read-modify-write is not interleaved with
 * other reads or writes through this class.
 */
package com.qihoo.qpush.device;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

class FileUtils {
    private static String dirPath = null;

    /**
     * Builds the path once, collapsing a doubled slash when the storage root ends with one, and
     * recreates the folder on every call if it was removed.
     */
    static String getDir() {
        if (dirPath == null) {
            dirPath = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/360/")
                    .replace("//", "/");
        }
        File dirF = new File(dirPath);
        if (!dirF.exists()) {
            dirF.mkdirs();
        }
        return dirPath;
    }

    synchronized static String readEncrypted(String fileName) {
        String dir = getDir();
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File hideFile = new File(dir, fileName);
        if (!hideFile.exists()) {
            return "";
        }
        // 有文件内容限制 100K
        if (hideFile.length() > 102400) {
            Log.w("FileUtils", "超出大小限制:" + 102400);
            // The oversized file is deleted so later reads and writes start from an empty value.
            hideFile.delete();
            return "";
        }
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(hideFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) > 0) {
                bOut.write(buffer, 0, len);
            }
            // Decrypts with a fixed password shared with writeEncrypted; a file that fails to read
            // or decrypt is deleted and treated as empty.
            return AesCipher.decrypt("360datacentersdk", bOut.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            hideFile.delete();
            return "";
        } finally {
            closeQuietly(in);
            closeQuietly(bOut);
        }
    }

    /**
     * Overwrites the whole file with the encrypted content, storing null content as an encrypted
     * empty string. Returns false when the name is empty or when encryption or writing fails.
     */
    synchronized static boolean writeEncrypted(String fileName, String content) {
        String dir = getDir();
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // 允许创建子目录
        File hideFile = new File(dir, fileName);
        if (!hideFile.getParentFile().exists()) {
            hideFile.getParentFile().mkdirs();
        }
        if (!hideFile.exists()) {
            try {
                hideFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (content == null) {
            content = "";
        }
        FileOutputStream fileOut = null;
        try {
            byte[] encrypt = AesCipher.encrypt("360datacentersdk", content);
            fileOut = new FileOutputStream(hideFile, false);
            fileOut.write(encrypt);
            fileOut.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOut);
        }
        return false;
    }

    /**
     * Null is allowed and close errors are swallowed, so it can be called unconditionally in
     * finally blocks.
     */
    static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    static String readJsonValue(String fileName, String key) {
        try {
            String msg = readEncrypted(fileName);
            String val = "";
            if (TextUtils.isEmpty(msg)) {
                return "";
            }
            JSONObject object = new JSONObject(msg);
            // Returns an empty string for a missing file, a missing key or text that is not valid
            // JSON.
            return object.has(key) ? object.getString(key) : val;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    synchronized static boolean writeJsonValue(String fileName, String key,
                                               String val) {
        try {
            // 取到文件原值
            String msg = readEncrypted(fileName);
            JSONObject object = null;
            if (TextUtils.isEmpty(msg)) {
                object = new JSONObject();
            } else {
                // If the decrypted text is not valid JSON this throws and the method returns false
                // without writing; other keys already in the object are kept.
                object = new JSONObject(msg);
            }
            object.put(key, val);
            // put json 数据写文件
            return writeEncrypted(fileName, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
