/*
 * Delivers a task result to a ParseHealthListCommand.Callback, passing the string list stored
 * under the bundle's list key to handleSuccess on an OnSuccess annotation. Other annotations are
 * ignored.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.healthcenter.ParseHealthListCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$healthcenter$ParseHealthListCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        if (!(target instanceof ParseHealthListCommand.Callback) || resultData == null) return;

        
        
            if (callbackAnnotation == OnSuccess.class) {
                
                  Object groundyValue0 = resultData.get("PARAMS_HEALTH_LIST");
                  // The cast is unchecked: only the ArrayList type is verified, so a non-String
                  // element fails only when the callback reads it.
                  java.util.ArrayList<java.lang.String> groundyCallbackParam0 = groundyValue0 != null ? (java.util.ArrayList<java.lang.String>)groundyValue0 : null;
                ((ParseHealthListCommand.Callback) target).handleSuccess(groundyCallbackParam0);
            }
        
    }
}
