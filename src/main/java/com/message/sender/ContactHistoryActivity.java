/*
 * Reads the whole call log once in onCreate, turns each row into a Contact with a word for its
 * call type and a locale-formatted date, and hands the list to a ContactAdapter that reports
 * clicks back through onContactClicked. That callback sets the result and finishes, so only a
 * caller that started this activity for a result receives the number.
 */
package com.message.sender;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the device's call log, newest first. A click on a row returns its number to the caller as
 * the extra "number".
 */
public class ContactHistoryActivity extends AppCompatActivity implements ContactAdapter.ContactSelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_history);
        RecyclerView callLog = findViewById(R.id.mCallLog);
        callLog.setLayoutManager(new LinearLayoutManager(this));
        callLog.setAdapter(new ContactAdapter(this, readCallLog(), this));
    }

    private List<Contact> readCallLog() {
        List<Contact> contacts = new ArrayList<>();
        String[] columns = {CallLog.Calls.NUMBER, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};
        // The four columns are read back by position 0 to 3 below, so their order here must match
        // those getters; the provider applies the DATE DESC order.
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, columns, null, null, CallLog.Calls.DATE + " DESC");
        // A null cursor gives an empty list and so an empty screen.
        if (cursor == null) return contacts;
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        while (cursor.moveToNext()) {
            // DATE is milliseconds since the epoch, so 2000000 becomes a moment 33 min 20 s into 1
            // January 1970 UTC, shown in the default locale and time zone.
            contacts.add(new Contact(cursor.getString(0), callType(cursor.getInt(1)),
                    dateFormat.format(new Date(cursor.getLong(2))), cursor.getString(3)));
        }
        cursor.close();
        return contacts;
    }

    /**
     * Any other type value gives OTHER.
     */
    private static String callType(int type) {
        switch (type) {
            case CallLog.Calls.OUTGOING_TYPE:
                return "OUTGOING";
            case CallLog.Calls.INCOMING_TYPE:
                return "INCOMING";
            case CallLog.Calls.MISSED_TYPE:
                return "MISSED";
            default:
                return "OTHER";
        }
    }

    @Override
    public void onContactClicked(String number) {
        setResult(RESULT_OK, new Intent().putExtra("number", number));
        finish();
    }
}
