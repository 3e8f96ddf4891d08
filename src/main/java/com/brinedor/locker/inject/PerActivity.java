package com.brinedor.locker.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Activity 范围注解
 */

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
