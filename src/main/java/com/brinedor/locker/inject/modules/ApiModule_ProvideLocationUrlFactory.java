/*
 * Factory that supplies the location base URL by calling ApiModule.provideLocationUrl on every
 * get. It throws NullPointerException with a message if the module returns null.
 */
package com.brinedor.locker.inject.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class ApiModule_ProvideLocationUrlFactory implements Factory<HttpUrl> {
  private final ApiModule module;

  public ApiModule_ProvideLocationUrlFactory(ApiModule module) {
    // Java assertions are off unless enabled, so a null module usually fails only later, in get.
    assert module != null;
    this.module = module;
  }

  @Override
  public HttpUrl get() {
    return Preconditions.checkNotNull(
        module.provideLocationUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(ApiModule module) {
    return new ApiModule_ProvideLocationUrlFactory(module);
  }
}
