/*
 * A non-cancelable dialog built from a layout. Its title, message, image and button count are set
 * through chained setters before it is shown. Both buttons forward to the single
 * OnClickBottomListener if one is set. Neither button dismisses the dialog, so closing it is left
 * to the listener.
 */
package com.h5.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ess.game.R;

/**
 * The dialog that explains the permissions the game asks for, with one or two buttons.
 */
public class PermissionsDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final ImageView imageView;
    private final Button negativeButton;
    private OnClickBottomListener onClickBottomListener;

    public PermissionsDialog(Context context) {
        super(context, R.style.PrivacyThemeDialog);
        setContentView(R.layout.dialog_permissions);
        // Back presses and touches outside the dialog do not close it.
        setCancelable(false);
        titleView = findViewById(R.id.permission_title);
        messageView = findViewById(R.id.permission_message);
        imageView = findViewById(R.id.permission_image);
        negativeButton = findViewById(R.id.permission_negative);
        findViewById(R.id.permission_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set do nothing.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Each setter fills its view immediately and returns this, so calls can be chained.
     */
    public PermissionsDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PermissionsDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public PermissionsDialog setImageResId(int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public PermissionsDialog setSingle(boolean single) {
        // GONE rather than INVISIBLE, so the hidden negative button gives up its space in the
        // layout.
        negativeButton.setVisibility(single ? View.GONE : View.VISIBLE);
        return this;
    }

    public PermissionsDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }

    /**
     * Callbacks for the two buttons; onNegtiveClick can fire only while the negative button is
     * visible.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
