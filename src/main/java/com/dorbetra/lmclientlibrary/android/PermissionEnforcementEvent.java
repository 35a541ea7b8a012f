package com.dorbetra.lmclientlibrary.android;

/**
 * An enforcement event that applies to a specific permission.
 * @see EnforcementListener
 */
public class PermissionEnforcementEvent extends EnforcementEvent {
    private final int permission;
    
    protected PermissionEnforcementEvent(int permission) {
        super(10600);
        this.permission = permission;
    }
    
    /**
     * @inheritDoc
     */
    public String getDescription() {
        // Appends the permission number. For example, permission 4 gives "<base description>
        // (permission 4)".
        return super.getDescription() + " (permission " + permission + ")";
    }
    
    /**
     * Gets the permission that controls access to the protected feature.
     * @return The permission.
     */
    public final int getPermission() {
        return permission;
    }
    
    /**
     * @inheritDoc
     */
    public String toString() {
        // Adds the same suffix as getDescription to the base string form.
        return super.toString() + " (permission " + permission + ")";
    }
}
