/*
 * Runtime-retained javax.inject scope annotation for scoping component bindings.
 */
package com.brinedor.locker.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerFragment {
}
