/*
 * Dispatches a task result to a RegistrationCommand.Callback: OnSuccess calls handleSuccess with
 * no data, while OnFailure reads three strings, an error title, an error message and a further
 * message, and passes them to handleFailure in that order.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.service.registration.RegistrationCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$service$registration$RegistrationCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // Nothing is delivered unless the target implements the callback and the bundle is
        // non-null.
        if (!(target instanceof RegistrationCommand.Callback) || resultData == null) return;

        
        
            if (callbackAnnotation == OnSuccess.class) {
                
                ((RegistrationCommand.Callback) target).handleSuccess();
            } else if (callbackAnnotation == OnFailure.class) {
                
                  // Each key is read independently; a key that is missing becomes null for that
                  // argument alone, so a bundle holding only PARAM_MESSAGE yields null, null and
                  // that message.
                  Object groundyValue0 = resultData.get("PARAM_ERROR_TITLE");
                  java.lang.String groundyCallbackParam0 = groundyValue0 != null ? (java.lang.String)groundyValue0 : null;
                  Object groundyValue1 = resultData.get("PARAM_ERROR_MESSAGE");
                  java.lang.String groundyCallbackParam1 = groundyValue1 != null ? (java.lang.String)groundyValue1 : null;
                  Object groundyValue2 = resultData.get("PARAM_MESSAGE");
                  java.lang.String groundyCallbackParam2 = groundyValue2 != null ? (java.lang.String)groundyValue2 : null;
                ((RegistrationCommand.Callback) target).handleFailure(groundyCallbackParam0,groundyCallbackParam1,groundyCallbackParam2);
            }
        
    }
}
