package com.qihoo.sdk.report.internal;

import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

public class SeekableFile extends RandomAccessFile
{
  public SeekableFile(String path, String mode) throws FileNotFoundException
  {
    super(path, mode);
  }
}
