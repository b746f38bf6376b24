/*
 * Routes a task result to a SyncSettingsCommand.Callback, calling handleSuccess on OnSuccess and
 * handleFailure on OnFailure, with no values taken from the bundle.
 */
package com.peltadex.groundy.generated;

import android.os.Bundle;

import com.prilaria.base.service.settings.SyncSettingsCommand;
import com.peltadex.groundy.ResultProxy;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnSuccess;

import java.lang.annotation.Annotation;

public class Callback$com$prilaria$base$service$settings$SyncSettingsCommand$Proxy implements ResultProxy {
    @Override public void apply(Object target,
          Class<? extends Annotation> callbackAnnotation, Bundle resultData) {
        // Requires a non-null bundle even though no value is read from it.
        if (!(target instanceof SyncSettingsCommand.Callback) || resultData == null) return;

        
        
            // Annotations other than these two do nothing.
            if (callbackAnnotation == OnSuccess.class) {
                
                ((SyncSettingsCommand.Callback) target).handleSuccess();
            } else if (callbackAnnotation == OnFailure.class) {
                
                ((SyncSettingsCommand.Callback) target).handleFailure();
            }
        
    }
}
