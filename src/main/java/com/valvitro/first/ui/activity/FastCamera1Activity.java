/*
 * Camera screen driven by device events: using android.hardware.Camera it opens the front or back
 * camera and previews it on a SurfaceView, and on a shutter event from the observer it autofocuses
 * and takes a JPEG. The taken bytes are kept in a field while Save and Discard buttons show; Save
 * writes them to external storage, Discard resumes the preview, and the switch button flips the
 * static isFront flag and rebuilds the camera. onPause releases the camera and onResume reopens
 * it, finishing the screen if photo mode ended meanwhile. Back only asks PulsePro to leave camera
 * mode and waits for the control event to finish.
 */
package com.valvitro.first.ui.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FastCamera1Activity extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, Camera.AutoFocusCallback, Camera.PictureCallback, View.OnClickListener {

    private Context mContext;
    private SurfaceHolder surfaceHolder;
    private SurfaceView preview;
    private LinearLayout llScreen;
    private LinearLayout llProgress;
    private TextView tvInfoCamera;
    /**
     * Index 0 holds the starting text, index 1 the stopping text shown by onBackPressed.
     */
    private String[] textInfo;

    // Ниженаходящиеся элементы
    private Button btnRestartCam;
    private Button btnSave;
    private Button btnUnsave;

    /**
     * Copy of the last JPEG from onPictureTaken, written by Save; null until a picture is taken,
     * while Save stays hidden.
     */
    private byte[] bytes;

    // Выставляется при уходе активности в паузу
    private boolean isPhotoClosed = false;

    // Камера
    private Camera camera;

    public static final String NOT_SYNC = "notSync";
    // Расположение камеры
    private static boolean isFront = true;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("TEST_CAMMM", "onCreate()");
        setContentView(R.layout.activity_fast_camera);

        init();
    }

    /**
     * Also run again by the switch button, which in this way resets the text, the progress panel
     * and the hidden Save and Discard buttons.
     */
    private void init() {
        Log.i("TEST_CAMMM", "init()");
        llProgress = (LinearLayout) findViewById(R.id.llProgress);
        tvInfoCamera = findViewAndSetTypeder(R.id.tvInfoCamera);
        textInfo = new String[] {
                getResources().getString(R.string.camera_starting),
                getResources().getString(R.string.camera_stoping),
        };
        tvInfoCamera.setText(textInfo[0]);
        mContext = this;
        // The progress panel covers the preview until the model reports photo mode;
        // handleEventCameraControl hides it later.
        llProgress.setVisibility(Devices.getDevice().isPhoto() ? View.INVISIBLE : View.VISIBLE);
        preview = (SurfaceView) findViewById(R.id.SurfaceView01);
        llScreen = (LinearLayout) findViewById(R.id.llScreen);
        // Получить контейнер SurfaceHolder
        surfaceHolder = preview.getHolder();
        // Назначить callback обработчик
        surfaceHolder.addCallback(this);
        // Вид: контейнер с данными
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        btnRestartCam = (Button) findViewById(R.id.btnRestartCam);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnUnsave = (Button) findViewById(R.id.btnUnsave);

        btnRestartCam.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnUnsave.setOnClickListener(this);

        // Save and Discard stay hidden until onPictureTaken shows them.
        btnSave.setVisibility(View.INVISIBLE);
        btnUnsave.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("TEST_CAMMM", "onPause()");
        // Set before release so shutter events during the pause are ignored and onResume knows a
        // pause came first.
        isPhotoClosed = true;
        closeCamera();
    }

    private void closeCamera() {
        Log.i("TEST_CAMMM", "closeCamera()");
        if (camera != null) {
            // Detached first so onPreviewFrame is no longer registered on the camera being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Null marks the camera as closed; handleEventCameraScreen and surfaceCreated test for
            // it.
            camera = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("TEST_CAMMM", "onResume()");
        // Если после паузы режим фото уже выключен, закрываем экран
        if (isPhotoClosed && !Devices.getDevice().isPhoto()) {
            finish();
        } else {
            isPhotoClosed = false;
            btnSave.setVisibility(View.INVISIBLE);
            btnUnsave.setVisibility(View.INVISIBLE);
            btnRestartCam.setVisibility(View.VISIBLE);
            // isFront is static, so the side last chosen is kept when the screen is created again
            // in the same process.
            openCamera(isFront);
            // A pause that kept the surface brings no surfaceCreated: the reopened camera is
            // given the surface here.
            if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                surfaceCreated(surfaceHolder);
            }
        }
    }

    /**
     * Both callers run this with no camera held: onResume on first start or after onPause released
     * it, and the switch button after closeCamera.
     */
    private void openCamera(boolean front) {
        Log.i("TEST_CAMMM", "openCamera()");
        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        for (int camNo = 0; camNo < Camera.getNumberOfCameras(); camNo++) {
            camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(camNo, camInfo);
            // Facing value 1 is front and 0 is back; if several cameras match, the first one is
            // opened, and none matching leaves camera unchanged.
            if (camInfo.facing == (front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)) {
                camera = Camera.open(camNo);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("TEST_CAMMM", "onBackPressed()");
        // Back does not finish the screen: it asks PulsePro to leave camera mode, shows the
        // stopping text and waits for handleEventCameraControl(false) to call finish.
        PulsePro.getPulsePro().setCameraActivated(false);
        llProgress.setVisibility(View.VISIBLE);
        tvInfoCamera.setText(textInfo[1]);
    }

    @Override
    public void handleEventCameraControl(boolean photo) {
        super.handleEventCameraControl(photo);
        Log.i("TEST_CAMMM", "handleEventCameraControl()");
        // True hides the progress panel over the preview; false shows it and ends the screen.
        llProgress.setVisibility(photo ? View.INVISIBLE : View.VISIBLE);
        if (!photo) {
            finish();
        }
    }

    @Override
    public void handleEventCameraScreen() {
        super.handleEventCameraScreen();
        Log.i("TEST_CAMMM", "handleEventCameraScreen()");
        // No camera on this side, or a shot waiting for save or discard (its preview is stopped):
        // the shutter does nothing.
        if (!isPhotoClosed && camera != null && btnSave.getVisibility() != View.VISIBLE) {
            // The picture is taken in onAutoFocus, and only when focusing succeeds.
            camera.autoFocus(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("TEST_CAMMM", "surfaceCreated()");
        // No camera on this side: nothing to preview.
        if (camera == null) {
            return;
        }
        try {
            // An IOException here is only printed; the steps below still run.
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        float aspect = (float)previewSize.width/previewSize.height;

        int previewSurfaceWidth = preview.getWidth();
        int previewSurfaceHeight = preview.getHeight();

        ViewGroup.LayoutParams lp = preview.getLayoutParams();

        // Portrait rotates the preview by 90 degrees and landscape leaves it unrotated; both keep
        // the view at its current size.
        if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Портретный вид
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
            camera.setDisplayOrientation(90);

            lp.height = previewSurfaceHeight;
            lp.width = previewSurfaceWidth;
        } else {
            // Ландшафтный вид
            camera.setDisplayOrientation(0);
            lp.width = previewSurfaceWidth;
            lp.height = previewSurfaceHeight;
        }
        preview.setLayoutParams(lp);

        // Preview starts only after display, callback and orientation are set.
        camera.startPreview();

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only logs; the switch button also calls it by hand, to no further effect.
        Log.i("TEST_CAMMM", "surfaceDestroyed()");
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames arrive through the callback set in surfaceCreated and are only logged.
        Log.i("TEST_CAMMM", "onPreviewFrame() size = " + data.length);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.i("TEST_CAMMM", "onAutoFocus()");
        // A failed focus takes nothing; another shutter event starts over.
        if (success) {
            try {
                // Only the JPEG callback is passed; the preview stays stopped after the shot until
                // Save or Discard calls startPreview.
                camera.takePicture(null, null, null, this);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Произошла ошибка, попробуйте перезапустить приложение, затем повторить операцию", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        Log.i("TEST_CAMMM", "onPictureTaken()");
        // Showing Save marks a shot as pending, which makes handleEventCameraScreen ignore further
        // shutter events.
        btnSave.setVisibility(View.VISIBLE);
        btnUnsave.setVisibility(View.VISIBLE);
        btnRestartCam.setVisibility(View.INVISIBLE);
        // A copy is kept for Save; a later shot replaces it.
        bytes = data.clone();
    }

    private Uri generateFile() {
        File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                "CameraTest");
        if (path.exists() || path.mkdirs()) {
            String fileName = String.valueOf(System.currentTimeMillis());
            File sdPicture = new File(path.getPath() + File.separator
                    + fileName + ".jpg");
            return Uri.fromFile(sdPicture);
        }
        return null;
    }

    private void savePhotoInFile(byte[] data, Uri sdPictureUri) throws Exception {
        if (sdPictureUri != null) {
            OutputStream os = this.getContentResolver().openOutputStream(sdPictureUri);
            os.write(data);
            os.close();
        } else
            throw new Exception();
    }

    Bitmap saveBitmap = null;
    @Override
    public void onClick(View v) {
        Log.i("TEST_CAMMM", "onClick()");
        switch (v.getId()) {
            case R.id.btnSave:
                btnSave.setVisibility(View.INVISIBLE);
                btnUnsave.setVisibility(View.INVISIBLE);
                btnRestartCam.setVisibility(View.VISIBLE);
                SavePhotoTask savePhotoTask = new SavePhotoTask();
                // Calling doInBackground directly runs the save on the UI thread before the
                // preview restarts, so its toasts are shown from here.
                savePhotoTask.doInBackground(bytes);

                camera.startPreview();
                break;
            case R.id.btnRestartCam:
                // Flips the side, then closes, reinitializes and reopens with the new value.
                isFront = !isFront;
                // Закрываем камеру и обнулеям экрна
                closeCamera();
                surfaceDestroyed(surfaceHolder);
                // Переинициализируем
                init();
                openCamera(isFront);
                // Запускаем превью
                surfaceCreated(surfaceHolder);
                break;
            case R.id.btnUnsave:
                btnSave.setVisibility(View.INVISIBLE);
                btnUnsave.setVisibility(View.INVISIBLE);
                btnRestartCam.setVisibility(View.VISIBLE);

                // Discard leaves bytes as is; the next shot replaces them.
                camera.startPreview();
                break;
        }
    }



    /**
     * Inner class, so it reads the outer bytes field and calls the outer getApplicationContext for
     * its toasts.
     */
    class SavePhotoTask extends AsyncTask<byte[], String, String> {



        @Override
        protected String doInBackground(byte[]... jpeg) {
            // Only the first array passed is written; the call returns null in every case.
            savePhoto(jpeg);
            return(null);
        }

        protected void makeScreenshotOfView(View v) {
            Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            try {
                Log.i("TST_CAM", "Saving a screenshot of View");
                Time now = new Time();
                now.setToNow();
                String fileName = Integer.toString(now.year) + Integer.toString(now.month)
                        + Integer.toString(now.monthDay) + Integer.toString(now.hour)
                        + Integer.toString(now.minute) + Integer.toString(now.second) + ".png";
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), fileName);
                saveBitmap(bm, file);
            } catch (Exception e) {

            }

        }

        protected void saveBitmap(Bitmap bitmap, File fileName) throws Exception {
            try {
                FileOutputStream fos = new FileOutputStream(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                Log.i("TST_CAM", "Screenshot saved");
            } catch (Exception ex) {
                Log.i("TST_CAM", "Can't save screenshot: " + ex.toString());
                throw new Exception(ex);
            }
        }

        private void savePhoto(byte[]... jpegs) {
            Time now = new Time();
            now.setToNow();
            try {
                // Padded date fields, and a count when a photo of the same second exists.
                String stamp = now.format("%Y%m%d%H%M%S");
                String fileName = stamp + ".jpg";
                // Files go to the root of external storage, named from the current local time.
                File photo = new File(Environment.getExternalStorageDirectory(), fileName);
                // If stamp.jpg exists, stamp_1.jpg is tried, then stamp_2.jpg, until a free name
                // is found.
                for (int i = 1; photo.exists(); i++) {
                    fileName = stamp + "_" + i + ".jpg";
                    photo = new File(Environment.getExternalStorageDirectory(), fileName);
                }
                OutputStream fos = new FileOutputStream(photo);
                // The finally closes the stream even if the write throws; an IOException from
                // either reaches the catch below.
                try {
                    fos.write(jpegs[0]);
                } finally {
                    fos.close();
                }
                Toast.makeText(getApplicationContext(), "Файл: " + fileName + " сохранен в корневой директории телефона", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(getApplicationContext(), "Ошибка сохранения файла", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Blocks the caller for about sleep milliseconds: the worker sleeps, logs the text, and join
     * waits for it to end.
     */
    public void sleep(final int sleep, final String text) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.i("TEST_SLEEP_CAMM", text);
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
