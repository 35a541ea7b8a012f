/*
 * Persists conversations as XML entries in the file registry, one per name under the
 * "inbox_conversation_" prefix, and mirrors them in a sorted in-memory list that ensureLoaded
 * fills on first use. Every access to the list synchronizes on the list itself. startFirstBlocking
 * takes the first blocking conversation that has not ended, records it as current, optionally asks
 * the user through a dialog, then saves the result of use() and hands the conversation URL to the
 * store-front manager. Ending a conversation marks it ended and saves it; names are matched
 * ignoring case.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorbetra.lmclientlibrary.android.EnforcementListener;
import com.dorbetra.lmclientlibrary.android.ProtectedFeature;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ConversationInbox extends AppAccess {
  private static final String TAG = ConversationInbox.class.getName();
  
  private final List conversations = new ArrayList();
  private boolean loaded = false;
  private Conversation currentConversation;
  
  private void startConversation(final Conversation conversation,
                                 final ProtectedFeature protectedFeature,
                                 final EnforcementListener enforcementListener) {
    // Recorded before the prompt, so the conversation is current even if the user answers No and
    // nothing starts.
    this.currentConversation = conversation;
    if (conversation.hasPrompt()) {
      showPrompt(conversation, protectedFeature, enforcementListener);
    } else {
      initiateConversation(conversation, protectedFeature, enforcementListener);
    }
  }
  
  private static String conversationKey(Conversation conversation) {
    return "inbox_conversation_" + sanitizeName(conversation.getName());
  }
  
  private void showPrompt(final Conversation conversation,
                          final ProtectedFeature protectedFeature,
                          final EnforcementListener enforcementListener) {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
    builder.setMessage(conversation.getPrompt());
    // The No button has no listener: the dialog just closes and initiateConversation is not
    // called.
    builder.setNeutralButton(Messages.translate(getApplicationContext(), "common_no|No"), null);
    builder.setPositiveButton(Messages.translate(getApplicationContext(), "common_yes|Yes"), new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        initiateConversation(conversation, protectedFeature, enforcementListener);
      }
    });
    
    builder.show();
  }
  
  private static String sanitizeName(String name) {
    // The pattern \/ matches a slash, so "promo/summer" becomes the key suffix "promo_summer" and
    // the stored key holds no slash.
    return name.replaceAll("\\/", "_");
  }
  
  private void initiateConversation(final Conversation conversation,
                                    final ProtectedFeature protectedFeature,
                                    final EnforcementListener enforcementListener) {
      // The object returned by use() is what gets saved, and the store front is opened whatever
      // the save result.
      if (!saveConversation(conversation.use())) {
        // A failed save does not prevent the conversation from starting
      }
      getManagers().getStoreFrontManager().initConversation(protectedFeature, enforcementListener, conversation.getUrl());
  }
  
  private boolean endConversation(Conversation conversation) {
    if (conversation != null) {
      conversation.setEnded(true);
      return saveConversation(conversation);
    } else {
      return true;
    }
  }
  
  private Conversation findConversation(String name) {
    ensureLoaded();
    
    synchronized (conversations) {
      for (Iterator iterator = conversations.iterator(); iterator.hasNext();) {
        Conversation curConversation = (Conversation)iterator.next();
        if (curConversation.getName().equalsIgnoreCase(name)) {
          return curConversation;
        }
      }
    }
    
    return null;
  }
  
  private List getBlockingConversations() {
    ensureLoaded();
    
    List result = new ArrayList();
    synchronized (conversations) {
      for (Iterator iterator = conversations.iterator(); iterator.hasNext();) {
        final Conversation conversation = (Conversation)iterator.next();
        if (conversation.isBlocking() && !conversation.hasEnded()) {
          result.add(conversation);
        }
      }
    }
    
    // Read-only snapshot in the list's sort order, so startFirstBlocking picks the first blocking
    // conversation by the natural ordering of Conversation.
    return Collections.unmodifiableList(result);
  }
  
  private void ensureLoaded() {
    if (!loaded) {
      loadConversations();
      // Set only after loading finishes, so a load that throws leaves the flag false and the next
      // call tries again.
      loaded = true;
    }
  }
  
  private void loadConversations() {
    final FileRegistry fileManager = getManagers().getFileManager();
    synchronized (conversations) {
      conversations.clear();
      
      final List names = fileManager.listKeys("inbox_conversation_");
      if (!names.isEmpty()) {
        final Conversation.ConversationParser parser = new Conversation.ConversationParser();
        
        for (Iterator iterator = names.iterator(); iterator.hasNext();) {
          final String name = (String)iterator.next();

          // Entries that cannot be read or parsed are skipped
          try { 
            final byte[] bytes = fileManager.readBytes(name);
            conversations.add(XmlUtil.parseBytes(bytes, parser));
          } catch (IOException ioe) {
          } catch (ValidationException ve) {
          } catch (FileException fe) {
          }
        }
        
        // Sorting here and after each save keeps the list in the order that
        // getBlockingConversations relies on.
        Collections.sort(conversations);
      }
    }
  }
  
  // Public methods
  
  public void startFirstBlocking(final ProtectedFeature protectedFeature, final EnforcementListener enforcementListener) {
    final List blocking = getBlockingConversations();
    if (!blocking.isEmpty()) {
      startConversation((Conversation)blocking.get(0), protectedFeature, enforcementListener);
    }
  }
  
  public boolean hasBlocking() {
    return !getBlockingConversations().isEmpty();
  }
  
  public boolean saveConversation(Conversation conversation) {
    ensureLoaded();
    
    final String key = conversationKey(conversation);
    
    try {
      // The lookup ignores case, so saving "welcome" while "Welcome" is stored finds the existing
      // one as a duplicate. Their keys differ, so the old entry is deleted after the new one is
      // written.
      final Conversation duplicate = findConversation(conversation.getName());
      
      synchronized (conversations) {
        final byte[] bytes = XmlUtil.toBytes(conversation);
        
        // The new entry is written before anything is removed, so a failed write leaves the old
        // entry and the list unchanged. Any exception makes the method return false.
        getManagers().getFileManager().writeBytes(key, bytes);
        if (duplicate != null) {
          final String duplicateKey = conversationKey(duplicate);
          if (!duplicateKey.equals(key)) {
            getManagers().getFileManager().deleteEntry(duplicateKey);
          }
          conversations.remove(duplicate);
        }
        conversations.add(conversation);
        
        Collections.sort(conversations);
        
        return true;
      }
    } catch (Exception e) {
      return false;
    }
  }
  
  public boolean endConversationByName(String name) {
    if (currentConversation != null && currentConversation.getName().equalsIgnoreCase(name)) {
      return endCurrent();
    } else {
      final Conversation conversation = findConversation(name);
      // An unknown name counts as success, since there is nothing to end.
      return conversation == null || endConversation(conversation);
    }
  }
  
  public boolean endCurrent() {
    // With no current conversation, endConversation returns true, so this also returns true and
    // current stays null. On a failed save, current is kept.
    if (endConversation(currentConversation)) {
      currentConversation = null;
      return true;
    } else {
      return false;
    }
  }
  
  public boolean removeConversation(String name) {
    ensureLoaded();
    
    final Conversation conversation = findConversation(name);
    // A name that is not found returns true; a failed delete returns false and keeps the
    // conversation in the list.
    if (conversation != null) {
      final String key = conversationKey(conversation);
      
      synchronized (conversations) {
        if (!getManagers().getFileManager().deleteEntry(key)) {
          return false;
        } else {
          conversations.remove(conversation);
        }
      }
    }
    
    return true;
  }
  
  public boolean clearAll() {
    ensureLoaded();
    
    final FileRegistry fileManager = getManagers().getFileManager();
    synchronized (conversations) {
      for (Iterator iterator = conversations.iterator(); iterator.hasNext();) {
        Conversation conversation = (Conversation)iterator.next();
        // Stops at the first failed delete. Conversations already deleted stay removed from both
        // disk and list, and the rest remain.
        if (!fileManager.deleteEntry(conversationKey(conversation))) {
          return false;
        }
        
        iterator.remove();
      }
    }
    
    return true;
  }
  
}
