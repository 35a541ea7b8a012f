/*
 * Stores conversation-button actions as encrypted entries in the file registry, one entry per
 * button name under the key prefix conversation_button_. Saving turns an action into XML bytes,
 * and loading lists every key with that prefix and parses each entry back with one shared parser
 * that is created lazily. Clearing and removing delete the matching entries. Each method wraps its
 * registry work in synchronized (this), so calls on the same store instance run one at a time; the
 * registry also keeps its own lock.
 */
package unnamed;

import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonAction;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores the conversation buttons on disk
 */
public class ConversationButtonStore extends AppAccess {
    
    private static final String TAG = ConversationButtonStore.class.getName();
    
    private static UpdateConversationButtonAction.UpdateConversationButtonActionParser serializer;
    
    /**
     * The key depends only on the action's name, so saving a second action with the same name
     * overwrites the first one's entry.
     */
    private static String buttonKey(UpdateConversationButtonAction action) {
        return buttonKeyForName(action.getName());
    }
    
    private static String buttonKeyForName(String name) {
        return "conversation_button_" + name;
    }
    
    /**
     * The parser is created on first use and reused by every later getButtons call on any
     * instance.
     */
    private static UpdateConversationButtonAction.UpdateConversationButtonActionParser getSerializer() {
        if (serializer == null) {
            serializer = new UpdateConversationButtonAction.UpdateConversationButtonActionParser();
        }
        
        return serializer;
    }
    
    /**
     * Deletes all the buttons
     */
    public boolean clearAllButtons() {
        FileRegistry registry = getManagers().getFileManager();

        synchronized (this) {
            // All keys are gathered first and deleted afterwards. The loop stops at the first
            // failed delete and returns false, leaving the remaining keys in place. With no
            // buttons it returns true.
            List<String> matchedKeys = registry.listKeys("conversation_button_");
            boolean allOk = true;

            for (String key : matchedKeys) {
                allOk = registry.deleteEntry(key);
                
                if (!allOk) {
                    break;
                }
            }
            
            return allOk;
        }
    }
    
    /**
     * Saves the given button to the disk
     */
    public boolean saveButton(UpdateConversationButtonAction action) {
        String key = buttonKey(action);

        try {
            // Serialization runs outside the lock. Any exception from it or from the registry
            // write becomes a false return.
            byte [] xml = XmlUtil.toBytes(action);

            synchronized (this) {
                FileRegistry registry = getManagers().getFileManager();
                registry.writeBytes(key, xml); 
            }

            return true;
        } catch (Exception fe) {
            return false;
        }
    }
    
    /**
     * Removes a button
     */
    public boolean removeButton(String name) {
        boolean result = false;
        
        String key = buttonKeyForName(name);
        FileRegistry registry = getManagers().getFileManager();
        
        try {
            synchronized (this) {
                // A name with no entry counts as removed, so removing an unknown button returns
                // true. False comes only from a failed delete or an exception.
                if (!registry.hasEntry(key) || registry.deleteEntry(key)) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        return result;
    }
    
    /**
     * Loads all the known conversation buttons
     */
    public List getButtons() {
        List result = new ArrayList();

        FileRegistry registry = getManagers().getFileManager();

        synchronized (this) {
            List<String> keys = registry.listKeys("conversation_button_");

            for (String key : keys) {
                // An entry that can't be read or parsed is skipped, so the list holds only the
                // buttons that loaded. Their order follows the registry's hash-map key set, which
                // is unordered.
                try {
                    byte [] xml = registry.readBytes(key);
                    result.add(XmlUtil.parseBytes(xml, getSerializer()));
                } catch (IOException e) {
                    // Ignore
                } catch (ValidationException e) {
                    // Ignore
                } catch (FileException fe) {
                    // Ignore
                }
            }
        }

        return result;
    }
}
