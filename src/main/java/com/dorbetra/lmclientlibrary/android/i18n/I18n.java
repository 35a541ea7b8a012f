package com.dorbetra.lmclientlibrary.android.i18n;

import com.dorbetra.lmclientlibrary.android.IExposed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.LocaleProvider;

/**
 * Holds the registered translators and the server locale.
 * 
 */
public final class I18n implements IExposed {
    /**
     * Shared by the whole process. Adding does not check membership, so duplicates are kept, and
     * removeTranslator takes out one occurrence.
     */
    private static List translators = new ArrayList();
    
    private static Locale serverLocale;
    private static LocaleProvider serverLocaleProvider;
    
    /**
     * Private constructor - the I18n class should not be instantiated.
     */
    private I18n() {
    }
    
    /**
     * Adds an I18n translator to the list of registered I18n translators.
     *
     * If the provided translator is null, it will not add it.
     *
     * @param translator An I18n translator will provide the correct string
     *          to display.
     *
     * @return true if the adding was successful.
     */
    public static boolean addTranslator(Translator translator) {
        return translator != null && translators.add(translator);
    }
    
    /**
     * Resolution order: the locale from setServerLocale, then the provider's locale when it is
     * non-null, then the device default. A set locale hides the provider until it is reset to
     * null.
     */
    public static Locale getServerLocale() {
        if (serverLocale != null) {
            return serverLocale;
        }
        
        if (serverLocaleProvider != null) {
            Locale result = serverLocaleProvider.getLocale();
            if (result != null) {
                return result;
            }
        }
        
        return Locale.getDefault();
    }
    
    /**
     * Returns the list of added I18n translators.
     *
     * @return A list of the registered I18n translators.
     */
    public static List getTranslators() {
        // A read-only view of the live list, so later additions and removals show through it.
        return Collections.unmodifiableList(translators);
    }
    
    /**
     * Removes the passed translator from the list of registered I18n translators.
     *
     * @return true when the I18n translator was successfully removed.
     */
    public static boolean removeTranslator(Translator translator) {
        return translators.remove(translator);
    }
    
    /**
     * Specify the server locale independently of the device locale.
     */
    public static void setServerLocale(Locale locale) {
        serverLocale = locale;
    }
    
    public static void setServerLocaleProvider(LocaleProvider provider) {
        serverLocaleProvider = provider;
    }
}
