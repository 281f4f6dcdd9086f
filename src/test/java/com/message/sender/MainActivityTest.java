/*
 * Robolectric tests that launch MainActivity as the launcher would and drive it through its bound
 * view fields: the form's visibility, the checks and WhatsApp link behind the send button, the
 * picker's formatting, the call-log permission flow and the round trip through
 * ContactHistoryActivity. The click and pick helpers idle the main looper after acting, so work
 * the views post has run before each assertion. CallLogProvider stands in for the system call log
 * so the history test controls the rows read.
 */
package com.message.sender;

import static android.Manifest.permission.READ_CALL_LOG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.message.sender.cpp.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        // The package's launch intent, so the activity starts as the launcher would start it;
        // setup then takes it through create, start, resume and becoming visible.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects every label ending in (+code), so with a shared code the last in sort order stays
     * selected; the parenthesis keeps 41 from matching 441.
     */
    private static void pick(CountryCodePicker ccp, String callingCode) {
        for (int i = 0; i < ccp.getCount(); i++) {
            if (ccp.getItemAtPosition(i).toString().endsWith("(+" + callingCode + ")")) ccp.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(TextView field, String keys) {
        // One append per character, so the watcher formats after each keystroke as it would during
        // typing.
        for (char key : keys.toCharArray()) field.append(String.valueOf(key));
    }

    @Test
    public void launcherShowsTheForm() {
        MainActivity activity = start();
        for (View view : new View[]{activity.ccp, activity.mContact, activity.cardView, activity.mMessage,
                activity.mSelectContact, activity.mSendMsg, activity.findViewById(R.id.adView)}) {
            assertTrue(view.isShown());
        }
    }

    @Test
    public void sendChecksTheFieldsAndOpensTheLinkOnlyInWhatsApp() throws Exception {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        pick(activity.ccp, "41");
        // With the number empty, the test expects an error on the number field and focus there;
        // once a number is typed, the same string becomes the message field's error.
        click(activity.mSendMsg);
        assertEquals(activity.getString(R.string.number), String.valueOf(activity.mContact.getError()));
        assertTrue(activity.mContact.hasFocus());
        type(activity.mContact, "446681800");
        click(activity.mSendMsg);
        assertEquals(activity.getString(R.string.number), String.valueOf(activity.mMessage.getError()));
        activity.mMessage.setText("hi there");
        click(activity.mSendMsg);
        // Both fields are filled but nothing handles the link yet, so no activity starts.
        assertNull(shadow.getNextStartedActivity());

        // A fake WhatsApp activity for https VIEW intents lets the link resolve on the next send.
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(whatsApp, filter);
        click(activity.mSendMsg);
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The phone is the picker's full number with plus, and the message is form-encoded, its
        // space becoming a plus.
        assertEquals("https://api.whatsapp.com/send?phone=+41446681800&text=hi+there", sent.getDataString());
    }

    @Test
    public void pickerFormatsTheNumberForThePickedCountryAndJoinsThem() {
        MainActivity activity = start();
        CountryCodePicker ccp = activity.ccp;
        pick(ccp, "41");
        type(activity.mContact, "0446681800");
        // Swiss formatting keeps the national 0 in the field, while the full number drops it: 41
        // then 446681800.
        assertEquals("044 668 18 00", activity.mContact.getText().toString());
        assertEquals("41446681800", ccp.getFullNumber());
        assertEquals("+41446681800", ccp.getFullNumberWithPlus());
        assertEquals("+41 44 668 18 00", ccp.getFormattedFullNumber());

        // A change of country reformats; deleting a separator takes the digit before it.
        pick(ccp, "33");
        assertEquals("04 46 68 18 00", activity.mContact.getText().toString());
        assertEquals("+33 4 46 68 18 00", ccp.getFormattedFullNumber());
        activity.mContact.setSelection(3);
        activity.mContact.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // The cursor at 3 sits after the space at index 2, so DEL removes that space and the
        // watcher drops the 4 before it: 046681800 formats as shown.
        assertEquals("04 66 81 80 0", activity.mContact.getText().toString());

        // Too short to parse: the calling code and the digits typed.
        activity.mContact.setText("1");
        assertEquals("331", ccp.getFullNumber());
        assertEquals("+331", ccp.getFormattedFullNumber());
    }

    @Test
    public void callLogButtonAsksForThePermissionThenOpensTheHistory() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // With the permission not granted, the first click requests READ_CALL_LOG.
        click(activity.mSelectContact);
        ShadowActivity.PermissionsRequest firstRequest = shadow.getLastRequestedPermission();
        assertEquals(READ_CALL_LOG, firstRequest.requestedPermissions[0]);

        // After that request, the test expects a second click to show a dialog whose positive
        // button opens this app's details settings.
        click(activity.mSelectContact);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadow.getNextStartedActivity().getAction());

        // With a rationale due, the dialog's positive button asks again, so a new request object
        // is recorded.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CALL_LOG, true);
        click(activity.mSelectContact);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNotSame(firstRequest, shadow.getLastRequestedPermission());

        shadowOf(app).grantPermissions(READ_CALL_LOG);
        // Request code 100 with result 0, which is PERMISSION_GRANTED, makes the activity open the
        // history for a result under code 101.
        activity.onRequestPermissionsResult(100, new String[]{READ_CALL_LOG}, new int[]{0});
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(ContactHistoryActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
    }

    @Test
    public void historyListsTheCallLogAndFillsThePickedNumber() {
        // Registers CallLogProvider under the call log's authority so the activity's query reaches
        // its in-memory table.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        // Dates are inserted out of order so the rows prove the DATE DESC sort: 3000000, then
        // 2000000, then 1000000.
        addCall("+41 44 668 18 00", CallLog.Calls.INCOMING_TYPE, 2000000, "42");
        addCall("+1 650 253 0000", CallLog.Calls.OUTGOING_TYPE, 3000000, "7");
        addCall("+44 20 7031 3000", CallLog.Calls.MISSED_TYPE, 1000000, "0");
        shadowOf(app).grantPermissions(READ_CALL_LOG);
        MainActivity main = start();
        click(main.mSelectContact);
        Intent toHistory = shadowOf(main).getNextStartedActivityForResult().intent;
        ContactHistoryActivity history = Robolectric.buildActivity(ContactHistoryActivity.class, toHistory).setup().get();
        RecyclerView list = history.findViewById(R.id.mCallLog);
        assertEquals(3, list.getChildCount());
        assertRow(list.getChildAt(0), "+1 650 253 0000", R.drawable.ic_call_made_black_24dp, 3000000, "7");
        assertRow(list.getChildAt(1), "+41 44 668 18 00", R.drawable.ic_call_received_black_24dp, 2000000, "42");
        assertRow(list.getChildAt(2), "+44 20 7031 3000", R.drawable.ic_call_missed_black_24dp, 1000000, "0");

        // Row 1 is the Swiss call; clicking it finishes the history with RESULT_OK.
        click(list.getChildAt(1));
        assertTrue(history.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        shadowOf(main).receiveResult(toHistory, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        // Only digits are compared because the field is formatted; the expected digits are the
        // number without its +41 code.
        assertEquals("446681800", main.mContact.getText().toString().replaceAll("\\D", ""));
        // A result whose number does not parse must leave the field as it was.
        shadowOf(main).receiveResult(toHistory, Activity.RESULT_OK, new Intent().putExtra("number", "no number"));
        assertEquals("446681800", main.mContact.getText().toString().replaceAll("\\D", ""));
    }

    /**
     * Types mirror the activity's reads: date as long milliseconds, duration as text.
     */
    private void addCall(String number, int type, long date, String duration) {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, number);
        call.put(CallLog.Calls.TYPE, type);
        call.put(CallLog.Calls.DATE, date);
        call.put(CallLog.Calls.DURATION, duration);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
    }

    private static void assertRow(View row, String number, int icon, long date, String duration) {
        assertEquals(number, ((TextView) row.findViewById(R.id.mContact)).getText().toString());
        ImageView type = row.findViewById(R.id.mContactType);
        assertEquals(icon, shadowOf(type.getDrawable()).getCreatedFromResId());
        // Built with the same DateFormat call as the activity, so it agrees under any default
        // locale and time zone.
        String shown = DateFormat.getDateTimeInstance().format(new Date(date)) + " ( " + duration + " s )";
        assertEquals(shown, ((TextView) row.findViewById(R.id.mDate)).getText().toString());
    }

    /** The device's call log, as a table in memory. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * An in-memory SQLite database from create(null); its columns carry the CallLog.Calls
         * column names, so the activity's projection and sort apply unchanged.
         */
        private SQLiteDatabase calls;

        @Override
        public boolean onCreate() {
            calls = SQLiteDatabase.create(null);
            calls.execSQL("CREATE TABLE calls (number TEXT, type INTEGER, date INTEGER, duration TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored; projection, selection and sort order pass straight through.
            return calls.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, calls.insert("calls", null, values));
        }

        /**
         * The tests only insert and query, so the remaining operations report no type and no rows
         * changed.
         */
        @Override
        public String getType(Uri uri) {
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
