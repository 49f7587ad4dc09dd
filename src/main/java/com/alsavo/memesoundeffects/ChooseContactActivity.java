package com.alsavo.memesoundeffects;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.Toast;

/**
 * Started by a page's "set as contact ringtone" with the new ringtone entry as its data. The user
 * picks a contact in the system's contact picker; that contact gets the entry as its ringtone.
 * Picking nothing changes nothing.
 */
public class ChooseContactActivity extends Activity {
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null && data.getData() != null) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getData().toString());
            getContentResolver().update(data.getData(), values, null, null);
            Toast.makeText(this, R.string.contact_ringtone_set, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
