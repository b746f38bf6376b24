/*
 * Delivers a task result to a ParseHealthCenterCommand.Callback, reading a HealthCenter from the
 * result bundle and passing it to handleSuccess when the annotation is OnSuccess. Any other
 * annotation, including OnFailure, does nothing.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.healthcenter.ParseHealthCenterCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$healthcenter$ParseHealthCenterCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // Targets of another type and a null bundle end the call with no callback.
        if (!(target instanceof ParseHealthCenterCommand.Callback) || resultData == null) return;

        
        
            if (callbackAnnotation == OnSuccess.class) {
                
                  Object groundyValue0 = resultData.get("PARAMS_HEALTH_CENTER");
                  // A missing key yields null; a value of another type throws ClassCastException.
                  com.prilaria.base.healthcenter.HealthCenter groundyCallbackParam0 = groundyValue0 != null ? (com.prilaria.base.healthcenter.HealthCenter)groundyValue0 : null;
                ((ParseHealthCenterCommand.Callback) target).handleSuccess(groundyCallbackParam0);
            }
        
    }
}
