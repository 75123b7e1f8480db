/*
 * Unchecked exception whose message names the unregistered permission, or says none are registered
 * when given null.
 */
package com.nortevan.base.permission;

final class ManifestRegisterException extends RuntimeException {

    ManifestRegisterException(String permission) {
        super(permission == null ? "No permissions are registered in the manifest file" : permission + ": Permissions are not registered in the manifest file");
    }

}
