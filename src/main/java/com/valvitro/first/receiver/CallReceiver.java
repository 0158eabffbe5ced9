/*
 * Reacts to phone-state broadcasts. When a call rings with a number, a new thread looks the number
 * up in the contacts and transliterates any name found. If the call setting is on, it then stores
 * the name and number in the Devices singleton and raises the call notice through PulsePro. Going
 * idle or off-hook clears that notice. The two paths share no state in this class and meet only in
 * the PulsePro and Devices singletons.
 */
package com.valvitro.first.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valvitro.first.model.Devices;
import com.valvitro.first.model.PulsePro;
import com.valvitro.first.tools.Translit;

public class CallReceiver extends BroadcastReceiver {
    public static final String CALL_NUMBER = "callnumber";
    public static final String LOG_TAG = "TEST_CALL_RECEIVER";
    private static final String CALL_ACT = "TelephonyManager.ACTION_PHONE_STATE_CHANGED";

    @Override
    public void onReceive(final Context context, Intent callintent) {
        Log.i("TEST_CALL_SER", "act = "+callintent.getAction());
        // The literal is the value of TelephonyManager.ACTION_PHONE_STATE_CHANGED, and any other
        // action is ignored.
        if(callintent!=null && callintent.getAction()!=null && callintent.getAction().equals("android.intent.action.PHONE_STATE")){
            String phone_state = callintent.getStringExtra("state");
            Log.i("TEST_CALL_SER", "act = "+phone_state);
            if(phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                final String phoneNumber = callintent.getStringExtra("incoming_number");
                // A ringing broadcast without the number (sent first on newer systems, or for a
                // hidden caller) has nothing to show.
                if(phoneNumber!=null) {
                    notifyCall(context, phoneNumber);
                }
            } else if(phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                    || phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                // Hanging up (IDLE) and answering (OFFHOOK) both clear the notice, without
                // checking whether one was raised for this call.
                PulsePro.getPulsePro().unsetNoticeCall();
            }
        }
    }

    private void notifyCall(final Context context, final String phoneNumber ){
        Log.i(LOG_TAG, "0");
        // The contact scan runs on a new thread, because onReceive runs on the main thread and
        // reading every contact can be slow. Each ringing broadcast starts its own thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(LOG_TAG, "1");
                String name;
                try {
                    Log.i(LOG_TAG, "2");
                    name = getContactName(context, phoneNumber);
                    Log.i(LOG_TAG, "3");
                } catch(Exception e) {
                    Log.i(LOG_TAG, "4");
                    // The string "NULL" is the marker for "no contact name", shared with
                    // getContactName. A contact whose real name is "NULL" would be treated as
                    // unknown.
                    name = "NULL";
                    Log.i(LOG_TAG, "5");
                }
                Log.i(LOG_TAG, "6");
                if(!name.equals("NULL")){
                    // Only a found name passes through Translit; when none is found, the raw
                    // number is shown unchanged.
                    name = Translit.getTranslit(name);
                    Log.i(LOG_TAG, "7");
                }
                Log.i(LOG_TAG, "8");
                // setting 19: incoming call notification enabled
                if(Devices.getDevice().getSetting(PulsePro.SET_CALL)){
                    // The first argument is the displayed caller, meaning the name when found and
                    // otherwise the number. The second is always the raw incoming number.
                    Devices.getDevice().setInfoCall(name.equals("NULL") ? phoneNumber : name, phoneNumber);
                    PulsePro.getPulsePro().setNoticeCall();
                    Log.i(LOG_TAG, "9");
                }
                Log.i(LOG_TAG, "10");
            }
        });
        thread.start();
    }

    /**
     * Scans every contact and returns the display name of the first one whose normalized stored
     * number matches phoneNumber, or "NULL" when none matches. Both cursors are closed before each
     * return.
     */
    public String getContactName(Context context, String phoneNumber) throws Exception {
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

        StringBuffer output = new StringBuffer();

        ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor =contentResolver.query(CONTENT_URI, null,null,null, null);

        // An empty contacts table skips the loop and returns "NULL".
        if (cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));
                String name = cursor.getString(cursor.getColumnIndex( DISPLAY_NAME ));

                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER )));

                // Contacts flagged with no phone number are skipped without a second query.
                if (hasPhoneNumber > 0) {
                    output.append("\n Имя: " + name);

                    Cursor phoneCursor = contentResolver.query(
                            PhoneCONTENT_URI,null,
                            Phone_CONTACT_ID + " = ?",
                            new String[] { contact_id },
                            null);
                    // A null phone cursor ends the whole search with "NULL", and the remaining
                    // contacts are not tried.
                    if(phoneCursor==null){
                        cursor.close();
                        return "NULL";
                    }
                    while (phoneCursor.moveToNext()) {
                        // Dashes, spaces and a leading plus are stripped, and then the first
                        // character is dropped. For example, "8 912 345-67-89" and
                        // "+7 912 345-67-89" both become "9123456789".
                        String phoneNumberValue = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER))
                                .replaceAll("-", "").replaceAll(" ","").replace("+", "").substring(1);
                        // The incoming number loses its first two characters: "+79123456789"
                        // becomes "9123456789", which equals the normalized stored forms "8 912
                        // 345-67-89" and "+7 912 345-67-89".
                        if(phoneNumberValue.equals(phoneNumber.substring(2))){
                            phoneCursor.close();
                            cursor.close();
                            return name;
                        }
                        output.append("\n Телефон: " + phoneNumberValue);
                    }
                    phoneCursor.close();
                }
                output.append("\n");
            }
        }
        cursor.close();
        return "NULL";
    }
}
