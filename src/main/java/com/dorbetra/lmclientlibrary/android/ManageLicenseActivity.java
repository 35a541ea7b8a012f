/*
 * Displays a table of service information rows followed by a product block built from the
 * installed rights object, and offers options-menu entries for license management, notifications,
 * development tools and server-supplied conversation buttons. Each refresh calls buildInformations
 * on the service info manager before LMView.refresh reads its groups, then sets the product
 * block's text and visibility. Button actions get ids from a static counter starting at 1024 and
 * are stored in a static map shared by all instances of the activity. onPrepareOptionsMenu removes
 * every registered id and re-adds the current buttons under new ids. onOptionsItemSelected looks a
 * selected id up in that map to start a conversation.
 */
package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorbetra.lmclientlibrary.android.actions.UpdateConversationButtonAction;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LicenseStore;
import unnamed.ManagerHub;
import unnamed.Messages;
import unnamed.ProductDefinition;
import unnamed.RightsObject;

/**
 * This activity displays service information about the current Rights Object 
 * currently installed for the current application.
 */
public class ManageLicenseActivity extends Activity implements IExposed {
    private final static String TAG = ManageLicenseActivity.class.getName();
    
    /**
     * Fixed menu ids; action ids start at MENU_ACTIONS_BASE so they never reuse 0 or 13.
     */
    private final static int MENU_MANAGE_LICENSE = 0;
    private final static int MENU_NOTIFICATIONS = 13;
    
    private final static int MENU_ACTIONS_BASE = 1024;
    /**
     * Static, so it survives activity recreation and is never cleared; it keeps growing with every
     * menu population, keyed by autoboxed Integer ids.
     */
    private final static Map actionsById = new HashMap();
    
    /**
     * Incremented on each registration and never reset. With two buttons, the first menu gets 1024
     * and 1025, and the next prepare pass gets 1026 and 1027.
     */
    private static int nextActionId = MENU_ACTIONS_BASE;
    
    /**
     * Set by whichever of onApplyThemeResource or onCreate runs first; both check for null before
     * fetching it from EnforcementManager.
     */
    private ManagerHub managerDirectory;
    private LMView view;
    
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // reload the manager in case it was lost
        if (managerDirectory == null) managerDirectory = EnforcementManager.getManager().getManagerDirectory();

        // build the view
        view = new LMView();

        // set the title
        setTitle(localize("manage_license|Service Information"));
        
