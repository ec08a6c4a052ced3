/*
 * Declares one method that receives the application instance for injection.
 */
package com.evrizo.mobile.android;

public interface ApplicationInjector {
    void injectApplication(EvrizoApplication evrizoApplication);
}
