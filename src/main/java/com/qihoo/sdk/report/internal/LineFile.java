/*
 * Treats a file as a list of newline-separated records. reload scans the whole file and stores
 * each line's byte range, and the read methods seek to those ranges. Each write method
 * (appendLine, replaceLastLine, deleteFirstLine) calls close when it finishes, which clears the
 * ranges and the ready flag. reload must therefore run before the next read or write; until then
 * the methods return 0, an empty array or false.
 */
package com.qihoo.sdk.report.internal;

import android.util.Log;

import com.qihoo.qpush.report.QHStatAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public final class LineFile
{
  /**
   * readLine returns an empty array for any line longer than this many bytes instead of reading
   * it.
   */
  private long maxLineLength = 20480L;
  /**
   * Holds LineRange entries in file order; only reload fills it and close empties it.
   */
  private List lines = new ArrayList(64);
  private String path = "";
  private RandomAccessFile seekableFile = null;
  /**
   * True only after reload has scanned the file without error.
   */
  private boolean ready = false;
  
  public LineFile(String filePath)
  {
    this.path = filePath;
    reload();
  }
  
  public final void reload()
  {
    LogUtil.debug("LineFile", "reload");
    close();
    try
    {
      File file = new File(this.path);
      if (!file.getParentFile().exists()) {
        file.getParentFile().mkdirs();
      }
      if (!file.exists())
      {
        LogUtil.debug("LineFile", "开始创建文件" + this.path);
        try
        {
          file.createNewFile();
          LogUtil.debug("LineFile", "文件" + this.path + "创建成功");
        }
        catch (Throwable t)
        {
          LogUtil.error("LineFile", "", t);
        }
      }
      // In "rws" mode each write updates the file's content and metadata on the storage device
      // synchronously.
      this.seekableFile = new RandomAccessFile(this.path, "rws");
      long lineStart = this.seekableFile.getFilePointer();
      // A line ends at its first CR or LF; the next line starts after the LF.
      for (;;)
      {
        // lineOpen means the current line's end is not recorded yet, so in a CRLF pair only the CR
        // ends the line. For the bytes "a\r\nb" the ranges are (0,1) and (3,4).
        int lineOpen = 1;
        for (;;)
        {
          int ch = this.seekableFile.read();
          // End of file closes the last line even when it is empty. An empty file therefore yields
          // one range (0,0), and a file ending in LF gets a final empty range.
          if (ch == -1)
          {
            long lineEnd = this.seekableFile.getFilePointer();
            this.lines.add(new LineRange(lineStart, lineEnd));
            this.ready = true;
            return;
          }
          if (((ch == 10) || (ch == 13)) && (lineOpen != 0))
          {
            long lineEnd = this.seekableFile.getFilePointer() - 1L;
            this.lines.add(new LineRange(lineStart, lineEnd));
            lineOpen = 0;
          }
          if (ch == 10)
          {
            lineStart = this.seekableFile.getFilePointer();
            break;
          }
        }
      }
    }
    catch (Throwable t)
    {
      this.ready = false;
      LogUtil.error("LineFile", "", t);
    }
  }
  
  public final int getLineCount()
  {
    try
    {
      if (!this.ready)
      {
        if (QHStatAgent.isLoggingEnabled()) {
          Log.w("LineFile", "isReady=false");
        }
        return 0;
      }
      // An empty file still holds one empty range, so it is reported here as zero lines.
      if (this.seekableFile.length() == 0L) {
        return 0;
      }
      return this.lines.size();
    }
    catch (Throwable t)
    {
      LogUtil.error("LineFile", "", t);
      return 0;
    }
  }
  
  public final byte[] readLine(int index)
  {
    try
    {
      if (!this.ready)
      {
        if (QHStatAgent.isLoggingEnabled()) {
          Log.w("LineFile", "isReady=false");
        }
        return new byte[0];
      }
      LineRange range = (LineRange)this.lines.get(index);
      long start = range.start;
      int length = (int)(range.end - start);
      if (length > this.maxLineLength) {
        return new byte[0];
      }
      byte[] bytes = new byte[length];
      this.seekableFile.seek(start);
      this.seekableFile.read(bytes, 0, length);
      return bytes;
    }
    catch (Throwable t)
    {
      LogUtil.error("LineFile", "", t);
      return new byte[0];
    }
  }
  
  public final byte[] readLastLine()
  {
    // With no lines the index is clamped to 0; on an empty file this reads the single empty range
    // and returns no bytes.
    int last = getLineCount() - 1;
    return readLine(last < 0 ? 0 : last);
  }
  
  @SneakyThrows
  public final synchronized boolean replaceLastLine(byte[] bytes)
  {
    if (!this.ready)
    {
      if (QHStatAgent.isLoggingEnabled()) {
        Log.w("LineFile", "isReady=false");
      }
      return false;
    }
    int last = getLineCount() - 1;
    if (last < 0) {
      last = 0;
    }
    // Truncating at the last line's start and writing there replaces that line. For example "a\nb"
    // with new bytes "c" becomes "a\nc", with no trailing newline.
    long start = ((LineRange)this.lines.get(last)).start;
    this.seekableFile.setLength(start);
    this.seekableFile.seek(start);
    this.seekableFile.write(bytes);
    close();
    return true;
  }
  
  @SneakyThrows
  public final synchronized boolean appendLine(byte[] bytes)
  {
    LogUtil.debug("LineFile", "appenLine");
    if (!this.ready)
    {
      if (QHStatAgent.isLoggingEnabled()) {
        Log.w("LineFile", "isReady=false");
      }
      return false;
    }
    this.seekableFile.seek(this.seekableFile.length());
    // LF separates records rather than ending them, so the first record written to an empty file
    // gets no leading newline.
    if (this.seekableFile.length() > 0L) {
      this.seekableFile.write(10);
    }
    this.seekableFile.write(bytes);
    close();
    return true;
  }
  
  @SneakyThrows
  public final synchronized boolean deleteFirstLine()
  {
    LogUtil.debug("LineFile", "deleteLine: count: 1");
    if (!this.ready)
    {
      if (QHStatAgent.isLoggingEnabled()) {
        Log.w("LineFile", "isReady=false");
      }
      return false;
    }
    // With one line or none, deleting the first line leaves nothing, so the whole file is deleted
    // instead of copied.
    if (1 >= this.lines.size())
    {
      close();
      FileUtil.deleteFile(new File(this.path));
      return true;
    }
    // The second line starts after the first line's LF, so the terminator is removed along with
    // the first line.
    long start = ((LineRange)this.lines.get(1)).start;
    String tmpPath = this.path + ".tmp";
    File tmpFile = new File(tmpPath);
    if (tmpFile.exists()) {
      FileUtil.deleteFile(tmpFile);
    }
    OutputStream stream = null;
    // Copy everything after the first line into a temp file, then put it in place of the original.
    try
    {
      tmpFile.createNewFile();
      stream = new FileOutputStream(tmpFile, true);
      byte[] buffer = new byte[1024];
      this.seekableFile.seek(start);
      for (;;)
      {
        int count = this.seekableFile.read(buffer);
        if (count == -1) {
          break;
        }
        stream.write(buffer, 0, count);
      }
      File target = new File(this.path);
      // If the original can't be deleted, false is returned with the temp file left in place;
      // finally still closes both handles.
      if (!FileUtil.deleteFile(target)) {
        return false;
      }
      tmpFile.renameTo(target);
      return true;
    }
    catch (Throwable t)
    {
      LogUtil.error("LineFile", "", t);
      return false;
    }
    finally
    {
      try
      {
        close();
        if (stream != null) {
          stream.close();
        }
      }
      catch (Throwable t)
      {
        LogUtil.error("LineFile", "", t);
      }
    }
  }
  
  /**
   * The ranges and the ready flag are reset even when closing the file fails, so reload is needed
   * before further use.
   */
  public final void close()
  {
    try
    {
      if (this.seekableFile != null)
      {
        this.seekableFile.close();
        this.seekableFile = null;
      }
      this.lines.clear();
    }
    catch (Throwable t)
    {
      LogUtil.error("LineFile", "", t);
    }
    this.ready = false;
  }
  
  @Override
  @SneakyThrows
  protected final void finalize()
  {
    super.finalize();
  }
  
  /**
   * Byte range of one line, with start inclusive and end exclusive, not counting its CR or LF
   * terminator.
   */
  final class LineRange
  {
    public long start;
    public long end;
    
    public LineRange(long start, long end)
    {
      this.start = start;
      this.end = end;
    }
  }
}
