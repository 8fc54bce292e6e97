/*
 * Gates launch on privacy consent and opens the bundled privacy and agreement pages through
 * GameHelper.
 */
package com.h5.utils;

import android.app.Activity;
import android.view.View;

import com.ess.game.R;

/**
 * The privacy consent on launch, and the bundled privacy policy and user agreement pages.
 */
public class AgreementUtil {
    private static final String PRIVACY_URL = "file:///android_asset/privacy.html";
    private static final String AGREEMENT_URL = "file:///android_asset/agreement.html";

    public interface AgreementCallback {
        void finishAgreement(boolean agree, boolean bUse);
    }

    /**
     * A consent given before needs no dialog (App.onCreate has started analytics already).
     */
    public static void checkPrivacy(final Activity activity, final AgreementCallback callback) {
        // The second flag is true only when consent is given in this dialog; consent remembered
        // from before reports false.
        if (StoreInfo.isUserAgree()) {
            callback.finishAgreement(true, false);
            return;
        }
        // Each button dismisses the dialog before calling back, so the callback runs with the
        // dialog already gone.
        final PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.finishAgreement(true, true);
            }
        });
        dialog.findViewById(R.id.privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback runs before finish, so it still sees a live activity.
                callback.finishAgreement(false, false);
                activity.finish();
            }
        });
        dialog.show();
    }

    public static void OpenPrivacyPolicy() {
        // The privacy page opens in a dialog web view with a fixed title and an empty third
        // argument.
        GameHelper.getInstance().openDialogWebView(PRIVACY_URL, "《隐私政策》", "");
    }

    public static void OpenUserAgreement() {
        GameHelper.getInstance().openUserAgreement(AGREEMENT_URL);
    }
}
