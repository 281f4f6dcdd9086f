/*
 * Keeps app settings in one private SharedPreferences store: per-permission flags, a how-to dialog
 * flag, an ad load counter, an analytics id and a locale code. Each setter opens a fresh editor
 * and writes one key, and reads fall back to false, 0 or an empty string.
 */
package com.message.sender.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private SharedPreferences.Editor editor;
    /**
     * Static and set only on the first constructor call, so all instances share one store and
     * later contexts are ignored.
     */
    private static SharedPreferences pref;
    public final static String APP_LOCALE = "app locale";
    private static final String AD_LOAD_COUNT ="ad_load_count";
    private static final String KEY_ANALYTICS_ID = "analytics_id";
    private static String KEY_IS_INSTALL_SEND="is_install_send";
    private static final String PRE_NAME = "com.whatsappme.send.message_123456";
    public static final String KEY_DIALOG_HOW_TO = "dialog_how_to";

    public PrefManager(Context context) {
        if (pref == null)
            pref = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The permission string itself is the key, so any permission name is stored alongside the
     * fixed keys.
     */
    public boolean getPermissionStatus(String permission) {
        return pref.getBoolean(permission, false);
    }

    public boolean isDialogHowToShown() {
        return pref.getBoolean(KEY_DIALOG_HOW_TO, false);
    }
    public boolean isInstallSend() {
        return pref.getBoolean(KEY_IS_INSTALL_SEND, false);
    }

    public void setAnalyticsId(String analyticsId) {
        editor = pref.edit();
        editor.putString(KEY_ANALYTICS_ID, analyticsId);
        editor.commit();
    }

    public void setADLoadCount(int count){
        editor = pref.edit();
        editor.putInt(AD_LOAD_COUNT, count);
        // apply writes asynchronously, while the other setters' commit blocks until written.
        editor.apply();
    }

    public int getADLoadCount(){
        return pref.getInt(AD_LOAD_COUNT, 0);
    }


    public void setDialogHowToIsShown(){
        editor = pref.edit();
        editor.putBoolean(KEY_DIALOG_HOW_TO, true);
        editor.commit();
    }

    public void setPermissionStatus(String permission, boolean status) {
        editor = pref.edit();
        editor.putBoolean(permission, status);
        editor.commit();
    }

    public void setLocaleLang(String lang){
        editor = pref.edit();
        editor.putString(APP_LOCALE, lang);
        editor.commit();
    }

    public String getLocaleLang(){
        return pref.getString(APP_LOCALE,"");
    }
}
