package com.dorbetra.lmclientlibrary.android;

import unnamed.ManagerHub;

/**
 * A way to protect specific features in your application with a license manager.
 * 
 * Access is checked with {@link #checkAccess()}, which runs the automatic enforcement process
 * non-interactively; the outcome is delivered to {@link #onAccessGranted()} or
 * {@link #onAccessDenied(EnforcementEvent)}.
 */
public abstract class ProtectedFeature implements IExposed {
    /**
     * Guards only the granted flag. measureUsage is read and written without it.
     */
    private final Object lock;
    private final int permission;
    /**
     * granted marks that an outcome was delivered, whether access was granted or denied. Once it
     * is set, no further callback is posted.
     */
    private boolean measureUsage, granted;
    
    /**
     * An adapter for the protected feature with an empty {@link #onAccessGranted()}.
     */
    public static class Adapter extends ProtectedFeature {
        /**
         * Constructor.
         * @param permission The permission that controls access to the protected feature.
         */
        public Adapter(int permission) {
            super(permission);
        }
        
        public void onAccessGranted() {
        }
    }
    
    /**
     * Constructor.
     * @param permission The permission that controls access to the protected feature.
     */
    protected ProtectedFeature(int permission) {
        this.lock = new Object();
        this.permission = permission;
        measureUsage = false;
        granted = false;
    }
    
    /**
     * Notifies that access to the protected feature is denied.
     * @param event The enforcement event.
     */
    private void notifyDenied(final EnforcementEvent event) {
        // Whichever of notifyDenied or grantAccess sets the flag first wins. Later calls return
        // without a callback.
        synchronized (lock) {
            if (granted) {
                return;
            }
            
            granted = true;
        }
        
        final ManagerHub managers = EnforcementManager.getManager().getManagerDirectory();
        
        managers.postToUi(new Runnable() {
            public void run() {
                onAccessDenied(event);
            }
        });
    }
    
    /**
     * Checks access to the protected feature according to the protected feature attributes.
     * This method should be called when access to the protected feature is necessary.
     * It does nothing once access has been granted or denied.
     */
    public final void checkAccess() {
        // The flag is checked under the lock, but enforcement runs outside it. Concurrent calls
        // can each run the process, yet only one outcome is delivered.
        synchronized (lock) {
            if (granted) {
                return;
            }
        }
        
        final EnforcementEvent event = EnforcementManager.getManager().runAutomaticEnforcementProcess(permission, false);
        
        if (event.isPermissionGranted()) {
            grantAccess();
        } else {
            notifyDenied(event);
        }
    }
    
    /**
     * Gets the permission that controls access to the protected feature.
     * @return The permission.
     */
    public final int getPermission() {
        return permission;
    }
    
    /**
     * Grants access to the protected feature. The subclass should call
     * this method when the licensing logic grants access to the protected feature.
     */
    final protected void grantAccess() {
        synchronized (lock) {
            if (granted) {
                return;
            }
            
            granted = true;
        }
        
        ManagerHub managers = EnforcementManager.getManager().getManagerDirectory();
        
        // Usage is recorded at most once per instance, on the first grant, using the measureUsage
        // value at that moment.
        if (measureUsage) {
            managers.getMeteringManager().recordUsage(permission);
        }
        
        // The callback is delivered through postToUi rather than called directly.
        managers.postToUi(new Runnable() {
            public void run() {
                onAccessGranted();
            }
        });
    }
    
    /**
     * Called when access to the protected feature is denied. The subclass should override this
     * method in order to notify the user that the protected feature is inaccessible.
     * @param event The enforcement event; it never grants permission.
     */
    public void onAccessDenied(EnforcementEvent event) {
    }
    
    /**
     * Called when access to the protected feature is granted. The subclass should override this
     * method in order to notify the user that the protected feature is accessible.
     */
    public abstract void onAccessGranted();
    
    /**
     * Tells whether usage should be measured when access to the protected feature is granted.
     * @param measureUsage true if usage should be measured, false if it should not.
     * By default, usage is not measured.
     */
    protected void setMeasureUsage(boolean measureUsage) {
        // Takes effect only if set before access is first granted.
        this.measureUsage = measureUsage;
    }
}
