package com.samsung.scsp.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A private shared preferences file of the application, read and written through PreferenceItem.
 */
public class Preferences {
    final SharedPreferences sharedPreferences;

    public Preferences(String name) {
        // MODE_PRIVATE limits the file to this application; instances with the same name share one
        // file.
        sharedPreferences = ContextFactory.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
