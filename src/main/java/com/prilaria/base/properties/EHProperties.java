/*
 * Properties loaded from an asset file, with an optional "<path>.local" asset whose entries
 * replace matching keys. Lookups prefer an environment-specific variant of each key. The
 * environment comes from the application.environment property, is read on first use and is then
 * cached in env.
 */
package com.prilaria.base.properties;

import android.content.Context;
import android.content.res.AssetManager;

import com.prilaria.base.utils.IOUtils;
import com.prilaria.base.utils.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class EHProperties extends Properties {
    private static final long serialVersionUID = -8803102538464356794L;
    
    /**
     * NONE means the environment has not been read yet.
     */
    private EHPropertiesEnvironment env = EHPropertiesEnvironment.NONE;
    
    public EHProperties(Context context, String propertyAssetPath) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        AssetManager asset = context.getAssets();
        if (asset == null) {
            throw new IllegalArgumentException("AssetManager is null");
        }
        loadProperties(asset, propertyAssetPath);
    }
    
    protected EHPropertiesEnvironment loadEnvironment() {
        String envVal = getProperty(EHPropertiesConstants.ENVIRONMENT, EHPropertiesEnvironment.PROD.toString());
        // valueOf needs the exact enum name, such as "QA"; any other value throws
        // IllegalArgumentException.
        return EHPropertiesEnvironment.valueOf(envVal);
    }
    
    public String getEnvProperty(String name) {
        return getProperty(name, getEnvironment());
    }
    
    public String getProperty(String name, String defaultValue, EHPropertiesEnvironment env) {
        // For name "login.service_url" and QA, returns "login.service_url.QA" if present, else the
        // plain key, else defaultValue.
        return super.getProperty(getPropertyName(name, env), super.getProperty(name, defaultValue));
    }
    
    public String getProperty(String name, EHPropertiesEnvironment env) {
        // Same lookup as above, but returns null when neither key exists.
        return super.getProperty(getPropertyName(name, env), super.getProperty(name));
    }
    
    public String getPropertyName(String name, EHPropertiesEnvironment env) {
        return String.format("%s.%s", name, env.toString());
    }
    
    public EHPropertiesEnvironment getEnvironment() {
        if (env == EHPropertiesEnvironment.NONE) {
            env = loadEnvironment(); 
        }
        return env;
    }
    
    /**
     * Load properties from assets
     * 
     * @param assetsMgr - assets manager
     * @param path - path to asset file 
     */
    private void loadProperties(AssetManager assetsMgr, String path) {
        InputStream input = null;
        
        List<String> assetList;
        try {
            // Only names at the asset root are listed, so a path inside a subfolder is never
            // matched by the contains checks below.
            assetList = Arrays.asList(assetsMgr.list(""));
        } catch (IOException e) {
            Logger.LOG.e(e, "loadProperties(): failed to read asset list");
            // If the listing fails, no file is loaded and the object stays empty.
            return;
        }

        // load original application properties
        if (assetList.contains(path)) {
            try {
                input = assetsMgr.open(path);
                load(input);
            } catch (IOException e) {
                Logger.LOG.e(e, "loadProperties()");
            } finally {
                if (input != null) {
                    IOUtils.closeQuietly(input);
                }
            }
        }

        // load local properties, need to test and debug specific properties
        final String propOverridePath = path + ".local";
        if (assetList.contains(propOverridePath)) {
                try{
                    input = assetsMgr.open(propOverridePath);
                    final Properties propsOverride = new Properties();
                    propsOverride.load(input);
                    final Enumeration<?> em = propsOverride.keys();
                    while (em.hasMoreElements()) {
                        final String key = (String) em.nextElement();
                        // put() replaces any value loaded from the base file under the same key,
                        // so local entries win.
                        put(key, propsOverride.getProperty(key));
                        Logger.LOG.d("Override app properties: " + key + " = " + propsOverride.getProperty(key));
                    }
                } catch (IOException e) {
                    Logger.LOG.e(e, "loadProperties()");
                } finally {
                    if (input != null) {
                        IOUtils.closeQuietly(input);
                    }
                }
        }
    }
}
