/*
 * Starts the application: it first records whether the database existed, then loads the app
 * properties, preferences and tracking. getAppProperties lazily creates one shared EHProperties,
 * built from the application context and kept in a static field.
 */
package com.prilaria.ehapp;

import android.app.Application;
import android.content.Context;

import com.prilaria.base.db.DatabaseHelper;
import com.prilaria.base.preferences.EHPreferences;
import com.prilaria.base.properties.EHProperties;
import com.prilaria.base.tracking.Omniture;
import com.prilaria.base.utils.logger.Logger;

/**
 * Application class that loads the app properties and initializes preferences.
 */
public class EHApplication extends Application {

	private static final String APP_PROPERTIES_PATH = "AppConfig.properties";
	private static final Logger LOG = Logger.getLogger(EHApplication.class);
	private static EHProperties appProperties;
	/**
	 * Static, so the value set in onCreate holds for the life of the process.
	 */
	private static boolean IS_FRESH_INSTALL = false;
	
	
	@Override
	public void onCreate() {
		// Checked before the other start-up calls run, so it reflects the state at launch.
		IS_FRESH_INSTALL = !DatabaseHelper.isDatabaseExists(this);
		LOG.d("onCreate(): initialize app");
		// The returned value is ignored; the call loads and caches the properties early.
		getAppProperties(this);
		EHPreferences.init(this);
		Omniture.init(this);
	}
	
	/**
	 * Return true if the EH database did not exist when the application started.
	 */
	public boolean isFreshInstall() {
		return IS_FRESH_INSTALL;
	}

	public static EHProperties getAppProperties(Context context) {
		if (appProperties == null) {
			// The application context is used so the cached instance never holds onto an Activity
			// passed in by a caller.
			appProperties = new EHProperties(context.getApplicationContext(), APP_PROPERTIES_PATH);
		}
		
		return appProperties;
	}
}
