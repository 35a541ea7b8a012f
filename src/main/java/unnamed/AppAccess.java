package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;

/**
 * Provides access to common Android facilities
 */
public abstract class AppAccess {
    /**
     * Gets the application context.
     * @return the application context
     */
    protected static Context getApplicationContext() {
        // Every accessor resolves through EnforcementManager.getManager() at call time; nothing is
        // cached here.
        return EnforcementManager.getManager().getApplicationContext();
    }
    
    protected static Handler getApplicationHandler() {
        return EnforcementManager.getManager().getApplicationHandler();
    }

    /**
     * Gets the active manager directory.
     * @return the manager directory
     */
    public static ManagerHub getManagers() {
        EnforcementManager mgr = EnforcementManager.getManager();
        return mgr.getManagerDirectory();
    }
    
    /**
     * Facility method to translate a string
     * using the application context.
     * @param key key to translate
     * @return the translated string
     */
    protected String translate(String key) {
        // Always uses the application context, not an activity context, and the key|default form
        // of Messages.translate.
        return Messages.translate(this.getApplicationContext(), key);
    }
}
