package com.dorbetra.lmclientlibrary.android.i18n;

import com.dorbetra.lmclientlibrary.android.IExposed;
import com.dorbetra.lmclientlibrary.android.model.restriction.RestrictionInfo;

import java.util.Date;

/**
 * Interface provides the methods needed by the {@link I18n} class
 * to translate messages and permission requests to the currently set locale.
 * 
 */
public interface Translator extends IExposed {
    /**
     * Method to translate specific strings to custom ones. If impossible should return the original String;
     * 
     * @param localizedString The String to be translated.
     *
     * @return A non-null String. Can be the same String.
     */
    public String translate(String localizedString);
    
    /**
     * Translates the message of a permission denied error.
     *
     * @param deficit The required permission bitmask.
     *
     * @return A suitable nonnull string representing the permission denied error.
     */
    public String translatePermissionDenied(int deficit);
    
    /**
     * Translates the message of a permission restricted error.
     *
     * @param restrictionInfo The restriction summary object.
     *
     * @return A suitable nonnull string representing the permission restricted error.
     */
    public String translatePermissionRestricted(RestrictionInfo restrictionInfo);
    
    /**
     * Formats a date for display.
     * 
     * @param date The date to translate.
     *
     * @return The formatted date.
     */
    public String formatDateTime(Date date);
}
