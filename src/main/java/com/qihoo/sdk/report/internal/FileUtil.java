package com.qihoo.sdk.report.internal;

import android.content.Context;

import java.io.File;

public final class FileUtil
{
  /** 统计SDK的私有数据目录，以分隔符结尾 */
  public static String getDataDir(Context context)
  {
    return context.getFilesDir().getAbsolutePath() + File.separator + "qhstat" + File.separator;
  }

  public static boolean deleteFile(File file)
  {
    return !file.exists() || file.delete();
  }
}
