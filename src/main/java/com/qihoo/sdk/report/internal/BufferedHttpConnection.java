/*
 * Presents an already-held HttpBufferedResponse through the HttpURLConnection interface, so code
 * that reads a connection gets stored bytes without any network I/O. connect and disconnect do
 * nothing, and each stream call wraps the stored array in a new ByteArrayInputStream.
 */
package com.qihoo.sdk.report.internal;

import com.qihoo.sdk.report.HttpBufferedResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BufferedHttpConnection
  extends HttpURLConnection
{
  private final HttpBufferedResponse response;
  
  protected BufferedHttpConnection(URL url, HttpBufferedResponse response)
  {
    super(url);
    this.response = response;
  }
  
  public final void connect() {}
  
  public final void disconnect() {}
  
  public final int getResponseCode()
  {
    // With no response held, the code is 600, outside the standard HTTP status ranges.
    if (this.response == null) {
      return 600;
    }
    return this.response.getResponseCode();
  }
  
  public final InputStream getInputStream()
  {
    if (this.response.getOutput() == null) {
      return null;
    }
    return new ByteArrayInputStream(this.response.getOutput());
  }
  
  public final InputStream getErrorStream()
  {
    if (this.response.getError() == null) {
      return null;
    }
    return new ByteArrayInputStream(this.response.getError());
  }
  
  public final boolean usingProxy()
  {
    return false;
  }
}
