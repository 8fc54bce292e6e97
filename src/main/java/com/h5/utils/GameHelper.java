/*
 * Opens an in-app web page in the AppWebView activity through one shared instance. init stores the
 * Context that later calls use. openDialogWebView packs the link, title and flag into a Bundle and
 * posts it to a static Handler. The Handler turns the Bundle into an Intent and starts it for
 * result with request code 1.
 */
package com.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.h5.activity.AppWebView;

public class GameHelper {
    public static final GameHelper ins = new GameHelper();

    public static GameHelper getInstance(){
        return ins;
    }

    private Context context = null;

    public Context getContext(){
        return context;
    }

    public void init(Context _context) {
        context = _context;
    }

    public void openAppWebDialog() {
        openDialogWebView("", "", "");
    }

    public void openDialogWebView(String webUrl) {
        openDialogWebView(webUrl, "", "");
    }

    public void openUserAgreement(String url){
        openDialogWebView(url,  "《用户协议》", "");
    }

    public void openDialogWebView(String url, String title, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("linkUrl", url);
        bundle.putString("title", title);
        bundle.putString("flag", flag);
        // Only an Activity can start an activity for result. Without init, or with a non-Activity
        // Context, the call does nothing.
        if (context instanceof Activity) {
            Message message = new Message();
            message.obj = bundle;
            webViewHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that first loads
     * GameHelper, so that thread needs a Looper.
     */
    private static Handler webViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = (Bundle) msg.obj;
            Intent intent = new Intent(GameHelper.getInstance().getContext(), AppWebView.class);
            intent.putExtra("linkUrl", bundle.getString("linkUrl"));
            intent.putExtra("title", bundle.getString("title"));
            intent.putExtra("flag", bundle.getString("flag"));
            ((Activity) GameHelper.getInstance().getContext()).startActivityForResult(intent, 1);
        }
    };
}
