/*
 * Activity-scoped Dagger component built from ActivityModule. It sits on top of
 * ApplicationComponent, whose exposed bindings it can use, and injects LockerSettingActivity and
 * MainActivity.
 */
package com.brinedor.locker.inject.components;

import com.brinedor.locker.activity.LockerSettingActivity;
import com.brinedor.locker.inject.PerActivity;
import com.brinedor.locker.inject.modules.ActivityModule;
import com.brinedor.wifi.activity.MainActivity;

import dagger.Component;

/**
 * PerActivity 注解
 */
@PerActivity
@Component(modules = ActivityModule.class, dependencies = ApplicationComponent.class)
public interface ActivityComponent {

    void inject(LockerSettingActivity lockerSettingActivity);
    void inject(MainActivity mainActivity);
}
