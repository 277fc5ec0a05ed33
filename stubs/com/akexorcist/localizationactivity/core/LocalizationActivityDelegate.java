/*
 * Stand-in for the LocalizationActivity library's delegate (the library is not served here): only
 * what the app calls. It stores the chosen language in its own preferences and applies its Locale
 * to the activity's context and resources; an activity resumed after another screen changed the
 * language is recreated in it.
 */
package com.akexorcist.localizationactivity.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalizationActivityDelegate {

    private static final String PREFS = "localization_activity";
    private static final String KEY_LANGUAGE = "language";
    private static Locale defaultLanguage = Locale.getDefault();

    private final Activity activity;
    private final List<OnLocaleChangedListener> listeners = new ArrayList<>();
    private Locale current;

    public LocalizationActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    public void addOnLocaleChangedListener(OnLocaleChangedListener listener) {
        listeners.add(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        current = getLanguage(activity);
    }

    public void onResume(Context context) {
        if (current != null && !current.equals(getLanguage(context))) {
            notifyBefore();
            activity.recreate();
            notifyAfter();
        }
    }

    public Context attachBaseContext(Context newBase) {
        current = getLanguage(newBase);
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.setLocale(current);
        return newBase.createConfigurationContext(config);
    }

    public Context getApplicationContext(Context applicationContext) {
        getResources(applicationContext.getResources());
        return applicationContext;
    }

    public Resources getResources(Resources resources) {
        if (current != null && !current.equals(resources.getConfiguration().locale)) {
            Configuration config = resources.getConfiguration();
            config.setLocale(current);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return resources;
    }

    public void setLanguage(Context context, String language) {
        setLanguage(context, new Locale(language));
    }

    public void setLanguage(Context context, Locale language) {
        if (language.equals(getLanguage(context))) {
            return;
        }
        notifyBefore();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, language.toString()).apply();
        current = language;
        Locale.setDefault(language);
        getResources(context.getResources());
        notifyAfter();
    }

    public void setDefaultLanguage(String language) {
        setDefaultLanguage(new Locale(language));
    }

    public void setDefaultLanguage(Locale language) {
        defaultLanguage = language;
    }

    public Locale getLanguage(Context context) {
        String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, null);
        return stored == null ? defaultLanguage : new Locale(stored);
    }

    private void notifyBefore() {
        for (OnLocaleChangedListener listener : listeners) {
            listener.onBeforeLocaleChanged();
        }
    }

    private void notifyAfter() {
        for (OnLocaleChangedListener listener : listeners) {
            listener.onAfterLocaleChanged();
        }
    }
}
