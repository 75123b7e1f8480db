/*
 * Callback reporting granted permissions, with whether all were granted, or denied ones.
 */
package com.nortevan.base.permission;

import java.util.List;

public interface OnPermission {

    void hasPermission(List<String> granted, boolean isAll);

    void noPermission(List<String> denied, boolean quick);
}
