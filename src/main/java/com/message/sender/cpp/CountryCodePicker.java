/*
 * Builds a spinner of the regions libphonenumber supports, labelled by display country and calling
 * code and sorted by label. Once a field is registered, every edit to it, every change of country
 * and every change of the formatting switch runs afterTextChanged, which strips the text to digits
 * and retypes them through a fresh AsYouTypeFormatter for the selected region. The getters parse
 * the same text for that region and fall back to calling code plus digits when parsing fails.
 */
package com.message.sender.cpp;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import io.michaelrocks.libphonenumber.android.AsYouTypeFormatter;
import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Picks a country among the regions libphonenumber knows, each shown with its calling code, and
 * joins its code with the number in the registered field. While auto-formatting is on, that field
 * is formatted for the picked country as it is typed.
 */
public class CountryCodePicker extends AppCompatSpinner implements AdapterView.OnItemSelectedListener, TextWatcher {

    private final PhoneNumberUtil phoneUtil;
    /**
     * Position i here is item i of the adapter, since both come from the same TreeMap in key
     * order.
     */
    private final List<String> regions = new ArrayList<>();
    private EditText carrierNumberEditText;
    private boolean numberAutoFormattingEnabled;
    /**
     * True only while afterTextChanged rewrites the text, so the watcher call that its own replace
     * triggers returns at once instead of recursing.
     */
    private boolean formatting;
    /**
     * Index of a single non-digit just deleted, or -1; set by beforeTextChanged, then used and
     * reset by the next afterTextChanged.
     */
    private int deletedSeparatorAt = -1;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        phoneUtil = PhoneNumberUtil.createInstance(context);
        TreeMap<String, String> labels = new TreeMap<>();
        for (String region : phoneUtil.getSupportedRegions()) {
            labels.put(new Locale("", region).getDisplayCountry() + " (+" + phoneUtil.getCountryCodeForRegion(region) + ")", region);
        }
        regions.addAll(labels.values());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>(labels.keySet()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // If the default locale's country is not a listed region, indexOf gives -1 and the first
        // label is selected.
        setSelection(Math.max(0, regions.indexOf(Locale.getDefault().getCountry())));
        setOnItemSelectedListener(this);
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
        editText.addTextChangedListener(this);
        formatCarrierNumber();
    }

    public void setNumberAutoFormattingEnabled(boolean enabled) {
        numberAutoFormattingEnabled = enabled;
        formatCarrierNumber();
    }

    public String getFullNumber() {
        try {
            // E164 is a plus followed by digits, so dropping the first character turns Switzerland
            // with 044 668 18 00 into 41446681800.
            return phoneUtil.format(parseCarrierNumber(), PhoneNumberUtil.PhoneNumberFormat.E164).substring(1);
        } catch (NumberParseException e) {
            // With France selected and the field holding 1, this gives 33 followed by 1, that is
            // 331.
            return phoneUtil.getCountryCodeForRegion(getSelectedRegion()) + digits(carrierNumber());
        }
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }

    public String getFormattedFullNumber() {
        try {
            return phoneUtil.format(parseCarrierNumber(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return getFullNumberWithPlus();
        }
    }

    private String getSelectedRegion() {
        return regions.get(getSelectedItemPosition());
    }

    private String carrierNumber() {
        return carrierNumberEditText == null ? "" : carrierNumberEditText.getText().toString();
    }

    private Phonenumber.PhoneNumber parseCarrierNumber() throws NumberParseException {
        return phoneUtil.parse(carrierNumber(), getSelectedRegion());
    }

    private static String digits(CharSequence text) {
        return text.toString().replaceAll("[^0-9]", "");
    }

    private void formatCarrierNumber() {
        if (carrierNumberEditText != null) afterTextChanged(carrierNumberEditText.getText());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        formatCarrierNumber();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Only an edit that removes exactly one character and inserts none, where that character is
     * not a digit, is marked; any other edit clears the mark.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A deleted separator would come back with the formatting, so the digit before it goes.
        deletedSeparatorAt = count == 1 && after == 0 && !Character.isDigit(s.charAt(start)) ? start : -1;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || !numberAutoFormattingEnabled) return;
        StringBuilder digits = new StringBuilder(digits(s));
        // Traced: in 04 46 68 18 00, deleting the space at index 2 leaves 0446 68 18 00; the two
        // digits before index 2 make the digit at index 1 go, giving 046681800. A separator at
        // index 0 has no digit before it, so nothing goes.
        if (deletedSeparatorAt > 0) {
            int before = digits(s.subSequence(0, deletedSeparatorAt)).length();
            if (before > 0) digits.deleteCharAt(before - 1);
        }
        deletedSeparatorAt = -1;
        AsYouTypeFormatter formatter = phoneUtil.getAsYouTypeFormatter(getSelectedRegion());
        String formatted = "";
        // The last string the formatter returns is the whole formatted text; with no digits the
        // field becomes empty.
        for (int i = 0; i < digits.length(); i++) formatted = formatter.inputDigit(digits.charAt(i));
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
    }
}
