/*
 * Single callback receiving granted permissions and a flag telling whether all were granted.
 */
package com.nortevan.base.permission;

import java.util.List;

public interface PermissionCallBack {

    void AuthorizationSuccess(List<String> granted, boolean isAll);

}
