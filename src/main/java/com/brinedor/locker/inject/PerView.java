package com.brinedor.locker.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * 自定义View的注入注解范围
 */

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerView {
}
