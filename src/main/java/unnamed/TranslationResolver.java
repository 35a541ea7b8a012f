/*
 * Resolves "key|default" strings against Android string resources, using the manager held by
 * Messages to map the key to a resource id. Any exception during the lookup, including a null id
 * or an unset manager, returns the default part. If the string has no "|", it returns null
 * instead.
 */
package unnamed;

import android.content.Context;

public final class TranslationResolver {
    protected static String lookupString(Context context, String str) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        if (str == null) {
            throw new IllegalArgumentException("Translation string can't be null");
        }
        // The limit of 2 splits "a|b|c" into the key "a" and the default "b|c".
        String[] parts = str.split("\\|", 2);
        ManagerHub managers = Messages.getManager();
        try {
            // First part is the resource key
            Integer id = managers.getResourceId("string", parts[0]);
            return context.getString(id.intValue());
        }
        catch (Exception ex) {
            // Second part is the default
            return parts.length == 2 ? parts[1] : null;
        }
    }
    
    /**
     * Unlike lookupString, this method also requires a non-null args array.
     */
    protected static String lookupFormatted(Context context, String str, Object... args) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        if (str == null) {
            throw new IllegalArgumentException("Translation string can't be null");
        }
        if (args == null) {
            throw new IllegalArgumentException("Format args can't be null");
        }
        String[] parts = str.split("\\|", 2);
        ManagerHub managers = Messages.getManager();
        try {
            // First part is the resource key
            Integer id = managers.getResourceId("string", parts[0]);
            // Context.getString formats the resource text with args, in the way String.format
            // does.
            return context.getString(id.intValue(), args);
        }
        catch (Exception ex) {
            // Second part is the default
            return parts.length == 2 ? parts[1] : null;
        }
    }
}
