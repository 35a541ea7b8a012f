/*
 * Holds the application's managers and stores in final fields, set once by the constructor and
 * exposed through getters, plus helpers that resolve Android resources and show toasts and
 * dialogs. The constructor assigns every field first; validateManagers then rejects nulls,
 * throwing IllegalArgumentException for the first missing manager. Resource ids are resolved
 * against the enforcement manager's application context, while the resources themselves are read
 * through the context the caller passes. Toasts are posted through the enforcement manager's
 * application handler rather than shown on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.dorbetra.lmclientlibrary.android.AuthenticationManager;
import com.dorbetra.lmclientlibrary.android.DialogActivity;
import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.ItemPurchaseManager;
import com.dorbetra.lmclientlibrary.android.StoreFrontManager;

public class ManagerHub {

  /**
   * Supplies the application context and handler used by most helpers below, so every such helper
   * depends on it being non-null.
   */
  private final EnforcementManager enforcementManager;
  private final ClientContextCollector contextManager;
  private final LicenseStore rightsManager;
  private final MetricsStore meteringManager;
  private final StoreFrontManager storeFrontManager;
  private final MessageFetcher messagesManager;
  private final ConversationInbox inboxManager;
  private final ConversationButtonStore conversationButtonsManager;
  private final ServiceInfoStore serviceInfoManager;
  private final FailureTracker policyManager;
  private final ServerClock timeManager;
  private final NotificationStore notificationsManager;
  private final FileRegistry fileManager;
  private final LocaleUpdater localeManager;
  private final ServerEnforcer backgroundConversationManager;
  /**
   * Returned by getPropertyStore(), not by getServerContextManager(), and validateManagers does
   * not check it.
   */
  private final CachedProperties serverContextManager;
  private final ServerContextManager serverContextManagerHolder;
  private final CertificateSync certificateManager;
  private final ItemPurchaseManager itemPurchaseManager;
  private final AuthenticationManager authenticationManager;
  /**
   * Returned by getAuthenticationHolder(); validateManagers does not check it, so it may be null.
   */
  private final GooglePlayLauncher authenticationHolder;

  /**
   * The parameter order differs from the field order: certificateManager comes before
   * serverContextManagerHolder. The two have distinct types, so swapped arguments fail to compile.
   */
  public ManagerHub(EnforcementManager enforcementManager,
                    ClientContextCollector contextManager,
                    LicenseStore rightsManager,
                    MetricsStore meteringManager,
                    StoreFrontManager storeFrontManager,
                    MessageFetcher messagesManager,
                    ConversationInbox inboxManager,
                    ConversationButtonStore conversationButtonsManager,
                    ServiceInfoStore serviceInfoManager,
                    FailureTracker policyManager,
                    ServerClock timeManager,
                    NotificationStore notificationsManager,
                    FileRegistry fileManager,
                    LocaleUpdater localeManager,
                    ServerEnforcer backgroudConversationManager,
                    CachedProperties serverContextManager,
                    CertificateSync certificateManager,
                    ServerContextManager serverContextManagerHolder,
                    ItemPurchaseManager itemPurchaseManager,
                    AuthenticationManager authenticationManager,
                    GooglePlayLauncher authenticationHolder) {
    this.enforcementManager = enforcementManager;
    this.contextManager = contextManager;
    this.rightsManager = rightsManager;
    this.meteringManager = meteringManager;
    this.storeFrontManager = storeFrontManager;
    this.messagesManager = messagesManager;
    this.inboxManager = inboxManager;
    this.conversationButtonsManager = conversationButtonsManager;
    this.serviceInfoManager = serviceInfoManager;
    this.policyManager = policyManager;
    this.timeManager = timeManager;
    this.notificationsManager = notificationsManager;
    this.fileManager = fileManager;
    this.localeManager = localeManager;
    this.backgroundConversationManager = backgroudConversationManager;
    this.serverContextManager = serverContextManager;
    this.serverContextManagerHolder = serverContextManagerHolder;
    this.certificateManager = certificateManager;
    this.itemPurchaseManager = itemPurchaseManager;
    this.authenticationManager = authenticationManager;
    this.authenticationHolder = authenticationHolder;

    // Runs last because it reads the fields. A null argument makes construction throw, so no
    // instance is returned with a checked field set to null.
    validateManagers();
  }

  // Private methods

  private void showToast(final String message, final int duration) {
    // The toast is created and shown when the handler runs the runnable, on the handler's thread
    // rather than the caller's.
    postToUi(new Runnable() {

      @Override
      public void run() {
        Toast.makeText(enforcementManager.getApplicationContext(), message, duration).show();
      }

    });
  }

  /**
   * Checks run in a fixed order and stop at the first null; the message names that manager.
   */
  private void validateManagers() {
    if (enforcementManager == null) {
      throw new IllegalArgumentException("Enforcement manager can't be null");
    }
    if (contextManager == null) {
      throw new IllegalArgumentException("Context manager can't be null");
    }
    if (rightsManager == null) {
      throw new IllegalArgumentException("Rights object manager can't be null");
    }
    if (meteringManager == null) {
      throw new IllegalArgumentException("Metering manager can't be null");
    }
    if (messagesManager == null) {
      throw new IllegalArgumentException("Messages manager can't be null");
    }
    if (storeFrontManager == null) {
      throw new IllegalArgumentException("Store front manager can't be null");
    }
    if (inboxManager == null) {
      throw new IllegalArgumentException("Inbox manager can't be null");
    }
    if (conversationButtonsManager == null) {
      throw new IllegalArgumentException("Conversation buttons manager can't be null");
    }
    if (serviceInfoManager == null) {
      throw new IllegalArgumentException("Service information manager can't be null");
    }
    if (policyManager == null) {
      throw new IllegalArgumentException("Policy manager can't be null");
    }
    if (timeManager == null) {
      throw new IllegalArgumentException("Time manager can't be null");
    }
    if (notificationsManager == null) {
      throw new IllegalArgumentException("Notifications manager can't be null");
    }
    if (fileManager == null) {
      throw new IllegalArgumentException("File manager can't be null");
    }
    if (localeManager == null) {
      throw new IllegalArgumentException("Locale manager can't be null");
    }
    if (backgroundConversationManager == null) {
      throw new IllegalArgumentException("Background conversation manager can't be null");
    }
    if (serverContextManagerHolder == null) {
      throw new IllegalArgumentException("Server context manager can't be null");
    }
    if (itemPurchaseManager == null) {
      throw new IllegalArgumentException("Item purchase manager can't be null");
    }
    if (certificateManager == null) {
      throw new IllegalArgumentException("Certificate manager can't be null");
    }
    if (authenticationManager == null) {
      throw new IllegalArgumentException("Authentication manager can't be null");
    }
  }

  // Public methods

  public EnforcementManager getEnforcementManager() {
    return enforcementManager;
  }

  public Boolean getBooleanResource(Context context, String name) {
    // The id comes from the application context, but the value is read through the caller's
    // context. When DeviceUtil gives no id, the method returns null instead of reading a resource.
    final Integer resId = DeviceUtil.getResourceId(
        enforcementManager.getApplicationContext(),
        "bool", name);

    if (resId != null) {
      return context.getResources().getBoolean(resId);
    } else {
      return null;
    }
  }

  public Boolean getBooleanResourceOrDefault(final Context context,
                                             final String name,
                                             final boolean defaultValue) {
    final Boolean result = getBooleanResource(context, name);
    // Only a null from getBooleanResource falls back. If the resource resolves, its value is
    // returned even when it differs from defaultValue.
    return result == null ? defaultValue : result;
  }

  public Integer getResourceId(String type, String name) {
    // Both overloads pass the application context; the second also names the package to search.
    return DeviceUtil.getResourceId(enforcementManager.getApplicationContext(), type, name);
  }

  public Integer getResourceId(String packageName, String type, String name) {
    return DeviceUtil.getResourceId(enforcementManager.getApplicationContext(), packageName, type, name);
  }

  public void showDialog(Context context, DialogActivity.DialogController controller) {
    // Delegates entirely to DialogActivity, using the supplied context rather than the application
    // context.
    DialogActivity.show(context, controller);
  }

  public void postToUi(final Runnable runnable) {
    // Queues the runnable on the enforcement manager's application handler; this call does not run
    // it.
    enforcementManager.getApplicationHandler().post(runnable);
  }

  public void showToast(final String message) {
    // The short and long variants differ only in the Toast duration constant.
    showToast(message, Toast.LENGTH_SHORT);
  }

  public boolean installRightsObject(final EncodedRightsObject encodedRightsObject) {
    // Pass-through: the boolean result is whatever the enforcement manager reports.
    return enforcementManager.installRightsObject(encodedRightsObject);
  }

  public Drawable getDrawableResource(Context context, String name) {
    // Same pattern as getBooleanResource: the id comes from the application context and the
    // drawable from the caller's context, with null when no id is found.
    final Integer resId = DeviceUtil.getResourceId(enforcementManager.getApplicationContext(), "drawable", name);

    if (resId != null) {
      return context.getResources().getDrawable(resId);
    } else {
      return null;
    }
  }
  
  public AuthenticationManager getAuthenticationManager() {
    return authenticationManager;
  }

  public void showLongToast(final String message) {
    showToast(message, Toast.LENGTH_LONG);
  }

  public ClientContextCollector getContextManager() {
    return contextManager;
  }

  public ConversationInbox getInboxManager() {
    return inboxManager;
  }

  public ServerContextManager getServerContextManager() {
    // Returns serverContextManagerHolder, the validated ServerContextManager, not the
    // CachedProperties store.
    return serverContextManagerHolder;
  }

  public MessageFetcher getMessagesManager() {
    return messagesManager;
  }

  public MetricsStore getMeteringManager() {
    return meteringManager;
  }

  public LicenseStore getRightsManager() {
    return rightsManager;
  }

  public StoreFrontManager getStoreFrontManager() {
    return storeFrontManager;
  }

  public ConversationButtonStore getConversationButtonsManager() {
    return conversationButtonsManager;
  }

  public ServerClock getTimeManager() {
    return timeManager;
  }

  public FailureTracker getPolicyManager() {
    return policyManager;
  }

  public ServiceInfoStore getServiceInfoManager() {
    return serviceInfoManager;
  }

  public NotificationStore getNotificationsManager() {
    return notificationsManager;
  }

  public FileRegistry getFileManager() {
    return fileManager;
  }
  
  /**
   * Returns the CachedProperties instance, whose field is named serverContextManager.
   */
  public CachedProperties getPropertyStore() {
    return serverContextManager;
  }

  public CertificateSync getCertificateManager() {
    return certificateManager;
  }
  
  public GooglePlayLauncher getAuthenticationHolder() {
    return authenticationHolder;
  }

  /**
   * Always taken from the enforcement manager, which validateManagers guarantees is non-null.
   */
  public Context getApplicationContext() {
    return enforcementManager.getApplicationContext();
  }

}
