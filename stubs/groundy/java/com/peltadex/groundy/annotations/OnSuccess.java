package com.peltadex.groundy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the Groundy task library (no registry serves it): marks the callback method that
 * takes a task's succeeded result. The generated proxies dispatch on this class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnSuccess {
  /** The task whose result the method takes. */
  Class<?> value();
}
