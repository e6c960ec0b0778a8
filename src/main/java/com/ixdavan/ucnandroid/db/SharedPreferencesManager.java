package com.ixdavan.ucnandroid.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixdavan.ucnandroid.common.AddRemovePackgeModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <p> Shared Preferences Manager help on storing and retriving values that we want to keep either as same value, or else
 * most of the times we need to keep the data persistent across user session.
 * It's a good idea to have these values pre-encrypted before saving into shared preferences. Shared preferences in default
 * are not encrypted.
 */
public class SharedPreferencesManager {
    private static final String PREFS_NAME = "heroeyezclassroomAppPref";
    private static SharedPreferencesManager mSingleton = new SharedPreferencesManager();
    /**
     * Holds the Activity passed to init; until init is called it is null and getPrefs returns
     * null.
     */
    private static Activity mContext;
    public static String USER_ID = "USER_ID";
    public static String UCN_PCKG_AMOUNT="UCN_PCKG_AMOUNT";
    public static String BROADCASTER_ADDON_PCKG_AMOUNT="BROADCASTER_ADDON_PCKG_AMOUNT";
    public static String ALA_CARTE_PCKG_AMOUNT="ALA_CARTE_PCKG_AMOUNT";
    public static String TOTAL_PCKG_AMOUNT="TOTAL_PCKG_AMOUNT";
    public static String VIEW_SELECTED_PACKG_LIST="VIEW_SELECTED_PACKG_LIST";

    /**
     * Gets the singleton instance.
     *
     * @return the shared instance
     */
    public static SharedPreferencesManager getInstance() {
        return mSingleton;
    }

    /**
     * Method should be called before accessing the instance.
     *
     * @param context activity used to open the preferences
     */
    public static void init(Activity context) {
        mContext = context;
    }

    /**
     * Returns null when init was never called, because the NullPointerException is caught here, so
     * every caller must expect null.
     */
    public SharedPreferences getPrefs() {
        SharedPreferences sharedPreferences = null;
        try {
            sharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return sharedPreferences;
    }

    public String getUserId() {
        // A null from getPrefs raises a NullPointerException here, which the catch below handles.
        try{
            return getPrefs().getString(USER_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
            // retry with the in-memory user id as the fallback
            try {
                // The preferences could not be read, so the in-memory user id is returned instead.
                return GlobalSettings.USER_ID;
            } catch (Exception e1) {
                e1.printStackTrace();
                return "";
            } catch (ExceptionInInitializerError e1) {
                e1.printStackTrace();
                return "";
            }
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Throws NullPointerException if init was not called, since getPrefs then returns null and
     * nothing here catches it.
     */
    public void saveUserId(String userId) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(USER_ID, userId);
        // commit writes synchronously; apply then repeats the same edits in the background, so
        // every setter below writes twice.
        editor.commit();
        editor.apply();    // android apply all the changes to our storage
    }

    //***********UCN Pckg Amount**************//
    public float getUcnPckgAmount() {
        float amount = 0;
        try {
            amount = getPrefs().getFloat(UCN_PCKG_AMOUNT,0);
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0;
        }
        return amount;
    }

    public void setUcnPckgAmount(float amnt) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(UCN_PCKG_AMOUNT,amnt);
        editor.commit();
        editor.apply();    // android apply all the changes to our storage
    }

    //***********Broadcaster addon Pckg Amount**************//
    public double getBroadCasterPckgAmount() {
        float amount = 0;
        try {
            // Reading this key with getFloat would throw ClassCastException, because the setter
            // stores it with putInt.
            amount = getPrefs().getInt(BROADCASTER_ADDON_PCKG_AMOUNT,0);
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0;
        }
        return amount;
    }

    public void setBroadCasterPckgAmount(int amnt) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(BROADCASTER_ADDON_PCKG_AMOUNT,amnt);
        editor.commit();
        editor.apply();    // android apply all the changes to our storage
    }
    //***********Alacarate addon Pckg Amount**************//
    public int getAlaCartePckgAmount() {
        int amount = 0;
        try {
            amount = getPrefs().getInt(ALA_CARTE_PCKG_AMOUNT,0);
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0;
        }
        return amount;
    }

    public void setAlaCartePckgAmount(int amnt) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(ALA_CARTE_PCKG_AMOUNT,amnt);
        editor.commit();
        editor.apply();    // android apply all the changes to our storage
    }
//**********1.Total Pckg Amount***********//
    public float getTotalPckgAmount() {
        float amount = 0;
        try {
            amount = getPrefs().getFloat(TOTAL_PCKG_AMOUNT,0);
        } catch (Exception e) {
            e.printStackTrace();
            amount = 0;
        }
        return amount;
    }

    public void setTotalPckgAmount(float amnt) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putFloat(TOTAL_PCKG_AMOUNT,amnt);
        editor.commit();
        editor.apply();    // android apply all the changes to our storage
    }

//**************Save and get selected list**************//
    public static void saveSelectedPckgList(Context context,List<AddRemovePackgeModel> list){

        SharedPreferences.Editor prefsEditor = null;
        try {
            prefsEditor = context.getSharedPreferences(VIEW_SELECTED_PACKG_LIST, Context.MODE_PRIVATE).edit();
            Gson gson = new Gson();
            // Gson writes a null list as the string "null", which getSelectedPckgList turns back
            // into null.
            String json = gson.toJson(list);
            prefsEditor.putString("SelectedPkg", json);
            prefsEditor.commit();
        } catch (NullPointerException tex) {
            tex.printStackTrace();
        }
    }
    /**
     * Returns an empty list when nothing is stored; a stored empty array comes back as an empty
     * list and a stored "null" as null.
     */
    public static List<AddRemovePackgeModel> getSelectedPckgList(Context context){
        List<AddRemovePackgeModel> inner =new ArrayList<AddRemovePackgeModel>();
        SharedPreferences mPrefs =  context.getSharedPreferences(VIEW_SELECTED_PACKG_LIST, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = mPrefs.getString("SelectedPkg", "");
        if (json.isEmpty()) {
            return  inner;
        } else {
            // The TypeToken keeps the element type, so the items come back as AddRemovePackgeModel
            // objects rather than generic maps.
            Type type = new TypeToken<List<AddRemovePackgeModel>>() {}.getType();
            return gson.fromJson(json, type);
        }
    }

}
