/*
 * Builds the application component from the modules set on its Builder. build checks that both
 * modules are present, then initialize wraps each ApplicationModule factory in DoubleCheck. The
 * first context() or rxBus() call therefore asks the module, and later calls return that same
 * instance. ApiModule is required by build but feeds no provider here, and inject only checks its
 * argument for null.
 */
package com.brinedor.locker.inject.components;

import android.content.Context;

import com.brinedor.base.event.RxBus;
import com.brinedor.locker.BaseActivity;
import com.brinedor.locker.inject.modules.ApiModule;
import com.brinedor.locker.inject.modules.ApplicationModule;
import com.brinedor.locker.inject.modules.ApplicationModule_ProvideContextFactory;
import com.brinedor.locker.inject.modules.ApplicationModule_ProvideRxBusFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> provideContextProvider;

  private Provider<RxBus> provideRxBusProvider;

  private DaggerApplicationComponent(Builder builder) {
    // The assert runs only when assertions are enabled; build, the only caller, passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // DoubleCheck memoizes the result, so provideContext runs at most once per component, even
    // when several threads call context().
    this.provideContextProvider =
        DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    this.provideRxBusProvider =
        DoubleCheck.provider(ApplicationModule_ProvideRxBusFactory.create(builder.applicationModule));
  }

  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  @Override
  public RxBus rxBus() {
    return provideRxBusProvider.get();
  }

  /** BaseActivity has no injected members. */
  @Override
  public void inject(BaseActivity baseActivity) {
    Preconditions.checkNotNull(baseActivity);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private ApiModule apiModule;

    private Builder() {}

    public ApplicationComponent build() {
      // A missing module fails here, with its class name in the message, rather than later at
      // first use.
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (apiModule == null) {
        throw new IllegalStateException(ApiModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull rejects null when the module is set, so build's null tests catch only modules
      // that were never set.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
