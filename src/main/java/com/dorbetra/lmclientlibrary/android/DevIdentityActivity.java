package com.dorbetra.lmclientlibrary.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ManagerHub;

/**
 * Activity displaying device identity properties to the developer.
 */
public class DevIdentityActivity extends Activity implements IExposed {
	/**
	 * Set in onCreate and null before it; every toast in this activity goes through it.
	 */
	private ManagerHub managerDirectory;
	
	/** The user interface */
	private View identityView;
	/**
	 * List order fixes each property view's context menu ID base: index i gets base 1000 * (i +
	 * 1).
	 */
	private final List propertyViews = new ArrayList(4);
	
	/**
	 * Constructor.
	 */
	public DevIdentityActivity () {
		// Creating the activity fails at once when dev mode is off, so it can only run in dev
		// mode.
		if (!_Development.isDevMode()) throw new IllegalStateException("Dev mode is disabled");
	}
	
	/**
	 * Returns the ID basis used when creating the context menu for a given property view.
	 * 
	 * @param propertyView the property view used as a key lookup
	 * @return The context menu ID base for the supplied property view
	 */
	private int getContextMenuIdBase (View.PropertyView propertyView) {
		// A view not in the list gets index -1 and so base 0, which findPropertyView never
		// matches. Example: the Wi-Fi MAC view at index 3 gets base 4000, so its Prefix item has
		// ID 4300.
		return 1000 * (1 + propertyViews.indexOf(propertyView));
	}
	
	/**
	 * Finds the property view that is the basis for a context menu ID.
	 * 
	 * @param itemId the context menu ID to translate to a property view
	 * @return The property view that is the basis for a context menu ID
	 */
	private View.PropertyView findPropertyView (int itemId) {
		// Inverse of getContextMenuIdBase: the view at index i owns IDs from its base up to base +
		// 999. Example: 2300 gives 2300 - 2000 = 300, matching the view at index 1.
		for (int i = 0, l = propertyViews.size(); i < l; i++) {
			int base = 1000 * (i + 1);
			if (itemId - base >= 0 && itemId - base < 1000) return (View.PropertyView)propertyViews.get(i);
		}

		// IDs below 1000 or at or above 1000 * (size + 1) end here, so onContextItemSelected
		// throws for them instead of returning false.
		throw new IllegalStateException("Could not find property view for context menu ID " + itemId);
	}
	
	/** @see android.app.Activity#onContextItemSelected(android.view.MenuItem) */
	@Override
	public boolean onContextItemSelected (MenuItem item) {
		final View.PropertyView propertyView = findPropertyView(item.getItemId());
		final _Development.FixedLengthProperty prop = propertyView.getProperty();
		final String propertyName = prop.getPropertyName();

		// The offset inside the view's ID range picks the action and must match the offsets added
		// in onCreateContextMenu.
		switch (item.getItemId() - getContextMenuIdBase(propertyView)) {
			case 100:
				propertyView.set();
				managerDirectory.showToast(propertyName + " is now " + prop.fetchValue(this));
				return true;

			// Offset 200 is the item labelled Randomize; clearValue randomizes with an empty
			// prefix.
			case 200:
				propertyView.clearValue();
				managerDirectory.showToast(propertyName + " is now " + prop.fetchValue(this));
				return true;

			// No toast here, because the prefix dialog reports its own result when confirmed.
			case 300:
				propertyView.showPrefixDialog();
				return true;

			// Offset 400 is the item labelled Restore; randomize() calls property.clearValue.
			case 400:
				propertyView.randomize();
				managerDirectory.showToast(propertyName + " is now " + prop.fetchValue(this));
				return true;

			default:
				return false;
		}
	}

	/** @see android.app.Activity#onCreate(android.os.Bundle) */
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be assigned before any listener or dialog fires, since they all toast through it.
		managerDirectory = EnforcementManager.getManager().getManagerDirectory();
		
