/*
 * Stand-in for the LocalizationActivity library's listener (the library is not served here): only
 * what the app calls.
 */
package com.akexorcist.localizationactivity.core;

public interface OnLocaleChangedListener {
    void onBeforeLocaleChanged();

    void onAfterLocaleChanged();
}
