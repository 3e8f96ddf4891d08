/*
 * Dagger module that holds the BaseActivity it is constructed with and provides it under
 * PerActivity scope to ActivityComponent.
 */
package com.brinedor.locker.inject.modules;

import com.brinedor.locker.BaseActivity;
import com.brinedor.locker.inject.PerActivity;

import dagger.Module;
import dagger.Provides;

/**
 * 模块保其对应的activity生命周期
 * dagger 中用@Module注解的类为模块。模块中可以包含@Provide注解的方法，默认用该方法前缀的provide后的方法名作为该提供方法的默认名称，于此同时这个方法的返回值则泛型参数，提供的内容是这个方法的内容
 */
@Module
public class ActivityModule {

    private final BaseActivity activity;

    /**
     * Each activity needs its own module instance, because the activity it holds is fixed at
     * construction.
     */
    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    @Provides
    @PerActivity
    BaseActivity activity() {
        return this.activity;
    }
}
