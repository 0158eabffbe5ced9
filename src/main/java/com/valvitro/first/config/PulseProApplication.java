/*
 * Starts PulseProService as a started service and initializes the ProtocolUtils singleton with the
 * application, once per process when the Application object is created.
 */
package com.valvitro.first.config;

import android.app.Application;
import android.content.Intent;

import com.valvitro.first.service.PulseProService;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;

public class PulseProApplication extends Application {

    private Intent startPulseProService;

    @Override
    public void onCreate() {
        super.onCreate();
        startPulseProService = new Intent(this, PulseProService.class);
        startService(startPulseProService);
        ProtocolUtils.getInstance().init(this);
    }

    @Override
    public void onTerminate() {

        super.onTerminate();
    }
}
