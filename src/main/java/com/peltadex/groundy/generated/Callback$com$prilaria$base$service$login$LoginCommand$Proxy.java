/*
 * Dispatches a task result to a LoginCommand.Callback: OnSuccess calls handleSuccess with no data,
 * while OnFailure reads an error title and an error message from the bundle and passes both to
 * handleFailure.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.service.login.LoginCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$service$login$LoginCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // Any other target type or a null bundle makes the call a no-op.
        if (!(target instanceof LoginCommand.Callback) || resultData == null) return;

        
        
            if (callbackAnnotation == OnSuccess.class) {
                
                ((LoginCommand.Callback) target).handleSuccess();
            } else if (callbackAnnotation == OnFailure.class) {
                
                  Object groundyValue0 = resultData.get("PARAM_ERROR_TITLE");
                  // Each string is read separately, so either can be null on its own, for example
                  // a title with no message.
                  java.lang.String groundyCallbackParam0 = groundyValue0 != null ? (java.lang.String)groundyValue0 : null;
                  Object groundyValue1 = resultData.get("PARAM_ERROR_MESSAGE");
                  java.lang.String groundyCallbackParam1 = groundyValue1 != null ? (java.lang.String)groundyValue1 : null;
                ((LoginCommand.Callback) target).handleFailure(groundyCallbackParam0,groundyCallbackParam1);
            }
        
    }
}
