/*
 * Singleton Dagger component assembled from ApplicationModule and ApiModule. It exposes the
 * AppContext-named Context and RxBus to dependent components such as ActivityComponent, and
 * injects BaseActivity.
 */
package com.brinedor.locker.inject.components;

import android.content.Context;

import com.brinedor.base.event.RxBus;
import com.brinedor.locker.BaseActivity;
import com.brinedor.locker.inject.modules.ApiModule;
import com.brinedor.locker.inject.modules.ApplicationModule;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class, ApiModule.class})
public interface ApplicationComponent {
    // The qualifier must match the @Named provider in ApplicationModule.
    @Named("AppContext")
    Context context();

    RxBus rxBus();

    void inject(BaseActivity baseActivity);
}
