/*
 * Wraps the Sensors Analytics shared instance for custom events, timers, screen views and
 * focus-driven events. The three trackEvent variants all go through track, which builds a
 * properties object holding category and at most one extra key. Focus binding reuses
 * markEventStart and trackEvent, so a timed field produces one event whose duration runs from
 * focus gain to focus loss. Every entry point except bindFocusTracking returns silently on a null
 * context; bindFocusTracking still installs its listener, and the calls it makes later return
 * silently.
 */
package com.selnono.orangecredit.engine.helper;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User actions sent to Sensors Analytics. Every event carries its page as "category"; events with
 * a result carry "flag", events with a chosen value carry "value".
 */
public class EventTracker {

    public static void trackEvent(Context context, String category, String event) {
        track(context, category, event, null, null);
    }

    /**
     * The flag is boxed to a Boolean and stored under the "flag" key.
     */
    public static void trackEventWithFlag(Context context, String category, String event, boolean flag) {
        track(context, category, event, "flag", flag);
    }

    public static void trackEventWithValue(Context context, String category, String event, String value) {
        track(context, category, event, "value", value);
    }

    /**
     * Starts the timer of an event; the next track of the same event carries its duration.
     */
    public static void markEventStart(Context context, String event) {
        if (context == null) {
            return;
        }
        SensorsDataAPI.sharedInstance(context).trackTimerStart(event);
    }

    public static void trackViewScreen(Context context, String title, String screenName) {
        if (context == null) {
            return;
        }
        // A JSONException while filling the object is only logged, and the screen view is still
        // sent with whatever properties were set.
        JSONObject properties = new JSONObject();
        try {
            properties.put("$title", title);
            properties.put("$screen_name", screenName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).trackViewScreen(screenName, properties);
    }

    public static void bindFocusTracking(Context context, String category, View view, String event) {
        bindFocusTracking(context, category, view, event, false);
    }

    /**
     * Tracks the event when the view loses focus; with timing, the time spent in it is measured
     * from when it gained focus.
     */
    public static void bindFocusTracking(final Context context, final String category, View view,
                                         final String event, final boolean timing) {
        // Replaces any focus listener already set on the view. Without timing, only focus loss
        // produces an event. With timing, focus gain starts the timer, so the later loss carries
        // the elapsed time.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (timing) {
                        markEventStart(context, event);
                    }
                } else {
                    trackEvent(context, category, event);
                }
            }
        });
    }

    private static void track(Context context, String category, String event, String key, Object value) {
        if (context == null) {
            return;
        }
        // Example: trackEventWithValue(ctx, "login", "tap", "sms") sends event "tap" with
        // {category: login, value: sms}. trackEvent leaves key null, so only category is sent.
        JSONObject properties = new JSONObject();
        try {
            properties.put("category", category);
            if (key != null) {
                properties.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance(context).track(event, properties);
    }
}