		// create the user interface
		identityView = new View();
		
		// Add order sets the ID bases: IMSI 1000, IMEI 2000, ICCID 3000, Wi-Fi MAC 4000. Both ID
		// directions use the list index, so reordering keeps them consistent.
		propertyViews.add(identityView.imsiPropertyView);
		propertyViews.add(identityView.imeiPropertyView);
		propertyViews.add(identityView.iccidPropertyView);
		propertyViews.add(identityView.wifiMacAddressPropertyView);
		
		final ScrollView scrollView = new ScrollView(this);
		scrollView.addView(identityView);
		setContentView(scrollView);

		// refresh view data
		identityView.refreshViews();
		// Listeners are attached after the values are loaded, so setChecked and setText during
		// loading neither write switch settings back nor enable the save buttons.
		identityView.attachListeners();
	}
	
	/** @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo) */
	@Override
	public void onCreateContextMenu (ContextMenu menu, android.view.View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only PropertyView registers for a context menu in this activity, so this cast holds for
		// menus it builds.
		View.PropertyView propertyView = (View.PropertyView)v;
		
		_Development.FixedLengthProperty prop = propertyView.getProperty();
		
		// A property whose switch is off gets no header and no items, matching the DISABLED text
		// in its field.
		if (prop.getToggle() == null || prop.getToggle().isEnabled()) {
			menu.setHeaderTitle(prop.getPropertyName());
			int base = getContextMenuIdBase(propertyView);
			// The third argument sets display order. Each ID is base + offset and must stay below
			// base + 1000.
			menu.add(0, base + 100, 10, "Set");
			menu.add(0, base + 200, 20, "Randomize");
			if (prop.isPadded()) menu.add(0, base + 300, 30, "Prefix");
			// Restore is offered only when isModified reports a change.
			if (prop.hasCachedValue(this)) menu.add(0, base + 400, 40, "Restore");
		} 
	}
	
	/**
	 * User interface for this activity.
	 */
	class View extends LinearLayout {
		/** User interface fields */
		private final TextView titleView = new TextView(getContext());
		
		/**
		 * Field initializers run before the constructor body, so all child views exist when
		 * buildLayout adds them.
		 */
		private final SwitchView simCardSwitchView = new SwitchView(_Development.simCardSwitch);
		private final SwitchView imeiSwitchView = new SwitchView(_Development.imeiSwitch);
		private final SwitchView wifiMacAddressSwitchView = new SwitchView(_Development.wifiMacAddressSwitch);
		
		private final PropertyView imsiPropertyView = new PropertyView(_Development.imsiProperty);
		private final PropertyView imeiPropertyView = new PropertyView(_Development.imeiProperty);
		private final PropertyView iccidPropertyView = new PropertyView(_Development.iccidProperty);
		private final PropertyView wifiMacAddressPropertyView = new PropertyView(_Development.wifiMacAddressProperty);

		private final CustomHttpHeadersView customHttpHeadersView = new CustomHttpHeadersView();
		private final CustomClientContextPropertiesView customClientContextPropertiesView = new CustomClientContextPropertiesView();
		private final WindowsAshwidView windowsAshwidView = new WindowsAshwidView();
		
		/**
		 * Constructor.
		 */
		public View () {
			super(DevIdentityActivity.this);
			buildLayout().setTitleText();
		}

		/**
		 * Creates some layout parameters suitable for laying out a linear layout.
		 * 
		 * @param left the left margin
		 * @param top the top margin
		 * @param right the right margin
		 * @param bottom the bottom margin
		 * @return Some prepared layout parameters
		 */
		private LinearLayout.LayoutParams createLayoutParams (int left, int top, int right, int bottom) {
			// Full width and natural height; callers vary only the margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(left, top, right, bottom);
			return params;
		}
		
		/**
		 * Refresh switches and properties state.
		 */
		private void refreshSwitchesAndProperties () {
			// Re-reads every switch and property, so views tied to a changed switch show its new
			// state.
			simCardSwitchView.refreshChecked();
			imeiSwitchView.refreshChecked();
			wifiMacAddressSwitchView.refreshChecked();
			
			imsiPropertyView.refresh();
			imeiPropertyView.refresh();
			iccidPropertyView.refresh();
			wifiMacAddressPropertyView.refresh();
		}
		
		/**
		 * Sets the title text.
		 * 
		 * @return This instance
		 */
		private View setTitleText () {
			titleView.setText("Change Identity");
			return this;
		}
		
		/**
		 * Builds the layout.
		 *
		 * @return This instance
		 */
		private View buildLayout () {
			setOrientation(LinearLayout.VERTICAL);
			setPadding(10, 15, 10, 10);
			
			addView(titleView);
			titleView.setGravity(Gravity.CENTER_HORIZONTAL);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setTextSize((float)(titleView.getTextSize() * 1.5));
			
			ScrollView scrollview = new ScrollView(DevIdentityActivity.this);
			LinearLayout scrolledLinearLayout = new LinearLayout(DevIdentityActivity.this);
			scrolledLinearLayout.setOrientation(LinearLayout.VERTICAL);
			scrollview.addView(scrolledLinearLayout);
			
			// Two switches share the first row and the Wi-Fi MAC switch sits alone on the second.
			LinearLayout row = createRow();
			row.setLayoutParams(createLayoutParams(0, 10, 0, 0));
			scrolledLinearLayout.addView(row);
			row.addView(simCardSwitchView);
			row.addView(imeiSwitchView);
			
			row = createRow();
			row.setLayoutParams(createLayoutParams(0, 0, 0, 0));
			scrolledLinearLayout.addView(row);
			row.addView(wifiMacAddressSwitchView);
			
			scrolledLinearLayout.addView(imsiPropertyView);
			scrolledLinearLayout.addView(imeiPropertyView);
			scrolledLinearLayout.addView(iccidPropertyView);
			scrolledLinearLayout.addView(wifiMacAddressPropertyView);
			
			scrolledLinearLayout.addView(customHttpHeadersView);
			scrolledLinearLayout.addView(customClientContextPropertiesView);
			scrolledLinearLayout.addView(windowsAshwidView);
			
			// The inner scroll view fills the space left below the title.
			addView(scrollview, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			return this;
		}
		
		/**
		 * Creates a themed row.
		 * 
		 * @return A newly created row
		 */
		private LinearLayout createRow () {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			
			return row;
		}
		
		/**
		 * Refresh all views.
		 */
		public void refreshViews () {
			refreshSwitchesAndProperties();
			// Each loadValue resets its editor text and button states from the stored development
			// settings.
			customHttpHeadersView.loadValue();
			customClientContextPropertiesView.loadValue();
			windowsAshwidView.loadValue();
		}
		
		/**
		 * Attach listeners to the user interface.
		 */
		public void attachListeners () {
			simCardSwitchView.attachListener();
			imeiSwitchView.attachListener();
			wifiMacAddressSwitchView.attachListener();

			// Property views get context menus instead of editable fields.
			imsiPropertyView.registerContextMenu();
			imeiPropertyView.registerContextMenu();
			iccidPropertyView.registerContextMenu();
			wifiMacAddressPropertyView.registerContextMenu();
			
			customHttpHeadersView.attachListeners();
			customClientContextPropertiesView.attachListeners();
			windowsAshwidView.attachListeners();
		}
		
		/**
		 * A checkbox used to toggle a development switch.
		 */
		public class SwitchView extends CheckBox {
			private final _Development.DevSwitch setting;
			
			/**
			 * Constructor.
			 * 
			 * @param setting the setting represented by this view
			 */
			public SwitchView (_Development.DevSwitch setting) {
				super(DevIdentityActivity.this);
				
				this.setting = setting;
				
				// refreshChecked runs before attachListener is called, so the initial check state
				// is not written back to the setting.
				applyLayout().setLabel().refreshChecked();
			}
			
			/**
			 * Sets the label using the setting's name.
			 * 
			 * @return This instance
			 */
			private SwitchView setLabel () {
				setText(setting.getName());
				return this;
			}
			
			/**
			 * Apply a proper layout to the view.
			 * 
			 * @return This view.
			 */
			private SwitchView applyLayout () {
				View.this.setOrientation(LinearLayout.HORIZONTAL);
				// Adds 5 px on the left and 15 px on the right of the existing padding to space
				// switches that share a row.
				setPadding(getPaddingLeft() + 5, getPaddingTop(), getPaddingRight() + 15, getPaddingBottom());
				return this;
			}
			
			/**
			 * Refresh whether or not the field is checked or not.
			 * This is used to refresh the check state after using another field to toggle a setting.
			 */
			public void refreshChecked () {
				setChecked(setting.isEnabled());
			}

			/**
			 * Apply the checked value.
			 * 
			 * @param checked The checked state to apply to this field.
			 */
			public void applyChecked (boolean checked) {
				// The setting is written first, so the refresh below reads the new state.
				setting.setEnabled(checked);
				// setChecked notifies the listener only when the state changes, so refreshing
				// every switch from here does not recurse.
				refreshSwitchesAndProperties();
			}
			
			/**
			 * Attach a listener for changes to the checkbox.
			 */
			public void attachListener () {
				this.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
						applyChecked(isChecked);
					}
				});
			}
		}
		
		/**
		 * A simple component that displays a property value.
		 */
		public class PropertyView extends LinearLayout {
			/** Fields */
			private final _Development.FixedLengthProperty property;
			private final TextView nameLabel;
			private final EditText valueField;

			/**
			 * Constructor.
			 * 
			 * @param property - The property associated with this view
			 */
			public PropertyView (_Development.FixedLengthProperty property) {
				super(DevIdentityActivity.this);
				this.property = property;
				
				this.nameLabel = new TextView(getContext());
				this.valueField = new EditText(getContext());
				
				buildLayout().configureLabels().refresh();
			}
			
			/**
			 * Update the valueField with value of this property.
			 */
			private void updateValueText() {
				// A property with a switch that is off shows DISABLED instead of its value. A
				// property without a switch always shows its value.
				if (property.getToggle() != null && !property.getToggle().isEnabled()) {
					valueField.setText("DISABLED");
					valueField.setGravity(Gravity.CENTER_HORIZONTAL);
				} else {
					valueField.setText(property.fetchValue(getContext()));
					valueField.setGravity(Gravity.LEFT);
				}
			}
			
			/**
			 * Update the background color based on the state of this property.
			 */
			private void updateBackground() {
				if (property.getToggle() != null && !property.getToggle().isEnabled()) {
					// Light red means the switch is off, light yellow means modified, light green
					// means unchanged. Off takes precedence over modified.
					valueField.setBackgroundColor(Color.rgb(0xff, 0xc8, 0xc8));
				} else if (property.hasCachedValue(getContext())) {
					valueField.setBackgroundColor(Color.rgb(0xff, 0xff, 0xc8));
				} else {
					valueField.setBackgroundColor(Color.rgb(0xc8, 0xff, 0xc8));
				}
			}

			/**
			 * Configures the label and the value field.
			 *
			 * @return This instance
			 */
			private PropertyView configureLabels () {
				nameLabel.setText(property.getPropertyName());
				
				// Not focusable, so the value cannot be edited in place; taps open the context
				// menu instead.
				valueField.setFocusable(false);
				valueField.setSingleLine(true);
				valueField.setEllipsize(TextUtils.TruncateAt.END);
				
				return this;
			}
			
			/**
			 * Builds the layout.
			 *
			 * @return This instance
			 */
			private PropertyView buildLayout () {
				setOrientation(LinearLayout.VERTICAL);
				setLayoutParams(View.this.createLayoutParams(0, 10, 0, 0));
				
				LinearLayout propertyRow = new LinearLayout(getContext());
				propertyRow.setOrientation(LinearLayout.HORIZONTAL);
				propertyRow.addView(nameLabel);
				
				propertyRow.addView(valueField);
				
				LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the value field take the row width left after the label.
				textParams.weight = 1;
				textParams.setMargins(15, 0, 0, 0);
				valueField.setLayoutParams(textParams);
				
				addView(propertyRow);
				
				return this;
			}
			
			/**
			 * Get the property displayed by this view.
			 * 
			 * @return The property displayed by this view.
			 */
			public _Development.FixedLengthProperty getProperty () {
				return property;
			}
			
			/**
			 * Refresh the display for this field.
			 */
			public void refresh () {
				updateValueText();
				updateBackground();
			}
			
			/**
			 * Randomize the value of the associated property with an empty prefix.
			 */
			public void clearValue () {
				// An empty prefix makes this a plain randomize; it backs the menu item labelled
				// Randomize.
				property.setValue("", getContext());
				refresh();
			}
			
			/**
			 * Show the dialog to get the new prefix to use for this property.
			 */
			public void showPrefixDialog () {
				final EditText input = new EditText(getContext());
				// Prefilled with the current prefix, so confirming without edits reuses it.
				input.setText(property.getPrefix());
				input.setPadding(10, 0, 10, 0);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage("Choose a prefix:");
				builder.setView(input);

				builder.setPositiveButton("Randomize", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							// Any exception is shown as a long toast, and the view is then not
							// refreshed.
							property.setValue(input.getText().toString(), getContext());
							refresh();
							managerDirectory.showToast(property.getPropertyName() + " is now " + property.fetchValue(getContext()));
						} catch (Exception e) {
							managerDirectory.showLongToast(property.getPropertyName() + " could not be randomized: " + e.getMessage());
						}
					}
				});

				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
				// The dialog buttons exist only after show(), so initial focus moves from the
				// input to Randomize afterwards.
				alert.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
			}
			
			/**
			 * Restore the value of the property associated with this view.
			 */
			public void randomize () {
				// Calls clearValue, not setValue; it backs the menu item labelled Restore.
				property.clearValue(getContext());
				refresh();
			}
			
			/**
			 * Attach a context menu to this view.
			 */
			public void registerContextMenu () {
				// Registers this row rather than the value field, so onCreateContextMenu receives
				// the PropertyView.
				registerForContextMenu(this);
				valueField.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick (android.view.View v) {
						// The value field is not focusable, so a plain tap opens the same menu as
						// a long press.
						openContextMenu(PropertyView.this);
					}
				});
			}
			
			/**
			 * Show the dialog to get the new value to use for this property.
			 */
			public void set () {
				final EditText input = new EditText(getContext());
				// Starts empty, unlike the prefix dialog; the entered text goes to setValue
				// unchanged.
				input.setText("");
				input.setPadding(10, 0, 10, 0);

				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setMessage("Please set the " + property.getPropertyName() + ":");
				builder.setView(input);

				builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						try {
							property.setValue(input.getText().toString(), getContext());
							refresh();
							managerDirectory.showToast(property.getPropertyName() + " is now " + property.fetchValue(getContext()));
						} catch (Exception e) {
							managerDirectory.showLongToast(property.getPropertyName() + " could not be set: " + e.getMessage());
						}
					}
				});

				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
				alert.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
			}

		}

		/**
		 * Displays custom HTTP headers set for this client.
		 */
		public class CustomHttpHeadersView extends LinearLayout {
			/** Fields */
			private final EditText valueEditor = new EditText(getContext());
			private final Button clearButton = new Button(getContext());
			private final Button saveButton = new Button(getContext());
			
			/**
			 * Creates a new instance.
			 */
			public CustomHttpHeadersView () {
				super(DevIdentityActivity.this);
				buildLayout().loadValue();
			}
			
			/**
			 * Gets the value to display from development status.
			 */
			private void loadValue () {
				// Cleared first because the loop below appends.
				valueEditor.setText("");
				List<String> headers = _Development.getCustomHttpHeaders();
				
				if (headers != null && headers.size() > 0) {
					for (int i = 0, l = headers.size(); i < l; ++i) {
						// One header per line, joined with newlines and with no trailing newline.
						if (i != 0) valueEditor.append("\n");
						valueEditor.append(headers.get(i));
					}

					// Save stays off until the text is edited. The states are set after the text,
					// so they override the enableSave fired by setText once listeners are
					// attached.
					clearButton.setEnabled(true);
					saveButton.setEnabled(false);
				} else {
					clearButton.setEnabled(false);
					saveButton.setEnabled(false);
				}
			}
			
			/**
			 * Enables the save button.
			 */
			private void enableSave () {
				saveButton.setEnabled(true);
			}
			
			/**
			 * Clears the HTTP headers.
			 */
			private void clearHeaders () {
				_Development.clearCustomHttpHeaders(getContext());
				managerDirectory.showToast("Custom HTTP headers have been cleared.");
				loadValue();
				// loadValue leaves the text colour alone, so the red from a failed save is reset
				// here.
				valueEditor.setTextColor(Color.BLACK);
			}
			
			/**
			 * Saves the HTTP headers.
			 */
			private void saveHeaders () {
				String headers = valueEditor.getText().toString();
				
				// Blank or whitespace-only text clears the headers instead of saving them.
				if (headers != null && headers.trim().length() > 0) {
					try {
						// The whole editor text is passed as one string; setCustomHttpHeaders
						// rejects bad input with IllegalArgumentException.
						_Development.setCustomHttpHeaders(headers, getContext());
						managerDirectory.showToast("Custom HTTP headers have been saved.");
						valueEditor.setTextColor(Color.BLACK);
						clearButton.setEnabled(true);
						saveButton.setEnabled(false);
					} catch (IllegalArgumentException e) {
						managerDirectory.showToast("Error: " + e.getMessage());
						// On rejection the text turns red and both buttons stay enabled, so the
						// user can correct and retry, or clear.
						valueEditor.setTextColor(Color.RED);
						clearButton.setEnabled(true);
						saveButton.setEnabled(true);
					}
				} else {
					_Development.clearCustomHttpHeaders(getContext());
					managerDirectory.showToast("Custom HTTP headers have been cleared.");
					valueEditor.setTextColor(Color.BLACK);
					clearButton.setEnabled(false);
					saveButton.setEnabled(false);
				}
			}
			
			/**
			 * Builds the layout.
			 *
			 * @return This instance
			 */
			private CustomHttpHeadersView buildLayout () {
				setOrientation(LinearLayout.VERTICAL);
				setLayoutParams(View.this.createLayoutParams(0, 10, 0, 0));
				
				TextView headerLabel = new TextView(getContext());
				headerLabel.setText("Custom HTTP Headers");
				addView(headerLabel);

				addView(valueEditor);
				
				LinearLayout buttonLayout = createButtonRow();
				buttonLayout.addView(clearButton);
				clearButton.setText("Clear Headers");
				buttonLayout.addView(saveButton);
				saveButton.setText("Save Headers");
				addView(buttonLayout);
				
				return this;
			}
			
			/**
			 * Creates a button row.
			 * 
			 * @return A newly created row
			 */
			private LinearLayout createButtonRow () {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				
				return row;
			}
			
			/**
			 * Attach the listeners.
			 */
			public void attachListeners () {
				valueEditor.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Any edit enables Save, including loadValue's own setText, after which
						// loadValue disables it again.
						enableSave();
					}
				});
				
				clearButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						clearHeaders();
					}
				});
				
				saveButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						saveHeaders();
					}
				});
			}
		}

		/**
		 * Displays custom Client Context properties set for this client.
		 */
		public class CustomClientContextPropertiesView extends LinearLayout {
			private final EditText valueEditor = new EditText(getContext());
			private final Button clearButton = new Button(getContext());
			private final Button saveButton = new Button(getContext());
			
			/**
			 * Creates a new instance.
			 */
			public CustomClientContextPropertiesView () {
				super(DevIdentityActivity.this);
				buildLayout().loadValue();
			}
			
			/**
			 * Gets the value to display from development status.
			 */
			private void loadValue () {
				valueEditor.setText("");
				List<String> properties = _Development.getCustomClientContextProperties();
				
				if (properties != null && properties.size() > 0) {
					for (int i = 0, l = properties.size(); i < l; ++i) {
						// Same layout as the headers: one property per line, newline-joined.
						if (i != 0) valueEditor.append("\n");
						valueEditor.append(properties.get(i));
					}

					clearButton.setEnabled(true);
					saveButton.setEnabled(false);
				} else {
					clearButton.setEnabled(false);
					saveButton.setEnabled(false);
				}
			}
			
			/**
			 * Enables the save button.
			 */
			private void enableSave () {
				saveButton.setEnabled(true);
			}
			
			/**
			 * Clears the Client Context properties.
			 */
			private void clearProperties () {
				_Development.clearCustomClientContextProperties(getContext());
				managerDirectory.showToast("Custom client context properties have been cleared.");
				loadValue();
				valueEditor.setTextColor(Color.BLACK);
			}
			
			/**
			 * Saves the Client Context properties.
			 */
			private void saveProperties () {
				String properties = valueEditor.getText().toString();
				
				// Whitespace-only text clears the properties instead of saving them.
				if (properties != null && properties.trim().length() > 0) {
					try {
						_Development.setCustomClientContextProperties(properties, getContext());
						managerDirectory.showToast("Custom client context properties have been saved.");
						valueEditor.setTextColor(Color.BLACK);
						clearButton.setEnabled(true);
						saveButton.setEnabled(false);
					} catch (IllegalArgumentException e) {
						// A rejected value turns the text red and keeps Save enabled for another
						// attempt.
						managerDirectory.showLongToast("Error: " + e.getMessage());
						valueEditor.setTextColor(Color.RED);
						clearButton.setEnabled(true);
						saveButton.setEnabled(true);
					}
				} else {
					_Development.clearCustomClientContextProperties(getContext());
					managerDirectory.showToast("Custom client context properties have been cleared.");
					valueEditor.setTextColor(Color.BLACK);
					clearButton.setEnabled(false);
					saveButton.setEnabled(false);
				}
			}
			
			/**
			 * Builds the layout.
			 *
			 * @return This instance
			 */
			private CustomClientContextPropertiesView buildLayout () {
				setOrientation(LinearLayout.VERTICAL);
				setLayoutParams(View.this.createLayoutParams(0, 10, 0, 0));
				
				TextView headerLabel = new TextView(getContext());
				headerLabel.setText("Custom Client Context Properties");
				addView(headerLabel);

				addView(valueEditor);
				
				LinearLayout buttonLayout = createButtonRow();
				buttonLayout.addView(clearButton);
				clearButton.setText("Clear Properties");
				buttonLayout.addView(saveButton);
				saveButton.setText("Save Properties");
				addView(buttonLayout);
				
				return this;
			}
			
			/**
			 * Creates a button row.
			 * 
			 * @return A newly created row
			 */
			private LinearLayout createButtonRow () {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				
				return row;
			}
			
			/**
			 * Attach the listeners.
			 */
			public void attachListeners () {
				valueEditor.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						enableSave();
					}
				});
				
				clearButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						clearProperties();
					}
				});
				
				saveButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						saveProperties();
					}
				});
			}
		}
			
		/**
		 * Displays/sets the Windows ASHWID.
		 */
		public class WindowsAshwidView extends LinearLayout {
			private final EditText valueEditor = new EditText(getContext());
			private final Button clearButton = new Button(getContext());
			private final Button saveButton = new Button(getContext());
			
			/**
			 * Creates a new instance.
			 */
			public WindowsAshwidView () {
				super(DevIdentityActivity.this);
				buildLayout().loadValue();
			}
			
			/**
			 * Gets the value to display from development status.
			 */
			private void loadValue () {
				String ashwid = _Development.getWindowsAshwid();
				// The stored value is shown unchanged; a null or empty value leaves both buttons
				// disabled.
				valueEditor.setText(ashwid);
				
				if (ashwid != null && ashwid.length() > 0) {
					clearButton.setEnabled(true);
					saveButton.setEnabled(false);
				} else {
					clearButton.setEnabled(false);
					saveButton.setEnabled(false);
				}
			}
			
			/**
			 * Enables the save button.
			 */
			private void enableSave () {
				saveButton.setEnabled(true);
			}
			
			/**
			 * Clears the ASHWID.
			 */
			private void clearAshwid () {
				_Development.clearWindowsAshwid(getContext());
				managerDirectory.showToast("Windows ASHWID has been cleared.");
				loadValue();
				valueEditor.setTextColor(Color.BLACK);
			}
			
			/**
			 * Saves the ASHWID.
			 */
			private void saveAshwid () {
				String ashwid = valueEditor.getText().toString();
				
				// Whitespace-only input clears the ASHWID instead of saving it.
				if (ashwid != null && ashwid.trim().length() > 0) {
					try {
						// Format checks are left to setWindowsAshwid, which signals bad input with
						// IllegalArgumentException.
						_Development.setWindowsAshwid(ashwid, getContext());
						managerDirectory.showToast("Windows ASHWID has been saved.");
						valueEditor.setTextColor(Color.BLACK);
						clearButton.setEnabled(true);
						saveButton.setEnabled(false);
					} catch (IllegalArgumentException e) {
						managerDirectory.showToast("Error: " + e.getMessage());
						valueEditor.setTextColor(Color.RED);
						clearButton.setEnabled(true);
						saveButton.setEnabled(true);
					}
				} else {
					_Development.clearWindowsAshwid(getContext());
					managerDirectory.showToast("Windows ASHWID has been cleared.");
					valueEditor.setTextColor(Color.BLACK);
					clearButton.setEnabled(false);
					saveButton.setEnabled(false);
				}
			}
			
			/**
			 * Builds the layout.
			 *
			 * @return This instance
			 */
			private WindowsAshwidView buildLayout () {
				setOrientation(LinearLayout.VERTICAL);
				setLayoutParams(View.this.createLayoutParams(0, 10, 0, 0));
				
				TextView headerLabel = new TextView(getContext());
				headerLabel.setText("Windows ASHWID (base 64)");
				addView(headerLabel);

				addView(valueEditor);
				
				LinearLayout buttonLayout = createButtonRow();
				buttonLayout.addView(clearButton);
				clearButton.setText("Clear ASHWID");
				buttonLayout.addView(saveButton);
				saveButton.setText("Save ASHWID");
				addView(buttonLayout);
				
				return this;
			}
			
			/**
			 * Creates a button row.
			 * 
			 * @return A newly created row
			 */
			private LinearLayout createButtonRow () {
				LinearLayout row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
				
				return row;
			}
			
			/**
			 * Attach the listeners.
			 */
			public void attachListeners () {
				valueEditor.addTextChangedListener(new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						enableSave();
					}
				});
				
				clearButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						clearAshwid();
					}
				});
				
				saveButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v) {
						saveAshwid();
					}
				});
			}
		}
	}
}
