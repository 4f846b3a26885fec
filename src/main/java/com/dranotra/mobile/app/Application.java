package com.dranotra.mobile.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.dranotra.mobile.app.appstate.Model;
import com.dranotra.mobile.app.appstate.OTNotificationHandler;
import com.dranotra.mobile.app.common.util.SharedPreferencesWrapper;
import com.giphy.sdk.ui.Giphy;
import com.onesignal.OneSignal;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

/**
 * The app's Application: holds the one Model and the preferences, the push stash that a tapped
 * notification leaves for the splash screen, and whether the app is in the foreground.
 */
public class Application extends android.app.Application {

    /** The Giphy API key of the GIF picker, a setting: the code holds none. */
    public static final String GIPHY_KEY_PROPERTY = "dranotra.giphy.key";

    private static Application instance;

    private Model model;
    private SharedPreferencesWrapper preferences;
    private Bundle pushStash;
    private boolean appInForeground;
    private boolean wasInBackground;

    public static Application getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Resources getApplicationResources() {
        return instance.getResources();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = new SharedPreferencesWrapper(this);
        model = new Model(this);
        OneSignal.setNotificationOpenedHandler(new OTNotificationHandler());
        Giphy.configure(this, System.getProperty(GIPHY_KEY_PROPERTY, ""));
        EmojiManager.install(new GoogleEmojiProvider());
        model.getAnalytics().logAppOpen();
    }

    public Model getModel() {
        return model;
    }

    /**
     * A new Model drops every cache and connection of the old one; the stored preferences stay.
     */
    public void recreateModel() {
        model.getSocketClient().disconnect();
        model = new Model(this);
    }

    public SharedPreferencesWrapper getPreferences() {
        return preferences;
    }

    public boolean getAppInForeground() {
        return appInForeground;
    }

    public void activityResumed() {
        appInForeground = true;
        if (wasInBackground) {
            wasInBackground = false;
            model.getAnalytics().logAppOpenFromBackground();
        }
    }

    public void activityPaused() {
        appInForeground = false;
        wasInBackground = true;
        model.getAnalytics().logAppPutToBackground();
    }

    public void setPushStash(Bundle pushStash) {
        this.pushStash = pushStash;
    }

    /**
     * Returns the stashed push, or null, and forgets it, so a push is handled once.
     */
    public Bundle getAndDeletePushStash() {
        Bundle stash = pushStash;
        pushStash = null;
        return stash;
    }
}
