/*
 * Shows a full-screen loading view as its own application window above an activity, and removes it
 * again. show remembers the activity and reuses the LoadingView when it was built for that same
 * activity. It adds the view only if it has no parent yet, so repeated shows do not stack windows.
 * dismiss posts the removal to the remembered activity's UI thread, using the window manager of
 * that activity.
 */
package cn.uc.gamesdk.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.uc.gamesdk.R;

public class LoadingOverlay {
	private View view;
	private Activity activity;

	private WindowManager getWindowManager() {
		if (activity != null) {
			return ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
		}
		return null;
	}

	private WindowManager.LayoutParams createLayoutParams() {
		WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams();
		layoutParam.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		layoutParam.format = PixelFormat.RGBA_8888;
		// The window is not focusable, so key input keeps going to the activity underneath, and
		// the full-screen flag hides the status bar while it shows.
		layoutParam.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParam.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		return layoutParam;
	}

	public boolean show(Activity activity) {
		if (activity == null) {
			return false;
		}
		this.activity = activity;
		WindowManager windowManager = getWindowManager();
		try {
			// A view inflated for an earlier activity is rebuilt, because its context ties it to
			// that activity.
			if (view == null || view.getContext() != this.activity) {
				view = new LoadingView(this.activity);
			}
			if (view.getParent() == null) {
				windowManager.addView(view, createLayoutParams());
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}

	public void dismiss() {
		if (view == null) {
			return;
		}
		if (activity != null) {
			final WindowManager windowManager = getWindowManager();
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A view already off the window (a second dismiss) is not removed again.
					if (view != null && windowManager != null && view.getParent() != null) {
						windowManager.removeView(view);
					}
				}
			});
		}
	}

	public static class LoadingView extends RelativeLayout {
		public LoadingView(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
		}
	}
}
