/*
 * Static helpers that store the selected business, the current user id and the language in
 * SharedPreferences, using the same file and key names as BaseActivity. The business position is
 * stored as a decimal string and parsed on read. A missing business or language value is written
 * back with its default ("0" or "en") before it is returned. getUserBusiness ties the business
 * choice to the stored user: for a different user id it resets the choice to 0 and stores the new
 * id. Writes use apply(), so they update memory at once and reach disk later.
 */
package com.meldanor.elephant.commonClasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldanor.elephant.Base;

public final class Config extends Base {

    private static final String PREFS_BUSINESS_CHOICE = "BusinessChoice";
    public static final String PREFS_BUSINESS_MENU = "BusinessChoices";
    public static final String PREFS_USER_CHOICE = "UserID";
    public static final String PREFS_USER_ID = "UserIDS";
    private static final String PREFS_LANGUAGE_CHOICE = "languageChoice";
    public static final String PREFS_LANGUAGE = "language";
    public static final int NOTIFICATION_ID = 100;


    public static void setAccessToken() {
    }

    /**
     * Example: with stored user "7" and stored choice "2", getUserBusiness(ctx, 7) returns 2,
     * while getUserBusiness(ctx, 8) returns 0 and stores "8" as the user.
     */
    public static int getUserBusiness(Context context, int userid) {

        String userId = String.valueOf(userid);
        String user = getUserId(context);
        if(user!=null&&user.equals(userId)){

            SharedPreferences prefs = context.getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
            String storedBusiness = prefs.getString(PREFS_BUSINESS_CHOICE, null);
            if(storedBusiness!=null)
            {
                // The stored string must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException.
                return Integer.parseInt(storedBusiness);
            }else {
                setSelectedBusiness(context,"0");
                return 0;
            }


        }else{
            setSelectedBusiness(context,"0");
            setUser(context,userId);
            return 0;
        }


    }
    /**
     * Reads the stored choice without checking which user it belongs to.
     */
    public static int getSelectedBusiness(Context context) {


            SharedPreferences prefs = context.getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);

            String storedBusiness = prefs.getString(PREFS_BUSINESS_CHOICE, null);
            if(storedBusiness!=null)
            {
                return Integer.parseInt(storedBusiness);
            }else {
                setSelectedBusiness(context,"0");
                return 0;
            }



    }
    /**
     * Null until setUser or setUserBusiness has stored an id.
     */
    @Nullable
    public static String getUserId(Context context) {

        SharedPreferences prefs = context.getSharedPreferences(PREFS_USER_ID, Context.MODE_PRIVATE);
        return prefs.getString(PREFS_USER_CHOICE, null);
    }


    /**
     * Returns the stored code as is; only a missing value is replaced, by "en".
     */
    public static String getLanguage(Context context) {

        SharedPreferences getLang = context.getSharedPreferences(PREFS_LANGUAGE, Context.MODE_PRIVATE);
        String language = getLang.getString(PREFS_LANGUAGE_CHOICE, null);
        if (language == null) {
           language = "en";
           setLanguage(context,"en");
        }
        return language;
    }

    public static void setLanguage(Context context,String lang){
        SharedPreferences getLang = context.getSharedPreferences(PREFS_LANGUAGE, Context.MODE_PRIVATE);
        getLang.edit().putString(PREFS_LANGUAGE_CHOICE, lang).apply();
    }


 /**
  * A null businessid is stored as "0". Both branches store the business; the user id is written
  * only when it differs from the stored one or none is stored.
  */
 public static void setUserBusiness(Context context, int userid,String businessid) {
     String user = getUserId(context);
     String userId = String.valueOf(userid);
     if(businessid==null)
         businessid="0";
     if(user!=null&&user.equals(userId)){
         SharedPreferences prefs = context.getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
         prefs.edit().putString(PREFS_BUSINESS_CHOICE, businessid).apply();



     }else{

         SharedPreferences prefs = context.getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
         prefs.edit().putString(PREFS_BUSINESS_CHOICE, businessid).apply();
         prefs = context.getSharedPreferences(PREFS_USER_ID, Context.MODE_PRIVATE);
         prefs.edit().putString(PREFS_USER_CHOICE, userId).apply();



     }
    }
    public static void setSelectedBusiness(Context context,@NonNull String businessid) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_BUSINESS_MENU, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_BUSINESS_CHOICE, businessid).apply();
        }
    public static void setUser(Context context, @NonNull String userid) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_USER_ID, Context.MODE_PRIVATE);
        prefs.edit().putString(PREFS_USER_CHOICE, userid).apply();



    }
}
