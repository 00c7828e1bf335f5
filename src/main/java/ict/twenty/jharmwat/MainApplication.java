/*
 * Sets up process-wide state when the app starts. It stores the application context in the
 * Contextor singleton, then initializes Realm with that same context.
 */
package ict.twenty.jharmwat;

import android.app.Application;

import ict.twenty.jharmwat.manager.Contextor;

import io.realm.Realm;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Contextor.getInstance().init(getApplicationContext());
        Realm.init(getApplicationContext());
    }
}
