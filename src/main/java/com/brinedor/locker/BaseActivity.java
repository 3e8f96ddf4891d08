/*
 * Gives every subclass an injection step in onCreate, right after the AppCompat setup, through the
 * component that SpeedApplication holds.
 */
package com.brinedor.locker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brinedor.locker.inject.components.ApplicationComponent;
import com.brinedor.wifi.SpeedApplication;

/**
 * The app's AppCompat base activity, injected from the application component.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationComponent().inject(this);
    }

    protected ApplicationComponent getApplicationComponent() {
        // The cast throws ClassCastException if the app runs under any other Application class.
        return ((SpeedApplication) getApplication()).getApplicationComponent();
    }
}
