package com.meldanor.elephant.textSuggestions;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost shadow only records the tabs: it builds no tab indicators and starts
 * no tab activities, and the framework's way of starting them does not run under Robolectric.
 * With these, TabHost and TabSpec run as on a device (Host and Spec replace nothing), and a tab's
 * activity is started the way Robolectric starts any activity. For the TabActivity screens
 * (AddText, HolidaysList): @Config(shadows = {TabShadows.Host.class, TabShadows.Spec.class,
 * TabShadows.Children.class}).
 */
public final class TabShadows {

    private TabShadows() {
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(LocalActivityManager.class)
    public static class Children {
        private final Map<String, Activity> started = new HashMap<>();

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            if (!started.containsKey(id)) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.put(id, Robolectric.buildActivity(type, intent).create().start().resume().get());
            }
            return started.get(id).getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }
    }
}
