/*
 * Collects a phone number and a message, validates both, and opens a chat link in one specific app
 * package with the number in international form and the message URL-encoded. The number can also
 * come from a call-history screen: startCallHistoryActivity first passes through checkPermission
 * for READ_CALL_LOG, launches the screen with request code 101, and onActivityResult parses the
 * returned number and writes its national part into the field. Permission results call
 * startCallHistoryActivity again. A banner and an interstitial ad load at creation, and the
 * interstitial is shown as soon as it loads.
 */
package com.message.sender;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.message.sender.cpp.CountryCodePicker;
import com.message.sender.utils.PrefManager;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.net.URLEncoder;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    @BindView(R.id.mContact)
    EditText mContact;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    @BindView(R.id.mMessage)
    TextInputEditText mMessage;
    @BindView(R.id.mSelectContact)
    Button mSelectContact;
    @BindView(R.id.card_view)
    CardView cardView;
    @BindView(R.id.mSendMsg)
    Button mSendMsg;
    PrefManager prefManager;
    public AdView mAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    public AdRequest adRequest;
    public InterstitialAd adInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding has to follow setContentView so the IDs resolve, and it also wires the @OnClick
        // handler for mSendMsg.
        ButterKnife.bind(this);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // One AdRequest is shared by the banner, the interstitial and every interstitial reload.
        adRequest = new AdRequest.Builder().build();
        adInterstitialAd =  new InterstitialAd(this);
        loadInterstitialAd();
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);


        ccp.setNumberAutoFormattingEnabled(true);
        // Registering the text field lets the picker join its selected country code with the typed
        // digits when building the full number.
        ccp.registerCarrierNumberEditText(mContact);

        // checkPermission reads prefManager, so it is created here before the select-contact
        // button can be pressed.
        prefManager = new PrefManager(this);

        mSelectContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCallHistoryActivity();
            }
        });
    }




    @OnClick(R.id.mSendMsg)
    public void onViewClicked() {
        boolean cancel = false;
        View focusView = null;

        // Only the first empty field gets an error, so the message is checked only after a number
        // is present.
        if (TextUtils.isEmpty(mContact.getText())) {
            mContact.setError(getString(R.string.number));
            focusView = mContact;
            cancel = true;
        }  else if (TextUtils.isEmpty(mMessage.getText())) {
            mMessage.setError(getString(R.string.number));
            focusView = mMessage;
            cancel = true;
        }

        if (cancel) {
            // focusView is set in every branch that sets cancel, so it is not null here.
            focusView.requestFocus();
        } else {
            Log.d(TAG, "onViewClicked: " +ccp.getFullNumber());
            Log.d(TAG, "onViewClicked: " +ccp.getFullNumberWithPlus());
            Log.d(TAG, "onViewClicked: " +ccp.getFormattedFullNumber());
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);

            try {
                // With country code 91 and digits 9876543210 the link carries phone=+919876543210;
                // a message "hi there" is encoded as "hi+there". The encoding call declares a
                // checked exception, which is why this sits in a try block.
                String url = "https://api.whatsapp.com/send?phone=" + ccp.getFullNumberWithPlus() + "&text=" + URLEncoder.encode(mMessage.getText().toString(), "UTF-8");
                intent.setPackage("com.whatsapp");
                intent.setData(Uri.parse(url));
                // If no activity in that package can handle the link, nothing is started and the
                // user gets no message.
                if (intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true at once below API 23 or when the permission is already granted. Otherwise it
     * picks one of three paths: a rationale dialog that requests again, a dialog that opens the
     * app's system settings page when the permission was asked before and no rationale is due (the
     * system prompt no longer appears then), or a plain first request. Request code 100 is used
     * for both requests.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_CALL_LOG)) {
                // Show an alert dialog here with request explanation
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.need_call_log_permission);
                builder.setMessage(R.string.this_app_call_log_permission);
                builder.setPositiveButton(R.string.grant, (dialog, which) -> {
                    dialog.cancel();
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALL_LOG}, 100);
                });
                builder.setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.cancel());
                builder.show();
            } else if (prefManager.getPermissionStatus(android.Manifest.permission.READ_CALL_LOG)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.need_call_log_permission);
                builder.setMessage(R.string.this_app_call_log_permission);
                builder.setPositiveButton(R.string.grant, (dialog, which) -> {
                    dialog.cancel();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                });
                builder.setNegativeButton(R.string.text_cancel, (dialog, which) -> dialog.cancel());
                builder.show();

            } else {
                // just request the permission
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CALL_LOG}, 100);
            }
            // Records that the permission has now been asked, which sends later denied calls
            // without rationale to the settings path; the caller gets false and waits for
            // onRequestPermissionsResult.
            prefManager.setPermissionStatus(android.Manifest.permission.READ_CALL_LOG, true);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant array are not read; the live permission state decides, and a
        // denial does nothing further.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            startCallHistoryActivity();
        }
    }

    public void startCallHistoryActivity() {
        if (checkPermission()) {
            Intent intent = new Intent(MainActivity.this, ContactHistoryActivity.class);
            // Code 101 must match the check in onActivityResult for the picked number to be used.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            String contactNumber = data.getStringExtra("number");
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);

            try {
                // The device locale's country is the default region, so a number without a country
                // prefix is read as local; for a US locale "(555) 123-4567" gives national number
                // 5551234567. The country code is dropped, and the picker keeps whatever country
                // it already shows. On a parse failure the field stays unchanged.
                Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(contactNumber, Locale.getDefault().getCountry());
                mContact.setText(String.valueOf(phoneNumber.getNationalNumber()));
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }


        }
    }

    /**
     * The unit ID is set before loadAd, since the load needs it. The listener is attached right
     * after the load starts.
     */
    private void loadInterstitialAd(){
        adInterstitialAd.setAdUnitId(getString(R.string.interstitial_home_id));
        adInterstitialAd.loadAd(adRequest);
        adInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG, "onAdFailedToLoad() called with: i = [" + i + "]");
                super.onAdFailedToLoad(i);
                // Each failure starts another load at once with the same request, so loading
                // repeats until one succeeds.
                if (!adInterstitialAd.isLoaded()){
                    adInterstitialAd.loadAd(adRequest);
                }
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened() called");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "onAdLoaded() called");
                super.onAdLoaded();
                // The interstitial is shown as soon as any load completes, including one started
                // by a retry.
                adInterstitialAd.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
