/*
 * Thin wrappers over the default EventBus.
 */
package com.selnono.orangecredit.util;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events go through the default greenrobot EventBus.
 */
public class EventBusHelper {

    public static void register(Object subscriber) {
        // The check makes register safe to repeat, since EventBus throws when an object registers
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void postSticky(Object event) {
        // Sticky events are kept, so a subscriber registered later still receives the last one of
        // each type.
        EventBus.getDefault().postSticky(event);
    }
}
