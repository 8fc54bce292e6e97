/*
 * Process-wide singleton that forwards permission checks and requests to a replaceable
 * implementation. Until setRequestImpl receives a non-null implementation, hasPermission returns
 * false and requests do nothing.
 */
package cn.uc.paysdk.face.permission;

public class PermissionProxy implements IPermissionRequest {


    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialised, which happens
     * on the first call to get or getInstance.
     */
    public static class InstanceHolder {
        private static final PermissionProxy INSTANCE = new PermissionProxy();

        private InstanceHolder() {
        }

        public static PermissionProxy get() {
            return INSTANCE;
        }
    }

    public static final PermissionProxy getInstance() {
        return InstanceHolder.get();
    }

    private PermissionProxy() {

    }

    private IPermissionRequest mImpl;

    public IPermissionRequest getRequestImpl() {
        return mImpl;
    }

    public void setRequestImpl(IPermissionRequest impl) {
        // A null argument is ignored, so once an implementation is set it can be replaced but not
        // cleared.
        if (impl == null)
            return;

        mImpl = impl;
    }

    @Override
    public boolean hasPermission(String perm) {
        if (mImpl != null)
            return mImpl.hasPermission(perm);

        return false;
    }

    @Override
    public void requestPermissionsForResult(String[] perm, PermissionResultCallBack callback, Object object) {
        // With no implementation set, the callback is never invoked.
        if (mImpl != null)
            mImpl.requestPermissionsForResult(perm, callback, object);
    }


}
