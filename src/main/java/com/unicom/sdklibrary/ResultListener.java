/*
 * Callback type that receives a single string result.
 */
package com.unicom.sdklibrary;

public abstract interface ResultListener
{
  public abstract void callBack(String paramString);
}
