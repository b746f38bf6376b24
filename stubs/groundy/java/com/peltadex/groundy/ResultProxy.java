package com.peltadex.groundy;

import android.os.Bundle;

import java.lang.annotation.Annotation;

/**
 * Stand-in for the Groundy task library (no registry serves it): what a generated
 * {@code generated.Callback$<task>$Proxy} implements to hand a result bundle to a callback's
 * method marked with the given annotation.
 */
public interface ResultProxy {
  void apply(Object target, Class<? extends Annotation> callbackAnnotation, Bundle resultData);
}
