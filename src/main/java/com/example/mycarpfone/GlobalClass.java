package com.example.mycarpfone;

import android.app.Application;

/**
 * The application object. It holds the base address of the backend, the setting api_basic_url.
 */
public class GlobalClass extends Application {

    public String getBaseUrl() {
        return getString(R.string.api_basic_url);
    }
}