        // create the view content
        addLmView();
    }
    
    /**
     * The fixed items are added with a placeholder title that is replaced by the localized title.
     * Order values 10 and 100 sort them around the action items, which default to order 0.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // let the base class add items
        super.onCreateOptionsMenu(menu);
        
        // add the manage option by default
        MenuItem manage = menu.add(0, MENU_MANAGE_LICENSE, 10, "n/a");
        manage.setIcon(android.R.drawable.ic_menu_add);
        manage.setTitle(localize("manage_license_menu_manage_license|Manage License"));

        // add the notifications by default
        MenuItem notifications = menu.add(0, MENU_NOTIFICATIONS, 100, "n/a");
        notifications.setIcon(android.R.drawable.ic_menu_info_details);
        notifications.setTitle(localize("notifications_menu|Notifications"));
        
        // add the development menu
        DevelopmentMenu.createOptionsMenu(menu, 512);
        
        // add the actions
        addActionItems(menu);
        
        return true;
    }
    
    /**
     * The development menu gets the first chance at the item and can rebuild the view through the
     * refresh callback. Otherwise the item counts as consumed unless it is an unknown id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // try the development menu first
        boolean consumed = DevelopmentMenu.onOptionsItemSelected(this, item,
                new DevelopmentMenu.DataRefreshCallback() {
            @Override
            public void refresh() {
                refreshView();
            }
        });
        
        if (!consumed) {
            consumed = true;
            
            int itemId = item.getItemId();

            switch (itemId) {
                case MENU_MANAGE_LICENSE:
                    startLicenseManagement();
                    break;
                case MENU_NOTIFICATIONS:
                    startNotifications();
                    break;
                default:
                    // Unknown ids give null from the map, so runAction returns false and the
                    // selection is reported as not handled.
                    consumed = runAction((UpdateConversationButtonAction) actionsById.get(itemId));
                    break;
            }
        }

        return consumed;
    }
    
    /**
     * Runs before each display of the menu, so action items reflect the current button list rather
     * than the list seen when the menu was created.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // prepare the development menu
        DevelopmentMenu.prepareOptionsMenu(menu);
        
        // also add all actions
        populateMenu(menu);

        return true;
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        
        // refresh the view
        refreshView();
    }
    
    /**
     * Refreshes on every return to the foreground, then asks for notifications; this needs
     * managerDirectory, which onCreate has already set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        refreshView();
        
        // trigger a notification refresh
        managerDirectory.getNotificationsManager().getNotifications();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // refresh the view
        refreshView();
    }
    
    /**
     * If the manager directory resolves a "serviceInformation" style, it is layered over the theme
     * with force set to true. A null id means no such style, and the theme is left unchanged.
     */
    @Override
    protected void onApplyThemeResource(Resources.Theme theme, int resId, boolean first) {
        super.onApplyThemeResource(theme, resId, first);
        
        if (managerDirectory == null) {
            managerDirectory = EnforcementManager.getManager().getManagerDirectory();
        }
        
        // attempt to use the style ID if it is defined
        Integer styleId = managerDirectory.getResourceId("style", "serviceInformation");

        if (styleId != null) theme.applyStyle(styleId, true);
    }

    /**
     * Clears any conversation listener before starting the management process.
     */
    private void startLicenseManagement() {
        // start the license management process
        ConversationActivity.setEnforcementListener(null);
        managerDirectory.getStoreFrontManager().initLicenseManagementProcess(null, null);
    }
    
    private void startNotifications() {
        Intent intent = new Intent(this, NotificationsActivity.class);
        // Request code 20; whatever result comes back, onActivityResult refreshes the view.
        startActivityForResult(intent, 20);
    }
    
    private void addLmView() {
        // we fill up the entire screen
        addContentView(view, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    /**
     * Order matters: service information is rebuilt first so view.refresh lists current groups.
     * view.refresh re-adds the same ProductInfo last, and the branches below then choose one of
     * three states. With a rights object, title and subtitle show the product name and
     * description. Without one but with a corrupted store, only an error subtitle is shown.
     * Otherwise the block is hidden.
     */
    private void refreshView() {
        // reload the service information
        managerDirectory.getServiceInfoManager().buildInformations();
        
        // now use the service info to build the view
        view.refresh();
        
        // and use the rights object information to add the product information
        LicenseStore rightsManager = managerDirectory.getRightsManager();
        RightsObject rightsObject = rightsManager.getRightsObject();
        
        if (rightsObject != null) {
            // The product's name and description come from the license's product definition.
            ProductDefinition product = rightsObject.getLicense().getProductDefinition();

            view.getProductInfo().setVisibility(View.VISIBLE);
            view.getProductInfo().getTitleView().setVisibility(View.VISIBLE);
            view.getProductInfo().getSubtitleView().setVisibility(View.VISIBLE);

            view.getProductInfo().getTitleView().setText(product.getName());
            view.getProductInfo().getSubtitleView().setText(product.getDescription());
        } else {
            if (rightsManager.isCorrupted()) {
                view.getProductInfo().setVisibility(View.VISIBLE);
                view.getProductInfo().getTitleView().setVisibility(View.GONE);
                view.getProductInfo().getSubtitleView().setVisibility(View.VISIBLE);

                view.getProductInfo().getSubtitleView().setText(localize("error_rights_object_invalid|The installed license appears to be corrupted."));
            } else {
                view.getProductInfo().setVisibility(View.GONE);
            }
        }
    }
    
    private void populateMenu(Menu menu) {
        // dump any existing action item
        removeActionItems(menu);
        
        // add all action items
        addActionItems(menu);
    }
    
    private MenuItem addMenuItem(Menu menu, int id, UpdateConversationButtonAction action) {
        // A null position becomes order 0; a non-null value is cast to int.
        int itemOrder = action.getPosition() != null ? (int) action.getPosition() : 0;
        
        MenuItem item = menu.add(0, id, itemOrder, action.getLabel());
        
        // set an icon
        if ("manage".equals(action.getIcon())) item.setIcon(android.R.drawable.ic_menu_manage);
        
        return item;
    }
    
    private void addActionItems(Menu menu) {
        // Raw list cast unchecked; a different element type would throw ClassCastException in the
        // loop.
        for (UpdateConversationButtonAction action : (List<UpdateConversationButtonAction>) managerDirectory.getConversationButtonsManager().getButtons()) {
            addMenuItem(menu, registerAction(action), action);
        }
    }
    
    private void removeActionItems(Menu menu) {
        // Iterates every id ever registered, including ids from earlier menus or other instances,
        // not just those in this menu.
        for (Object key : actionsById.keySet()) menu.removeItem((Integer) key);
    }
    
    private int registerAction(UpdateConversationButtonAction action) {
        int id = nextActionId;
        
        nextActionId++;
        
        actionsById.put(id, action);
        
        return id;
    }
    
    /**
     * Returns true only when an action was found, after clearing the conversation listener and
     * starting a conversation at the action's URL.
     */
    private boolean runAction(UpdateConversationButtonAction action) {
        boolean successful = false;
        
        if (action != null) {
            successful = true;
            
            // start the conversation for the action
            ConversationActivity.setEnforcementListener(null);
            managerDirectory.getStoreFrontManager().initConversation(null, null, action.getUrl());
        }
        
        return successful;
    }
    
    private String localize(String key) {
        return Messages.translate(getApplicationContext(), key);
    }
    
    /**
     * Table whose columns all stretch. refresh empties it and rebuilds the rows from the service
     * info manager.
     */
    class LMView extends TableLayout {
        private final ProductInfo productInfo = new ProductInfo();

        public LMView() {
            super(ManageLicenseActivity.this);
            
            // apply padding
            applyPadding();
        }

        ////////////////////
        // UI elements
        //

        public void refresh() {
            // remove all existing elements
            removeAllViews();

            addInformationRows();

            // The single ProductInfo instance is re-added after the rows, so it stays at the
            // bottom and keeps its previous text and visibility until refreshView updates them.
            addView(productInfo);
        }

        private void addInformationRows() {
            // fetch all the service information groups
            for (ServiceInformationGroup group : (List<ServiceInformationGroup>) managerDirectory.getServiceInfoManager().getGroups()) {
                List informations = group.getInformations();
                
                // Sorts in place by the items' natural ordering, which requires the elements to be
                // mutually Comparable.
                Collections.sort(informations);

                for (ServiceInformationItem information : (List<ServiceInformationItem>) informations) {
                    addInfoRow(information);
                }
            }
        }
        
        private void addInfoRow(ServiceInformationItem info) {
            // Each row pairs the item's label with its display string rendered using the activity
            // context.
            InfoRow row = new InfoRow(info.getLabel(), info.toDisplayString(ManageLicenseActivity.this));

            addView(row);
        }
        
        private void applyPadding() {
            setPadding(10, 10, 10, 10);

            // set stretch
            setStretchAllColumns(true);
        }
        
        
        ////////////////////
        // getters
        //

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        
        ////////////////////
        // inner classes for UI elements
        //
        
        class InfoRow extends TableRow {
            private final TextView labelView, valueView;
            
            public InfoRow(String label, String value) {
                super(ManageLicenseActivity.this);
                
                labelView = new TextView(ManageLicenseActivity.this);
                valueView = new TextView(ManageLicenseActivity.this);
                
                labelView.setText(label);
                valueView.setText(value);
                
                // layout the row
                layoutRow();
            }
            
            private void layoutRow() {
                // add the label
                addView(labelView);
                
                // add the value
                addView(valueView);
            }
        }
        
        /**
         * Vertical block with a bold title above a subtitle. Its visibility and the visibility of
         * each TextView are controlled from refreshView.
         */
        class ProductInfo extends LinearLayout {
            private final TextView titleView;
            private final TextView subtitleView;

            public ProductInfo() {
                super(ManageLicenseActivity.this);
                
                titleView = new TextView(ManageLicenseActivity.this);
                subtitleView = new TextView(ManageLicenseActivity.this);
                
                // setup the view
                setup();
            }

            private void setup() {
                // layout the elements vertically
                setOrientation(LinearLayout.VERTICAL);
                // 15 pixels of top padding separate the product block from the last information
                // row.
                setPadding(0, 15, 0, 0);
                
                addView(titleView);
                addView(subtitleView);
                
                // make the title bold
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
            }

            public TextView getTitleView() {
                return titleView;
            }

            public TextView getSubtitleView() {
                return subtitleView;
            }
        }
    }
}
