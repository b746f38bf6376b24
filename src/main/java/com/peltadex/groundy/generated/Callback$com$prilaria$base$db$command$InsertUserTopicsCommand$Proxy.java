/*
 * Routes a task result to an InsertUserTopicsCommand.Callback: an OnSuccess annotation calls
 * handleSuccess and OnFailure calls handleFailure, and neither reads anything from the bundle.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.db.command.InsertUserTopicsCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$db$command$InsertUserTopicsCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // A null bundle is ignored here even though neither callback uses it.
        if (!(target instanceof InsertUserTopicsCommand.Callback) || resultData == null) return;

        
        
            // Annotation classes are compared by identity, and any other annotation does nothing.
            if (callbackAnnotation == OnSuccess.class) {
                
                ((InsertUserTopicsCommand.Callback) target).handleSuccess();
            } else if (callbackAnnotation == OnFailure.class) {
                
                ((InsertUserTopicsCommand.Callback) target).handleFailure();
            }
        
    }
}
