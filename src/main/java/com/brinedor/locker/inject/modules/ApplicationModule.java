/*
 * Dagger module that wraps the SpeedApplication it is given. It provides that object both as
 * itself and as the AppContext-named Context, and also provides RxBus.getDefault(). All three are
 * singleton-scoped for ApplicationComponent.
 */
package com.brinedor.locker.inject.modules;

import android.content.Context;

import com.brinedor.base.event.RxBus;
import com.brinedor.wifi.SpeedApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private final SpeedApplication application;
    public ApplicationModule(SpeedApplication application) {
        this.application = application;
    }

    @Provides
    @Singleton
    SpeedApplication provideApplicationContext() {
        return this.application;
    }

    @Provides
    @Singleton
    @Named("AppContext")
    Context provideContext() {
        return this.application;
    }

    @Provides
    @Singleton
    RxBus provideRxBus() {
        return RxBus.getDefault();
    }
}
