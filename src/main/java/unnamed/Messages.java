/*
 * Builds user-facing text: permission-denied and permission-restricted messages, "key|default"
 * translations, date-time strings and license state labels. Most methods first ask the registered
 * I18n translators and take the first non-null answer. They then fall back to app string resources
 * through TranslationResolver, and finally to a built-in default text. Resource lookups use the
 * manager stored by setManager; until it is set, each lookup throws inside TranslationResolver and
 * yields its default.
 */
package unnamed;

import android.content.Context;

import com.dorbetra.lmclientlibrary.android.i18n.I18n;
import com.dorbetra.lmclientlibrary.android.i18n.Translator;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Language-specific messages to give to the user.
 * 
 */
public final class Messages {
    
    /**
     * For id 7 this yields "lm_permission_denied_7"; since the key has no "|" part, a failed
     * lookup of it returns null rather than a default.
     */
    private static String permissionDeniedKey(int expitedPermissionId) {
        return "lm_permission_denied_{{id}}".replace("{{id}}", Integer.toString(expitedPermissionId));
    }
    
    public static String permissionDeniedMessage(Context context, int expitedPermissionId) {
        String message = null;
        for (Translator tr : (List<Translator>) I18n.getTranslators()) {
            if ((message = tr.translatePermissionDenied(expitedPermissionId)) != null) {
                // Got it.
                break;
            }
        }
        if (message == null) {
            // The resource string is formatted with the id as its only argument; when that key is
            // not found, the generic permission_denied text is used.
            if ((message = TranslationResolver.lookupFormatted(context, permissionDeniedKey(expitedPermissionId),
                expitedPermissionId)) == null) {
                message = TranslationResolver.lookupString(context, "permission_denied|Your license doesn't grant you the right to use that feature.");
            }
        }
        return message;
    }
    
    protected static ManagerHub manager = null;
    
    /**
     * For a restriction whose id is 42, the key is "lm_permission_restricted_id_42".
     */
    private static String permissionRestrictedKey(Restriction restriction) {
        return "lm_permission_restricted_id_{{id}}".replace("{{id}}", Long.toString(restriction.getId()));
    }
    
    private static String permissionRestrictedTypeKey(Restriction restriction) {
        return "lm_permission_restricted_type_{{type}}".replace("{{type}}", restriction.getType());
    }
    
    /**
     * Tries, in order, each translator, a resource keyed by the restriction's id, one keyed by its
     * type, and the generic permission_restricted text; both keyed lookups are formatted with the
     * restriction's args.
     */
    public static String permissionRestrictedMessage(Context context, Restriction restriction) {
        String message = null;
        for (Translator tr : (List<Translator>) I18n.getTranslators()) {
            if ((message = tr.translatePermissionRestricted(restriction.toRestrictionInfo())) != null) {
                // Got it.
                break;
            }
        }
        if (message == null) {
            if ((message = TranslationResolver.lookupFormatted(context, permissionRestrictedKey(restriction), restriction.getArgs())) == null) {
                if ((message = TranslationResolver.lookupFormatted(context, permissionRestrictedTypeKey(restriction), restriction.getArgs())) == null) {
                    message = TranslationResolver.lookupString(context, "permission_restricted|Your license doesn't grant you the right to use that feature.");
                }
            }
        }
        return message;
    }
    
    /**
     * Translates a string of the form "key|default".
     * @param str the string to translate
     * @return the translated string, or the default part
     * @throws IllegalArgumentException if the argument is null
     */
    public static String translate(Context context, String str) {
        if (str == null) {
            throw new IllegalArgumentException("Translation string can't be null");
        }
        // The limit of 2 keeps any later "|" in the default part. For "common_ok|Ok", translators
        // see only "common_ok", while the resource lookup below gets the whole string so it can
        // return "Ok" on failure.
        String[] parts = str.split("\\|", 2);
        
        // Let the external translator handle this
        for (Translator tr : (List<Translator>) I18n.getTranslators()) {
            String msg = tr.translate(parts[0]);
            if (msg != null) {
                return msg;
            }
        }

        // Use resources
        return TranslationResolver.lookupString(context, str);
    }
    
    protected static ManagerHub getManager() {
        return manager;
    }
    
    /**
     * Sets the manager.
     * 
     * @param manager non-null manager object
     */
    public static void setManager(ManagerHub manager) {
        if (manager == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        Messages.manager = manager;
    }

    /**
     * Default date formatter used internally when no I18n provider
     * interferes.
     * 
     * @return the default date formatter
     */
    private static DateFormat defaultDateFormat() {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
    }
    
    /**
     * Formats a date in the most suitable format for the current language.
     * @param date the date to format
     * @return the formatted date
     */
    public static String formatDateTime(Context context, Date date) {
        // A null date yields null without consulting any translator.
        if (date != null) {
            for (Translator tr : (List<Translator>) I18n.getTranslators()) {
                String formattedDate = tr.formatDateTime(date);
                if (formattedDate != null) {
                    return formattedDate;
                }
            }
            // The key has no default part, so a missing resource gives null and selects the
            // built-in format below.
            String formattedDate = TranslationResolver.lookupFormatted(context, "lm_format_date_time", date);
            if (formattedDate == null) {
                DateFormat df = defaultDateFormat();
                // Applies the device's default time zone to the formatter when it differs from the
                // formatter's own zone.
                TimeZone tz = TimeZone.getDefault();
                if (tz != null) {
                    if (!tz.equals(df.getTimeZone())) {
                        df.setTimeZone(tz);
                    }
                }
                formattedDate = df.format(date);
            }
            return formattedDate;
        }
        else {
            return null;
        }
    }
    
    public static String licenseStateLabel(Context context, int state) {
        // States 1 to 4 map to Active, Inactive, Revoked and Expired; any other value, including
        // 0, gets the "-" placeholder.
        switch (state) {
            case 1:
                return TranslationResolver.lookupString(context, "manage_license_state_active|Active");
            case 2:
                return TranslationResolver.lookupString(context, "manage_license_state_inactive|Inactive");
            case 3:
                return TranslationResolver.lookupString(context, "manage_license_state_revoked|Revoked");
            case 4:
                return TranslationResolver.lookupString(context, "manage_license_state_expired|Expired");
            default:
                return TranslationResolver.lookupString(context, "no_data|-");
        }
    }
}
