/*
 * Base for the app's screens: onCreate registers the screen as an observer of the Devices model,
 * loads a custom typeface from assets and builds a non-cancelable dialog for a lost device
 * connection, and onDestroy undoes both. Subclasses call the typeface and toolbar helpers after
 * setContentView. Of the observer callbacks, only the lost-state, reconnect and retry events do
 * work here, and the rest are empty for subclasses to override; the dialog and toast work is
 * posted with runOnUiThread.
 */
package com.valvitro.first.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.observer.ConnectionDeviceObserver;
import com.solmeza.multi.entity.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements ConnectionDeviceObserver {

    /**
     * Kept in a field so onDestroy removes the screen from the same object onCreate added it to.
     */
    private Devices devices = Devices.getDevice();

    private Typeface typeface;
    protected AlertDialog alertDialog;

    /**
     * Both setCancelable calls keep the back key and outside touches from closing the dialog, so
     * in this class only handleEventChangeLost hides it.
     */
    private void initDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Устройство потеряно")
                .setMessage("Соединение с фитнес-браслетом потеряно")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    // Настройка TextView для одного элемента, основное назначение - добавление в массив и
    // печать
    public void setTypeface(TextView one) {
        // Wrapping the one view in a list lets both overloads share the loop below.
        List<TextView> allViews = new ArrayList<>();
        allViews.add(one);
        setTypeface(allViews);
    }

    // Получение typeface
    public Typeface getTypeface() {
        return typeface;
    }

    // Установка custom шрифта
    protected void setTypeface(List<TextView> allViews) {
        // Applies the font loaded in onCreate; called before then, it would apply the still-null
        // field.
        for (TextView textView : allViews) {
            textView.setTypeface(typeface);
        }

    }

    // Установка соответствующей верхней панели
    protected void setToolbar(String textTitle) {
        // настройка тулбара
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.RED);
        // хак, чтобы по-центру текст
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // As with the toolbar above, the layout must contain this id, or the next call throws
        // NullPointerException.
        TextView tvTitleToolbar = (TextView) findViewById(R.id.tvTitleToolbar);
        setTypeface(tvTitleToolbar);
        toolbar.setTitle(textTitle);
        setSupportActionBar(toolbar);
    }

    /**
     * The id must name a TextView, or the cast throws; the view returned already carries the
     * custom font.
     */
    public TextView findViewAndSetTypeder(int id) {
        TextView tv = (TextView) findViewById(id);
        setTypeface(tv);
        return tv;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the dialog is built, so the screen is already listening while
        // initDialog has not yet run.
        devices.addObserver(this);
        typeface = Typeface.createFromAsset(getAssets(), "mainTypedef.ttf");
        initDialog();
    }

    public void checkBluetooth() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate so the finished screen is no longer registered.
        devices.removerObserver(this);
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Empty so subclasses override only the events they react to.
     */
    @Override
    public void handleEventAboutScan(List<BleDevice> list) {
    }

    @Override
    public void handleEventAboutConnect() {

    }

    @Override
    public void handleEventAboutSync() {}

    @Override
    public void handleEventStartSync() {}

    @Override
    public void handleEventCompleteSync() {

    }

    @Override
    public void handleEventUpdateLiveData() {

    }

    @Override
    public void handleEventReconnect() {
        // MainActivity is opened anew and this screen finished, so the start screen chooses again
        // between home and scan.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleEventChangeLost(final boolean isLost) {
        Log.i("TEST_LOSTT", "BASE = " + isLost);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against events arriving before initDialog has run or after the screen
                // has finished.
                if (alertDialog != null && !isFinishing() && !isDestroyed()) {
                    // Title and message are set again before each show, so the dialog shows this
                    // text whatever was set on it since.
                    if (isLost) {
                        alertDialog.setTitle("Устройство потеряно");
                        alertDialog.setMessage("Соединение с фитнес-браслетом потеряно");
                        alertDialog.show();
                    } else {
                        alertDialog.cancel();
                    }
                }
            }
        });

    }

    @Override
    public void handleEventSettingProgress(int idProgress, boolean isVisible) {

    }

    @Override
    public void handleEventChangeBluetooth(boolean isEnabled) {

    }

    @Override
    public void handleEventTryReconnect(final int count) {
        // The toast is posted with runOnUiThread, so it is shown on the main thread whichever
        // thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Попытка переподключиться: " + count, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void handleEventTryRescann(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "Не найдено устройств, перезапуск поиска: " + count, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void handleEventCameraControl(boolean photo) {}

    @Override
    public void handleEventCameraScreen() {

    }
}
