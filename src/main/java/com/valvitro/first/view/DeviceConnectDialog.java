package com.valvitro.first.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valvitro.first.R;

/**
 * Shown while the chosen bracelet is being connected. It cannot be cancelled: the scan screen
 * dismisses it once the connection is made.
 */
public class DeviceConnectDialog extends Dialog {

    public DeviceConnectDialog(Context context) {
        super(context);
        // This call must come before setContentView, because the window refuses feature requests
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_device_connect);
        setCancelable(false);
    }
}
