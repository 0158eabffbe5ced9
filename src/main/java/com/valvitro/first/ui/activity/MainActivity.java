/*
 * Start screen: a background thread waits a while on the first launch in the process, then posts
 * to the main thread, which opens the home screen when PulsePro.isBinded() is true, else the scan
 * screen, and finishes this one.
 */
package com.valvitro.first.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valvitro.first.R;
import com.valvitro.first.model.PulsePro;

import java.util.Random;

public class MainActivity extends BaseActivity {


    /**
     * Created on the main thread with the screen, so runnables posted to it run there.
     */
    private Handler handlerGoActivity = new Handler();
    private String LOG_TAG = "TEST_MAIN_ACTIVITY";
    // Нужно для того, чтобы при следующих заходах на активность задержка при печати была 0
    private static boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        printingBanerAndGo();
        Log.i(LOG_TAG, "create");
    }

    private void printingBanerAndGo() {
        Thread printingAndGo = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFirstStart) {
                    isFirstStart = false;
                    // The fixed seed gives the same delay on every first launch; nextInt() may be
                    // negative, so the sum lies between 1 and 2999 ms.
                    Random random = new Random(2000);
                    try {
                        Thread.sleep(random.nextInt() % 1500 + 1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handlerGoActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        // A screen made anew meanwhile navigates itself.
                        if (!isDestroyed()) {
                            goToActivity();
                        }
                    }
                });
            }
        });
        printingAndGo.start();
    }

    private void goToActivity() {
        Intent intent = new Intent(this, PulsePro.isBinded() ?
                MainHomeActivity.class : ScanDeviceActivity.class);
        startActivity(intent);
        // Finished so that back from the next screen does not return here.
        finish();
    }

}
