/*
 * Lets the user edit a profile (name, birth date, gender, height and weight) and an avatar picture
 * on one screen. onCreate copies the device's current person into userinfosOld, or takes a default
 * from EmptyLoader when there is none, and fills the views from that copy. Every picker and dialog
 * then writes only into the copy. The OK row hands the copy to Devices through setPersonOld and
 * finishes with RESULT_OK and a PulsePro.SET_PERSON extra; the back row finishes with
 * RESULT_CANCELED and leaves the device's person as it was. The avatar takes a separate path: once
 * camera and storage permissions are granted, a dialog starts the camera or gallery, and
 * onActivityResult crops the returned image and saves it to PulseProPreference at once, so it is
 * kept even if the user then goes back.
 */
package com.valvitro.first.ui.activity.user;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvitro.first.R;
import com.valvitro.first.config.PulseProPreference;
import com.valvitro.first.loader.EmptyLoader;
import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.tools.WorkWhithBitmap;
import com.valvitro.first.ui.activity.BaseActivity;
import com.solmeza.multi.nativedatabase.Userinfos;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;

/**
 * One click listener serves the header, the four rows and the buttons inside the sex and image
 * dialogs, and onClick tells them apart by view id.
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Type codes passed to showHeightOrWeightDialog to pick the number range and the field that
     * receives the value; any code other than HEIGHT_DATA is handled as weight.
     */
    public static final int HEIGHT_DATA = 110;
    public static int WEIGHT_DATA = 111;

    private Calendar calendar;
    /**
     * Working copy of the person being edited: every edit lands here and reaches Devices only when
     * OK is pressed. It is not null after init, because clonePerson falls back to a default.
     */
    private Userinfos userinfosOld;

    /**
     * header
     **/
    private LinearLayout llBack;
    private LinearLayout llOk;

    private ImageView ivSettingUser;

    private EditText etName;
    private TextView tvDate;
    private TextView tvSex;
    private TextView tvHeight;
    private TextView tvWeight;

    private RelativeLayout rlSex;
    private RelativeLayout rlDate;
    private RelativeLayout rlHeight;
    private RelativeLayout rlWeight;

    private ImageView ivSettingAvatar;
    /**
     * Rebuilt by each showSexDialog call. The tvMale and tvFemale cases cancel it, and they can
     * only be reached after it exists, because those views get their listener there.
     */
    private AlertDialog dialogSex;

    /**
     * Set by showDialogImage and closed in onActivityResult once the camera or gallery returns.
     */
    private AlertDialog dialogImage;
    /**
     * Last image decoded in onActivityResult, before the square crop.
     */
    private Bitmap bitmap;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int CAMERA_PIC_REQUEST = 1112;
    private static final int GALERY_REQUEST = 1113;

    /**
     * Matched in onRequestPermissionsResult to recognise the camera and storage request.
     */
    private static final int PHOTO_PERMISSION_REQUEST_CODE = 135;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        // init must run first. It fills userinfosOld and the view fields that addListener and
        // setData dereference, and its initHeader call sets llBack and llOk before addListener
        // uses them.
        init();
        addListener();
        setData();
        Log.i("TEST_PERR", "personCreat per = " + Devices.getDevice().getPerson());
        Log.i("TEST_PERR", "personCreat old = " + Devices.getDevice().getPersonOld());
    }

    private void init() {
        initHeader();
        Log.i("TEST_SETPERS", " ReUsActHandle:): " + Devices.getDevice().getPerson());
        Log.i("TEST_SETPERS", " ReUsActHandle:(old):" + Devices.getDevice().getPersonOld());
        Userinfos userinfos = Devices.getDevice().getPerson();
        Log.i("TEST_TARGET", "userinfos = " + userinfos);
        // Edits go to a copy so that the back row can drop them simply by not writing anything.
        userinfosOld = clonePerson(userinfos);
        Log.i("TEST_TARGET", "userinfosOld = " + userinfosOld.toString());

        ivSettingUser = (ImageView) findViewById(R.id.ivSettingUser);
        ivSettingAvatar = (ImageView) findViewById(R.id.ivSettingAvatar);

        etName = (EditText) findViewById(R.id.etName);
        etName.setTypeface(getTypeface());
        tvDate = findViewAndSetTypeder(R.id.tvDate);
        tvSex = findViewAndSetTypeder(R.id.tvSex);

        tvHeight = findViewAndSetTypeder(R.id.tvHeight);
        tvWeight = findViewAndSetTypeder(R.id.tvWeight);
        findViewAndSetTypeder(R.id.tvNameText);
        findViewAndSetTypeder(R.id.tvDateText);
        findViewAndSetTypeder(R.id.tvSexText);
        findViewAndSetTypeder(R.id.tvHeightText);
        findViewAndSetTypeder(R.id.tvWeightText);

        rlDate = (RelativeLayout) findViewById(R.id.rlDate);
        rlSex = (RelativeLayout) findViewById(R.id.rlSex);
        rlHeight = (RelativeLayout) findViewById(R.id.rlHeight);
        rlWeight = (RelativeLayout) findViewById(R.id.rlWeight);

        Log.i("TEST_PERR", "personCreat clo = " + userinfosOld);
    }

    private void setData() {
        etName.setText(userinfosOld.getUserName());
        // Gender 0 shows as male and any other value as female, matching the 0 and 1 written by
        // the tvMale and tvFemale clicks.
        tvSex.setText(userinfosOld.getGender() == 0 ? getResources().getString(R.string.text_male) : getResources().getString(R.string.text_female));
        tvHeight.setText(String.valueOf(userinfosOld.getHeight()));
        tvWeight.setText(String.valueOf(userinfosOld.getWeight()));
        // Shown as day - month - year with a 1-based month, e.g. 5 - 3 - 1990, the same format
        // that showDateDialog writes.
        tvDate.setText(userinfosOld.getDay() + " - " + userinfosOld.getMonth() + " - " + userinfosOld.getYear());
        // The avatar saved by onActivityResult is converted back into a bitmap; when none is
        // stored, the layout's own image stays.
        if (PulseProPreference.getInstance(this).getAvatar() != null) {
            ivSettingAvatar.setImageBitmap(WorkWhithBitmap.convert(PulseProPreference.getInstance(this).getAvatar()));
        }
    }

    private Userinfos clonePerson(Userinfos userinfos) {
        // A null person yields EmptyLoader's default rather than null. Otherwise each profile
        // field is copied into a new object, and the last two constructor arguments come from
        // elements 0 and 1 of the device's target array, not from the person.
        return userinfos == null ? EmptyLoader.createUserinfo()
                : new Userinfos(
                userinfos.getUserId(), userinfos.getUserName()
                , userinfos.getHeight(), userinfos.getWeight()
                , userinfos.getGender(), userinfos.getYear()
                , userinfos.getMonth(), userinfos.getDay()
                , Devices.getDevice().getTarget()[0], Devices.getDevice().getTarget()[1]);
    }

    private void addListener() {
        llBack.setOnClickListener(this);
        llOk.setOnClickListener(this);
        rlDate.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlHeight.setOnClickListener(this);
        rlWeight.setOnClickListener(this);
        ivSettingUser.setOnClickListener(this);
    }

    private void initHeader() {
        TextView tvlabel = findViewAndSetTypeder(R.id.tvlabel);
        tvlabel.setText(getResources().getString(R.string.text_personal_information));
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llOk = (LinearLayout) findViewById(R.id.llOk);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                Log.i("TEST_TARGET", "BACK ");
                Intent intentBack = new Intent();
                // Nothing is written to Devices, so the edits in userinfosOld are dropped. An
                // avatar already saved in onActivityResult stays saved.
                setResult(RESULT_CANCELED, intentBack);
                finish();
                break;
            case R.id.llOk:
                Log.i("TEST_TARGET", "OK ");
                Log.i("TEST_TARGET", "OK = " + userinfosOld.getSportData() + " " + userinfosOld.getSleepData());
                // The name field has no listener of its own, so its text is read into the copy
                // only at this point.
                userinfosOld.setUserName(etName.getText().toString());
                // Every field comes from the edited copy (the user id is the device person's, or
                // the default's when there is none), with the name taken from the text field just
                // above.
                Devices.getDevice().setPersonOld(
                        userinfosOld.getUserId(), userinfosOld.getUserName()
                        , userinfosOld.getHeight(), userinfosOld.getWeight()
                        , userinfosOld.getGender(), userinfosOld.getYear()
                        , userinfosOld.getMonth(), userinfosOld.getDay(),
                        userinfosOld.getSportData(),
                        userinfosOld.getSleepData());
                Intent intentSave = new Intent();
                // The caller can tell from this extra that the person setting changed.
                intentSave.putExtra(PulsePro.SETTINGS_RES, PulsePro.SET_PERSON);
                setResult(RESULT_OK, intentSave);
                finish();
                break;
            case R.id.ivSettingUser:
                tryShowDialogImage();
                break;
            // tvMakePhoto and tvOpenGalery belong to the image dialog, and their results come back
            // to onActivityResult under the matching request code.
            case R.id.tvMakePhoto:
                Log.i("TEST_IMG", "photo");
                // Without an output location, the camera returns a small bitmap in the "data"
                // extra, which is what onActivityResult reads.
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                break;
            case R.id.tvOpenGalery:
                Log.i("TEST_IMG", "galery");
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, GALERY_REQUEST);
                break;
            case R.id.tvMale:
                tvSex.setText(getResources().getString(R.string.text_male));
                userinfosOld.setGender(0);
                dialogSex.cancel();
                break;
            case R.id.tvFemale:
                tvSex.setText(getResources().getString(R.string.text_female));
                userinfosOld.setGender(1);
                dialogSex.cancel();
                break;
            case R.id.rlDate:
                showDateDialog();
                break;
            case R.id.rlSex:
                showSexDialog();
                break;
            case R.id.rlHeight:
                showHeightOrWeightDialog(HEIGHT_DATA);
                break;
            case R.id.rlWeight:
                showHeightOrWeightDialog(WEIGHT_DATA);
                break;
        }
    }

    private void tryShowDialogImage() {
        // Both camera and read-storage must already be granted; if either one is missing, both are
        // requested together.
        if (ContextCompat.checkSelfPermission(PersonActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PersonActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showDialogImage();
        } else {
            askForPhotoPermissions();
        }
    }

    private void askForPhotoPermissions() {
        // Only the camera permission decides whether the explanation dialog comes first. Its
        // positive button requests the same pair as the else branch, and its negative button does
        // nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("Требуется разрешение")
                    .setMessage("Для установки фото, требуются некоторые разрешения")
                    .setPositiveButton("Разрешить", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(PersonActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PERMISSION_REQUEST_CODE);
                        }
                    })
                    .setNegativeButton("Не сейчас", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //ничего не делаем
                        }
                    })
                    .show();
        } else {
            // если у пользователя не спрашивали разрешений, то запрашиваем
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, PHOTO_PERMISSION_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PHOTO_PERMISSION_REQUEST_CODE: {
                // The image dialog opens only when both permissions appear in the result and are
                // granted. An empty result, which Android delivers when the request is
                // interrupted, counts as refused and shows the toast.
                if (isPermissionGranted(permissions, grantResults, Manifest.permission.CAMERA)
                        && isPermissionGranted(permissions, grantResults, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialogImage();
                } else {
                    Toast.makeText(this, "Необходимо разрешение пользователя", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Returns the grant state at the first index where permission appears in grantPermissions,
     * reading grantResults at that same index; a permission absent from the array gives false.
     * E.g. {CAMERA, READ_EXTERNAL_STORAGE} with results {GRANTED, DENIED} gives true for CAMERA
     * and false for storage.
     */
    public static boolean isPermissionGranted(@NonNull String[] grantPermissions, @NonNull int[] grantResults,
                                              @NonNull String permission) {
        boolean granted = false;
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                break;
            }
        }
        return granted;
    }


    private void showDateDialog() {

        // DatePickerDialog counts months from 0 while the copy keeps them from 1, so the initial
        // month is lowered by 1 and the picked month raised by 1. A stored 3 opens the picker at
        // March (2), and choosing March (2) stores 3 again.
        DatePickerDialog datePickerDialog = new DatePickerDialog(PersonActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String editTextDateParam = day + " - " + (month + 1) + " - " + year;
                userinfosOld.setDay(day);
                userinfosOld.setMonth(month + 1);
                userinfosOld.setYear(year);
                calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month + 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                tvDate.setText(editTextDateParam);
            }
        }, userinfosOld.getYear(), userinfosOld.getMonth() - 1, userinfosOld.getDay());
        datePickerDialog.show();

    }

    private void showSexDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Inflated anew on every call, so each opening builds a fresh dialog and replaces
        // dialogSex.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_select_sex, null);
        builder.setView(layout);
        dialogSex = builder.create();
        Window window = dialogSex.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvMale = (TextView) layout.findViewById(R.id.tvMale);
        TextView tvFemale = (TextView) layout.findViewById(R.id.tvFemale);
        // The activity itself listens, so these taps arrive in onClick's tvMale and tvFemale
        // cases.
        tvMale.setOnClickListener(this);
        tvFemale.setOnClickListener(this);
        dialogSex.show();
    }

    private void showDialogImage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout selectImageResouce = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_select_img_res, null);
        builder.setView(selectImageResouce);
        dialogImage = builder.create();
        Window window = dialogImage.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tvCamera = (TextView) selectImageResouce.findViewById(R.id.tvMakePhoto);
        TextView tvGalery = (TextView) selectImageResouce.findViewById(R.id.tvOpenGalery);
        setTypeface(tvCamera);
        setTypeface(tvGalery);
        // These taps arrive in onClick's tvMakePhoto and tvOpenGalery cases, which start the
        // camera or gallery.
        tvCamera.setOnClickListener(this);
        tvGalery.setOnClickListener(this);
        dialogImage.show();
    }


    public void showHeightOrWeightDialog(final int typeData) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_select_height);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        TextView tvSet = (TextView) dialog.findViewById(R.id.tvSet);
        LinearLayout llCancel = (LinearLayout) dialog.findViewById(R.id.llCancel);
        LinearLayout llSet = (LinearLayout) dialog.findViewById(R.id.llSet);
        final NumberPicker np = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
        // Height runs from 30 to 250 and weight from 25 to 205. The wheel starts at 170 or 60
        // every time, not at the value already in the copy, and wraps from the maximum back to the
        // minimum.
        np.setMaxValue(typeData == HEIGHT_DATA ? 250 : 205);
        np.setMinValue(typeData == HEIGHT_DATA ? 30 : 25);
        np.setValue(typeData == HEIGHT_DATA ? 170 : 60);
        np.setWrapSelectorWheel(true);
        tvCancel.setTypeface(getTypeface());
        tvSet.setTypeface(getTypeface());
        // Only the set row writes to the copy and its text view; cancel just dismisses.
        llSet.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (typeData == HEIGHT_DATA) {
                    tvHeight.setText(String.valueOf(np.getValue()));
                    userinfosOld.setHeight(np.getValue());
                } else {
                    tvWeight.setText(String.valueOf(np.getValue()));
                    userinfosOld.setWeight(np.getValue());
                }
                dialog.dismiss();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("TEST_IMG", "result");
        Bitmap croppedBitmap = null;
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK) {
            bitmap = (Bitmap) data.getExtras().get("data");
            // Takes a square from the top-left corner with the shorter edge as its side, so a
            // 160x120 thumbnail becomes 120x120.
            int new_size = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
            croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, new_size, new_size);
            ivSettingAvatar.setImageBitmap(croppedBitmap);
        } else if (requestCode == GALERY_REQUEST && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // An image that can't be read leaves the avatar as it was.
            bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                // The gallery image is cut to a quarter of each dimension before cropping, e.g.
                // 4000x3000 becomes 1000x750 and then 750x750.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                int new_size = bitmap.getWidth() < bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight();
                croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, new_size, new_size);
                ivSettingAvatar.setImageBitmap(croppedBitmap);
            }
        }
        // Only a successful crop is saved, so a cancelled pick or a failed read keeps the stored
        // avatar.
        if (croppedBitmap != null) {
            PulseProPreference.getInstance(this).setAvatar(WorkWhithBitmap.convert(croppedBitmap));
        }
        // The image dialog is closed for every result that reaches this method; a screen made
        // anew while the camera or gallery was open has none.
        if (dialogImage != null) {
            dialogImage.cancel();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
