/*
 * Adapts ApplicationModule.provideRxBus to a Factory whose every get calls the module again, and a
 * null result throws NullPointerException. The component wraps it in DoubleCheck, so one RxBus is
 * shared.
 */
package com.brinedor.locker.inject.modules;

import com.brinedor.base.event.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideRxBusFactory implements Factory<RxBus> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideRxBusFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RxBus get() {
    return Preconditions.checkNotNull(
        module.provideRxBus(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RxBus> create(ApplicationModule module) {
    return new ApplicationModule_ProvideRxBusFactory(module);
  }
}
