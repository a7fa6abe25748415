/*
 * Application subclass that installs multidex, then at creation stores itself and the default
 * shared preferences in static fields so any code can reach a context and preferences; until
 * onCreate runs, getInstance, getContext and preferenceList all return null.
 */
package ir.jalveno.jalveno.model.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static SharedPreferences preferenceList;

    public static boolean mustShowContact = true;
    public static boolean mustShowData = false;

    public static String wallet = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        instance = this;
        preferenceList = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        super.onCreate();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
