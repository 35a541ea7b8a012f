package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dorbetra.lmclientlibrary.android.GooglePlayStoreActivity;

/**
 * Supports the launching of google market activities
 */
public class GooglePlayLauncher extends AppAccess {

    private static final String TAG = GooglePlayLauncher.class.getName();

    /**
     * Launches the google play store to show a notification
     */
    public void launchNotification(ActionHandler handler, String id) {
        // The activity is started from the application context, not through the handler. Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        Context context = getApplicationContext();

        Intent intent = new Intent(context, GooglePlayStoreActivity.class);

        // Set the flags on the intent so that it runs in it's own task, separate
        // from the application that executes it
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // reason selects the activity's mode: 0 for purchase, 1 for notification, 2 for continue,
        // as set by these three launchers.
        intent.putExtra("reason", 1);
        intent.putExtra("notificationId", id);

        context.startActivity(intent);
    }

    /**
     * Launches the google play store to make a purchase.
     *
     * @param handler Handler that launches the activity
     * @param productId Google products id
     * @param itemType Google product type
     * @param payload The custom payload to attach to the purchase
     * @param nonce The random nonce to sign the request with
     * @param postUrl The URL to post to
     * @param cartId The cart id
     */
    public void launchPurchase(ActionHandler handler, String productId, String itemType, String payload, String nonce, String postUrl, String cartId) {
        // No NEW_TASK flag is set here because the handler starts this activity.
        Intent activityIntent = new Intent(getApplicationContext(), GooglePlayStoreActivity.class);
        activityIntent.putExtra("reason", 0);
        activityIntent.putExtra("itemId", productId);
        activityIntent.putExtra("itemType", itemType);
        activityIntent.putExtra("itemPayload", payload);
        activityIntent.putExtra("nonce", nonce);
        activityIntent.putExtra("postUrl", postUrl);
        activityIntent.putExtra("cartId", cartId);

        // The handler launches the activity
        handler.launchActivity(activityIntent);
    }

    /**
     * Launches the google play store in order to continue
     */
    public void launchContinue(ActionHandler handler, String url) {
        Context context = getApplicationContext();

        Intent intent = new Intent(context, GooglePlayStoreActivity.class);
        intent.putExtra("reason", 2);
        intent.putExtra("continue", url);

        // The handler launches the activity
        handler.launchActivity(intent);
    }
}
