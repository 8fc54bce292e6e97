/*
 * Checks one permission, or requests several and reports through a callback.
 */
package cn.uc.paysdk.face.permission;

public interface IPermissionRequest {
    boolean hasPermission(String perm);

    void requestPermissionsForResult(String[] perm, PermissionResultCallBack callback, Object object);
}
