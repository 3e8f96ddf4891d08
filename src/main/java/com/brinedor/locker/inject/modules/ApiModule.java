/*
 * Dagger module that supplies three fixed base URLs, each under its own @Named qualifier, plus one
 * Gson converter factory for Retrofit. All of them are singleton-scoped.
 */
package com.brinedor.locker.inject.modules;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.HttpUrl;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * dagger 中用@Module注解的类为模块。模块中可以包含@Provide注解的方法，默认用该方法前缀的provide后的方法名作为该提供方法的默认名称，
 * 于此同时这个方法的返回值则泛型参数，提供的内容是这个方法的内容
 */
@Module
public class ApiModule {
    /**
     * HttpUrl.parse returns null for a malformed string, and the matching provider factory would
     * then throw NullPointerException.
     */
    public static final HttpUrl OPEN_MAP_WEATHER_DATA_API_URL = HttpUrl.parse("http://api.openweathermap.org/");

    public static final HttpUrl LOCATION_DATA_API_URL = HttpUrl.parse("https://api.mylnikov.org/");

    public static final HttpUrl AC_WEATHER_DATA_API_URL = HttpUrl.parse("http://accuwxturbo.accu-weather.com/widget/htc2/");

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, which is 50 MiB.
     */
    static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;
    private final Context context;
    public ApiModule(Context aContext) {
        // Only the application context is kept, so a shorter-lived context passed in, such as an
        // activity, is not held by this module.
        this.context = aContext.getApplicationContext();
    }

    @Provides
    @Named("open_weather_url")
    @Singleton
    HttpUrl provideWeatherUrl() {
        return OPEN_MAP_WEATHER_DATA_API_URL;
    }

    @Provides
    @Named("location_url")
    @Singleton
    HttpUrl provideLocationUrl() {
        return LOCATION_DATA_API_URL;
    }

    @Provides
    @Named("ac_weather_url")
    @Singleton
    HttpUrl provideAcWeatherUrl() {
        return AC_WEATHER_DATA_API_URL;
    }
    @Provides
    @Singleton
    GsonConverterFactory provideGsonConverterFactory() {
        return GsonConverterFactory.create();
    }


}
