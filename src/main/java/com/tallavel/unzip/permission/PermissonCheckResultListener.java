/*
 * Callback carrying whether the permission is held and the caller's own request code.
 */
package com.tallavel.unzip.permission;

/**
 * Result of PermissionUtil.checkAndRequestPermissions.
 */
public interface PermissonCheckResultListener {
    void checkResult(boolean granted, int requestCode);
}
