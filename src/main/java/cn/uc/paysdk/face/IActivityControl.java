package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * Implemented by an activity whose lifecycle another party follows through setListener.
 */
public interface IActivityControl {
    /**
     * Sets the listener that receives the activity's lifecycle as numeric codes.
     */
    void setListener(CallbackListener<Boolean, Bundle> listener);
}
