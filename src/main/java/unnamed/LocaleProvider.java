package unnamed;

import java.util.Locale;

/**
 * Provider of the current locale. 
 *
 */
public interface LocaleProvider {
	/**
	 * Gets current locale, if defined. 
	 * 
	 * @return the current locale, or null if no locale could be found
	 */
    public Locale getLocale();
}
