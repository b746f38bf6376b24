/*
 * Environments whose names suffix property keys; NONE marks an environment that is not yet loaded.
 */
package com.prilaria.base.properties;

public enum EHPropertiesEnvironment {
    NONE(-1), 
    DEV(0), 
    QA(1), 
    PROD(2);
    
    private final int index;
    
    private EHPropertiesEnvironment(int index) {
        this.index = index;
    }
    
    public int index() {
        return this.index;
    }

}
