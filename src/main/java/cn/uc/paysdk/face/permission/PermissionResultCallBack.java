package cn.uc.paysdk.face.permission;

/**
 * Handed through IPermissionRequest.requestPermissionsForResult to the implementation.
 */
public interface PermissionResultCallBack {
}
