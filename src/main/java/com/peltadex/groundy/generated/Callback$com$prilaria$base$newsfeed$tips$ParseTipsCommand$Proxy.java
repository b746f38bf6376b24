/*
 * Dispatches a task result to a ParseTipsCommand.Callback: on OnSuccess a Tip read from the bundle
 * goes to handleSuccess, and on OnFailure handleFailure is called with no arguments.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.newsfeed.tips.ParseTipsCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$newsfeed$tips$ParseTipsCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // Returns quietly for a null bundle, even on the failure path, which reads nothing.
        if (!(target instanceof ParseTipsCommand.Callback) || resultData == null) return;

        
        
            if (callbackAnnotation == OnSuccess.class) {
                
                  Object groundyValue0 = resultData.get("PARAMS_TIP");
                  // A missing or null entry reaches handleSuccess as null; a value that is not a
                  // Tip throws ClassCastException.
                  com.prilaria.base.newsfeed.tips.Tip groundyCallbackParam0 = groundyValue0 != null ? (com.prilaria.base.newsfeed.tips.Tip)groundyValue0 : null;
                ((ParseTipsCommand.Callback) target).handleSuccess(groundyCallbackParam0);
            } else if (callbackAnnotation == OnFailure.class) {
                
                ((ParseTipsCommand.Callback) target).handleFailure();
            }
        
    }
}
