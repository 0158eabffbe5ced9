/*
 * Checks the caller's name on the bracelet for an incoming call, starting from the settings tab
 * that OnSettingsTab opens. The test turns the call notice on and registers an address book
 * provider under the contacts authority. It then sends two ringing broadcasts, waiting each time
 * until the bracelet holds a call notice for that number, and checks the name sent. The two
 * contacts store their numbers in different written forms from the broadcast number, so the test
 * expects the app to match them anyway. At the end, every cursor the provider returned must have
 * been closed.
 */
package com.valvitro.first;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Bracelet;

import static com.valvitro.first.Journey.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12: with the call notice on, a ringing call shows the caller's name (transliterated) on the bracelet. */
public class IncomingCallTest extends OnSettingsTab {

    @Test
    public void ringingSendsTheCallersName() {
        switchOn(R.id.scSetCall);
        // From here on, contacts queries go to AddressBook instead of an empty contacts store.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+79123456789"));
        // await keeps the host running until the bracelet has received a call notice; the lookup
        // and sending happen while the host runs.
        await(host, 5000, "call on the bracelet", () -> Bracelet.get().getSetting(ProtocolEvt.SET_NOTICE_CALL) != null);
        JsonObject call = Bracelet.get().getSetting(ProtocolEvt.SET_NOTICE_CALL).getAsJsonObject();
        assertEquals("Ivan Petrov", call.get("name").getAsString());
        // The number sent is the broadcast one, while the contact stores it as "8 912 345-67-89",
        // so the name match must ignore the trunk prefix and separators.
        assertEquals("+79123456789", call.get("number").getAsString());

        // the call ends; another contact, stored with its country code, calls
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+79165551234"));
        // The first call's notice is still stored, so waiting for a non-null setting would pass at
        // once; the wait is keyed on the new number instead.
        await(host, 5000, "second call on the bracelet", () -> "+79165551234".equals(Bracelet.get()
                .getSetting(ProtocolEvt.SET_NOTICE_CALL).getAsJsonObject().get("number").getAsString()));
        assertEquals("Anna Smirnova", Bracelet.get().getSetting(ProtocolEvt.SET_NOTICE_CALL).getAsJsonObject()
                .get("name").getAsString());
        // This covers both the contact list cursor and each phone cursor, whether it had rows or
        // not.
        for (Cursor cursor : AddressBook.OPENED) {
            assertTrue("address book cursor closed", cursor.isClosed());
        }
    }

    /** The phone's address book with two contacts. */
    public static class AddressBook extends ContentProvider {
        /**
         * Synchronized because the app may query the provider off the test thread while the test
         * iterates it afterwards.
         */
        static final List<Cursor> OPENED = Collections.synchronizedList(new ArrayList<Cursor>());

        @Override
        public boolean onCreate() {
            // Returning true tells the framework that the provider is ready for queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The contacts URI returns both contacts, each flagged as having a phone. Any other
            // URI is treated as a phone lookup for one contact.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                contacts.addRow(new Object[]{"7", "Иван Петров", "1"});
                contacts.addRow(new Object[]{"8", "Анна Смирнова", "1"});
                OPENED.add(contacts);
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The contact id is read from the first selection argument. Id 7 or 8 gets its one
            // number, and any other id gets an empty cursor.
            if ("7".equals(args[0])) {
                phones.addRow(new Object[]{"8 912 345-67-89"});
            } else if ("8".equals(args[0])) {
                phones.addRow(new Object[]{"+7 916 555-12-34"});
            }
            OPENED.add(phones);
            return phones;
        }

        /**
         * The provider only answers queries: type, insert, delete and update return null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
