/*
 * Holds the class names of optional components and tests whether each can be loaded, so callers
 * such as Device.getOaid run library code only when that library is present.
 */
package com.nortevan.base.reflection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

 /** 负责反射 class 工具类
 *
 *
 */
public class Clazz {

    /**
     * 提供类名
     */
     @Retention(RetentionPolicy.SOURCE)
    public @interface Name {
        String PLUGIN_GISM = "com.nortevan.plugin.gism.GoatGism";
        String PLUGIN_BYTEDANCE = "com.nortevan.plugin.bytedance.GoatByteDance";
        String PLUGIN_KUAI_SHOU = "com.nortevan.plugin.kuaishou.GoatKuaiShou";
        String PLUGIN_GDT = "com.nortevan.plugin.gdt.GoatGDT";
        String PLUGIN_BAIDU = "com.nortevan.plugin.baidu.GoatBaidu";
        String MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";
        String SDK_IPAYNOW = "com.nortevan.sdk.ipaynow.GoatIPayNow";
    }


     /**
      * 检测 class 是否存在
      *
      * @param className 类名
      *
      * @return 是否存在
      */
     public static boolean isDependency (@Name String className) {
         // Only ClassNotFoundException yields false; any other error from loadClass, such as a
         // linkage error, is not caught here.
         boolean flag;
         try {
             Thread.currentThread().getContextClassLoader().loadClass(className);
             flag = true;
         } catch (ClassNotFoundException e) {
             flag = false;
         }
         return flag;
     }

 }
