/*
 * Base activity that keeps itself as mContext once onCreate runs, for subclasses needing a
 * Context.
 */
package com.h5.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class BaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
