package unnamed;

import com.dorbetra.lmclientlibrary.android.EnforcementManager;
import com.dorbetra.lmclientlibrary.android.exceptions.FileException;
import com.dorbetra.lmclientlibrary.android.exceptions.ValidationException;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationGroup;
import com.dorbetra.lmclientlibrary.android.model.ServiceInformationItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the service information groups and gives typed access to their
 * values.
 */
public class ServiceInfoStore extends AppAccess {

	/**
	 * Holds this class's log tag.
	 */
	private static final String logTag = ConversationButtonStore.class.getName();

	/**
	 * Stored groups. They are always in sync with the filesystem (if the store
	 * is loaded).
	 */
	private final List groups = new ArrayList();

	/**
	 * This instance is refilled in place by buildInformations and added to the list whenever no
	 * stored "basic" group loads, so the list may hold this very object.
	 */
	private final ServiceInformationGroup basicGroup = new ServiceInformationGroup(
			"basic", 0, new ArrayList(6));

	/**
	 * Shared by all instances and created lazily on first parse.
	 */
	private static ServiceInformationGroup.ServiceInformationGroupParser groupBuilder;

	/**
	 * Whether the informations have been loaded from the filesystem.
	 */
	private boolean groupsLoaded = false;

	/**
	 * Computes a license remaining days result for a given license.
	 * 
	 * @param scl
	 *            The client license.
	 * @return Zero if not active, -1 for unlimited, non-zero for limited
	 *         licenses.
	 */
	private Integer computeRemainingDays(License scl) {
		// only a license with status 1 has remaining days
		if (scl.getStatus() != 1) {
			// Any status other than 1 gives 0, the same value daysUntil gives for a date already
			// past.
			return 0;
		}

		// if there is a recurrent subscription, use its billing period
		if (scl.getProductDefinition().getType() == 2) {
			// For product type 2 the billing period end wins; if that item is missing or
			// unparseable, the expiration date is used instead.
			Integer billingRemainingDays = billingRemainingDays();
			if (billingRemainingDays != null) {
				return billingRemainingDays;
			}
		}

		// otherwise compute it from expiration date
		Date expirationDate = scl.getExpirationDate();
		// No expiration date means unlimited, reported as -1.
		return expirationDate == null ? -1 : daysUntil(expirationDate);
	}

	/**
	 * Computes the days until the given date, ceiled, for effective time.
	 * Returns zero if the end date is in the past.
	 * 
	 * @param endDate
	 *            The date to get days until from.
	 * @return The number of days until the date.
	 */
	private Integer daysUntil(Date endDate) {
		long endMillis = endDate.getTime();

		// use adjusted server time
		Calendar calendar = Calendar.getInstance();
		// Server-corrected time never runs behind the stored server time, so setting the device
		// clock back adds no days.
		calendar.setTime(getManagers().getTimeManager().getCurrentTime());

		// if expired, return zero
		long millis = endMillis - calendar.getTimeInMillis();
		// Checked against the exact time before aligning: an end earlier today counts as expired,
		// although aligning to midnight would leave a positive difference.
		if (millis <= 0L) {
			return 0;
		}

		// set to midnight and remove any partial day
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		// compute with aligned dates
		long diffMillis = endMillis - calendar.getTimeInMillis();
		double days = diffMillis / (1000.0 * 60.0 * 60.0 * 24.0);
		return (int) Math.ceil(days);
	}

	/**
	 * Transforms the given value into a string value.
	 * 
	 * @param sii
	 *            The service information item.
	 * @return The string value.
	 */
	private String stringValue(ServiceInformationItem sii) {
		// Only items with isString true yield a value; other items give null, not their raw text.
		return sii == null || sii.isString() == false ? null : sii
				.getDataValue();
	}

	/**
	 * Placeholder items with labels and order but no values, used when there is no license or no
	 * rights object.
	 */
	private void addLicenseItems(List infos) {
		ServiceInformationItem licenseCode = new ServiceInformationItem(
				"license.code",
				translate("manage_license_license_code|License Code"), null,
				null, 30);
		ServiceInformationItem activationCode = new ServiceInformationItem(
				"license.activationCode",
				translate("manage_license_activation_code|Activation Code"),
				null, null, 35);
		ServiceInformationItem licenseStatus = new ServiceInformationItem(
				"license.status", translate("manage_license_state|State"),
				null, null, 40);
		ServiceInformationItem licenseCreationDate = new ServiceInformationItem(
				"license.creationDate",
				translate("manage_license_creation_date|Creation Date"),
				"timestamp", null, 50);
		ServiceInformationItem licenseActivationDate = new ServiceInformationItem(
				"license.activationDate",
				translate("manage_license_activation_date|Activation Date"),
				"timestamp", null, 60);
		ServiceInformationItem licenseExpirationDate = new ServiceInformationItem(
				"license.expirationDate",
				translate("manage_license_expiration_date|Valid Until"),
				"timestamp", null, 70);
		infos.add(licenseCode);
		infos.add(activationCode);
		infos.add(licenseStatus);
		infos.add(licenseCreationDate);
		infos.add(licenseActivationDate);
		infos.add(licenseExpirationDate);
	}

	/**
	 * Transforms the given value into a boolean value.
	 * 
	 * @param sii
	 *            The service information item.
	 * @return The boolean value.
	 */
	private Boolean booleanValue(ServiceInformationItem sii) {
		// Boolean.parseBoolean gives false for any text other than "true" in any case, so a
		// malformed value reads as false, not null.
		return sii == null || sii.getDataValue() == null
				|| !"boolean".equalsIgnoreCase(sii.getDataType()) ? null
				: Boolean.parseBoolean(sii.getDataValue());
	}

	private static String groupStorageKey(ServiceInformationGroup group) {
		// Must keep the "service_info_" prefix that loadGroups lists by. Titles differing only in
		// case get different keys, while lookups ignore case.
		return "service_info_" + group.getTitle();
	}

	/**
	 * Transforms the given value into an integer value.
	 * 
	 * @param sii
	 *            The service information item.
	 * @return The integer value.
	 */
	private Integer integerValue(ServiceInformationItem sii) {
		if (sii == null || sii.getDataValue() == null
				|| !"integer".equalsIgnoreCase(sii.getDataType())) {
			return null;
		}

		try {
			// Non-numeric or out-of-int-range text gives null.
			return Integer.parseInt(sii.getDataValue());
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	private static ServiceInformationGroup.ServiceInformationGroupParser groupBuilder() {
		if (groupBuilder == null) {
			groupBuilder = new ServiceInformationGroup.ServiceInformationGroupParser();
		}
		return groupBuilder;
	}

	/**
	 * Transforms the given value into a date value.
	 * 
	 * @param sii
	 *            The service information item.
	 * @return The date value.
	 */
	private Date dateValue(ServiceInformationItem sii) {
		if (sii == null || sii.getDataValue() == null
				|| !"timestamp".equalsIgnoreCase(sii.getDataType())) {
			return null;
		}

		try {
			// The value is epoch milliseconds, as buildInformations writes with
			// Long.toString(getTime()).
			return new Date(Long.valueOf(sii.getDataValue()));
		} catch (NumberFormatException nfe) {
			return null;
		}
	}

	/**
	 * Returns the remaining days of a subscription from its billing period.
	 * 
	 * @return Null if there is no billing period end or if the date can not be
	 *         parsed.
	 */
	private Integer billingRemainingDays() {
		// findItem loads the groups on first use.
		final ServiceInformationItem item = findItem("subscription.billingPeriodEnd");
		if (item != null && item.getDataValue() != null
				&& "timestamp".equalsIgnoreCase(item.getDataType())) {
			try {
				// Unparseable text gives null, so computeRemainingDays falls back to the
				// expiration date.
				return daysUntil(new Date(Long.valueOf(item.getDataValue())));
			} catch (NumberFormatException nfe) {
				return null;
			}
		}

		return null;
	}

	/**
	 * Ensures that the groups are loaded.
	 */
	private void ensureLoaded() {
		// Load before build: buildInformations fills basicGroup, which loadGroups may have just
		// added. The flag is set only after both succeed, so a throw means the next call retries.
		if (!groupsLoaded) {
			loadGroups();
			buildInformations();
			groupsLoaded = true;
		}
	}

	/**
	 * Loads the information groups from disk.
	 */
	private void loadGroups() {
		synchronized (groups) {
			groups.clear();
			boolean foundBasic = false;
			FileRegistry fr = getManagers().getFileManager();
			List<String> keys = fr.listKeys("service_info_");
			for (String key : keys) {
				try {
					// Entries that fail to read or parse are skipped and left on disk; the other
					// groups still load.
					ServiceInformationGroup group = (ServiceInformationGroup) XmlUtil
							.parseBytes(fr.readBytes(key), groupBuilder());
					groups.add(group);
					if ("basic".equalsIgnoreCase(group.getTitle())) {
						foundBasic = true;
					}
				}
				// cannot load the service info, might no longer be an xml or
				// the format may be outdated
				catch (IOException exception) {
				} catch (ValidationException exception) {
				} catch (FileException exception) {
				}
			}

			// Guarantees an in-memory "basic" group; a stored basic group takes its place if one
			// loaded.
			if (!foundBasic) {
				groups.add(basicGroup);
			}
			// The list is kept in natural group order after every change; findItem searches in
			// this order.
			Collections.sort(groups);
		}
	}

	/**
	 * Finds the group with the given name.
	 * 
	 * @param name
	 *            The group name.
	 * @return The group or null if not found.
	 */
	private ServiceInformationGroup findGroup(final String name) {
		// Neither loads nor locks; the callers here call it inside synchronized(groups) after
		// ensureLoaded.
		for (Iterator it = groups.iterator(); it.hasNext();) {
			ServiceInformationGroup group = (ServiceInformationGroup) it.next();
			if (group.getTitle().equalsIgnoreCase(name)) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Finds the information with the given key.
	 * 
	 * @param key
	 *            The information key.
	 * @return The information or null if not found.
	 */
	private ServiceInformationItem findItem(final String key) {
		// The first item whose name matches, ignoring case, wins, so a key present in several
		// groups resolves to the earliest group in sort order.
		ensureLoaded();

		for (Iterator itg = groups.iterator(); itg.hasNext();) {
			ServiceInformationGroup group = (ServiceInformationGroup) itg.next();

			for (Iterator iti = group.getInformations().iterator(); iti
					.hasNext();) {
				ServiceInformationItem item = (ServiceInformationItem) iti
						.next();
				if (item.getName().equalsIgnoreCase(key)) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Removes a group if it exists.
	 * 
	 * @param name
	 *            The group name.
	 */
	private void removeGroup(String name) {
		// Removes only the first title match, ignoring case.
		for (Iterator it = groups.iterator(); it.hasNext();) {
			ServiceInformationGroup group = (ServiceInformationGroup) it.next();
			if (group.getTitle().equalsIgnoreCase(name)) {
				it.remove();
				break;
			}
		}
	}

	/**
	 * Deletes the stored groups from disk and memory. The basic group stays in
	 * memory.
	 * 
	 * @return True if successful.
	 */
	public boolean saveAll() {
		ensureLoaded();

		synchronized (groups) {
			// iterative to remove as we go if deletions are successful

			FileRegistry fr = getManagers().getFileManager();
			for (Iterator it = groups.iterator(); it.hasNext();) {
				ServiceInformationGroup group = (ServiceInformationGroup) it
						.next();
				String key = groupStorageKey(group);

				// A basic group with no stored entry is only the in-memory default, so it is
				// neither deleted nor removed.
				if ("basic".equalsIgnoreCase(group.getTitle())
						&& !fr.hasEntry(key)) {
					continue;
				}

				if (!fr.deleteEntry(key)) {
					// Stops at the first failed deletion: groups already deleted stay removed, the
					// rest stay on disk and in memory, and the list is not re-sorted.
					return false;
				}
				// Removing through the iterator keeps the loop valid while the list shrinks.
				it.remove();
			}

			// Restores a basic group when a stored one was deleted above.
			if (this.findGroup("basic") == null) {
				groups.add(basicGroup);
			}

			Collections.sort(groups);
			return true;
		}
	}

	/**
	 * Persists a new or updated group.
	 * 
	 * @param group
	 *            The group to persist.
	 * @return True if successful.
	 */
	public boolean save(ServiceInformationGroup group) {
		ensureLoaded();

		String key = groupStorageKey(group);
		try {
			synchronized (groups) {
				// Serializing and writing happen before the in-memory swap, so a failure leaves
				// the list unchanged and returns false.
				byte[] parsedGroup = XmlUtil.toBytes(group);
				getManagers().getFileManager().writeBytes(key, parsedGroup);
				// Replaces any group whose title matches ignoring case.
				removeGroup(group.getTitle());
				groups.add(group);
				Collections.sort(groups);
			}

			// Runs outside the lock and only after a successful write.
			getManagers().getPropertyStore().invalidate();

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes a group if it exists on disk and in memory.
	 * 
	 * @param name
	 *            The group name.
	 * @return True if successful.
	 */
	public boolean deleteGroup(String name) {
		ensureLoaded();

		synchronized (groups) {
			ServiceInformationGroup group = findGroup(name);
			if (group != null) {

				FileRegistry fr = getManagers().getFileManager();
				String key = groupStorageKey(group);

				// The disk entry is deleted only if it exists, so an in-memory-only group is just
				// dropped from the list. An unknown name returns true.
				if (fr.hasEntry(key)) {
					if (!fr.deleteEntry(key))
						return false;
				}
				groups.remove(group);
			}
		}

		return true;
	}

	/**
	 * Returns the flow URL for the flow with the given type or constructs a
	 * default flow.
	 * 
	 * @param type
	 *            The flow type.
	 * @return The flow URL.
	 */
	public String getFlowUrl(String type) {
		String url = lookupFlow(type);
		// Falls back to the dispatcher URL when no "flow.<type>" item exists; the type is appended
		// without encoding.
		return url == null ? UrlBuilder
				.forEndpoint().appendSegment(
						"cl/flowDispatcher.do?action=" + type)
				.toString() : url;
	}

	/**
	 * Builds the informations.
	 * 
	 */
	public void buildInformations() {

		// builds simple version information items with library version,
		// environment and always-available license information
		// get the basic group
		final List<ServiceInformationItem> infoItems = basicGroup
				.getInformations();
		// Cleared and refilled in place, so the instance already in the groups list shows the
		// current license.
		infoItems.clear();

		EnforcementManager manager = getManagers().getEnforcementManager();

		// add the version of the used library
		ServiceInformationItem versionItem = new ServiceInformationItem(
				"version",
				translate("manage_license_version|Version"), null, "2.0, rn/a",
				10);

		// add the environment host
		ServiceInformationItem environmentItem = new ServiceInformationItem(
				"environment",
				translate("manage_license_environment|Environment"), null, manager
						.getEndPointUrl().getHost(), 20);

		// add the version of the used library to the group
		infoItems.add(versionItem);

		// add the environment to the group
		infoItems.add(environmentItem);

		LicenseStore licenseStore = getManagers().getRightsManager();
		if (!licenseStore.hasRightsObject()) {
			// with no license, add the license items without values
			addLicenseItems(infoItems);
		} else {
			RightsObject licenseMatch = licenseStore.getRightsObject();
			if (licenseMatch == null) {
				addLicenseItems(infoItems);
			} else {
				// For product type 2 only the version and environment items remain.
				License license = licenseMatch.getLicense();

				// product type 2 gets no license items here
				if (license.getProductDefinition().getType() != 2) {
					// add the license identifier to the group
					ServiceInformationItem licenseCode = new ServiceInformationItem(
							"license.code",
							translate("manage_license_license_code|License Code"),
							null, license.getId().toString(), 30);

					// add the the license activation code to the group
					ServiceInformationItem activationCode = new ServiceInformationItem(
							"license.activationCode",
							translate("manage_license_activation_code|Activation Code"),
							null, license.getActivationCode(), 35);

					// compute the effective status
					Date effectiveTime = getManagers().getTimeManager().getCurrentTime();
					// The status shown is fixed when built; getInteger("license.status")
					// recomputes it on every call.
					int licStatus = license.getEffectiveStatus(effectiveTime,
							licenseMatch.getPolicy());
					String statusString = Messages.licenseStateLabel(
							getApplicationContext(), licStatus);

					// add the status to the group
					ServiceInformationItem licenseStatus = new ServiceInformationItem(
							"license.status",
							translate("manage_license_state|State"), null,
							statusString, 40);

					// add the creation date to the group
					String creationDate = license.getCreationDate() == null ? null
							: Long.toString(license.getCreationDate()
									.getTime());
					ServiceInformationItem licenseCreationDate = new ServiceInformationItem(
							"license.creationDate",
							translate("manage_license_creation_date|Creation Date"),
							"timestamp", creationDate, 50);

					// add the activation date to the group
					String activationDate = license.getActivationDate() == null ? null
							: Long.toString(license.getActivationDate()
									.getTime());
					ServiceInformationItem licenseActivationDate = new ServiceInformationItem(
							"license.activationDate",
							translate("manage_license_activation_date|Activation Date"),
							"timestamp", activationDate, 50);

					// add the expiration date, if any
					String expirationDate = license.getExpirationDate() == null ? null
							: Long.toString(license.getExpirationDate()
									.getTime());
					ServiceInformationItem licenseExpirationDate = new ServiceInformationItem(
							"license.expirationDate",
							translate("manage_license_expiration_date|Valid Until"),
							"timestamp", expirationDate, 60);

					infoItems.add(licenseCode);
					infoItems.add(activationCode);
					infoItems.add(licenseStatus);
					infoItems.add(licenseCreationDate);
					infoItems.add(licenseActivationDate);
					infoItems.add(licenseExpirationDate);
				}
			}
		}
	}

	/**
	 * Looks up the flow URL corresponding to the given flow type.
	 * 
	 * @param type
	 *            The flow type.
	 * @return The flow URL.
	 */
	protected String lookupFlow(String type) {
		// Flows are string items named "flow." followed by the type.
		return getValue("flow." + type);
	}

	/*
	 * Getters
	 */
	/**
	 * Returns the informations.
	 * 
	 * @return The informations.
	 */
	public List getGroups() {
		ensureLoaded();

		synchronized (groups) {
			// A read-only view over the live list: later saves and deletes show through it, and
			// iterating it does not take the lock.
			return Collections.unmodifiableList(groups);
		}
	}

	/**
	 * Gets a information value.
	 * 
	 * @param key
	 *            The information key.
	 * @return The information value.
	 */
	public String getValue(String key) {

		RightsObject ro = this.getManagers().getRightsManager().getRightsObject();

		if ("library.release".equalsIgnoreCase(key)) {
			// Library keys return fixed values even with no rights object.
			return "2.4.1";
		} else if ("library.revision".equalsIgnoreCase(key)) {
			return "n/a";
		} else if ("library.version".equalsIgnoreCase(key)) {
			return "2.0";
		} else {

			// Without a rights object every other key returns null, even if a stored item exists.
			if (ro == null) {
				return null;
			}

			// These keys come from the license, not from stored items.
			if ("product.name".equalsIgnoreCase(key)) {
				return ro.getLicense().getProductDefinition().getName();
			}

			else if ("product.description".equalsIgnoreCase(key)) {
				return ro.getLicense().getProductDefinition().getDescription();
			}

			else if ("license.activationCode".equalsIgnoreCase(key)) {
				return ro.getLicense().getActivationCode();
			}

			else {
				ServiceInformationItem sii = findItem(key);
				return stringValue(sii);
			}
		}
	}

	/**
	 * Gets a information value.
	 * 
	 * @param key
	 *            The information key.
	 * @return The information value.
	 */
	public Boolean getBoolean(String key) {
		RightsObject ro = this.getManagers().getRightsManager().getRightsObject();

		// As in getValue, no rights object means null for every key.
		if (ro == null) {
			return null;
		} else {
			ServiceInformationItem sii = findItem(key);
			return booleanValue(sii);
		}
	}

	public Integer getInteger(String key) {
		RightsObject ro = this.getManagers().getRightsManager().getRightsObject();

		if (ro == null) {
			return null;
		}

		// compute remaining days
		else if ("license.remainingDays".equalsIgnoreCase(key)) {
			// Computed keys are read from the license on each call; all other keys fall through to
			// stored items.
			return computeRemainingDays(ro.getLicense());
		}

		// status
		else if ("license.status".equalsIgnoreCase(key)) {
			// compute the effective status
			Date effectiveTime = getManagers().getTimeManager().getCurrentTime();
			return ro.getLicense().getEffectiveStatus(effectiveTime,
					ro.getPolicy());
		}

		// product type
		else if ("product.type".equalsIgnoreCase(key)) {
			return ro.getLicense().getProductDefinition().getType();
		}

		else {
			ServiceInformationItem sii = findItem(key);
			return integerValue(sii);
		}
	}

	public Date getDate(String key) {
		RightsObject ro = this.getManagers().getRightsManager().getRightsObject();

		if (ro == null) {
			return null;
		}

		else if ("license.creationDate".equalsIgnoreCase(key)) {
			// License dates come from the license object, not from stored items of the same name.
			return ro.getLicense().getCreationDate();
		} else if ("license.expirationDate".equalsIgnoreCase(key)) {
			return ro.getLicense().getExpirationDate();
		} else if ("license.activationDate".equalsIgnoreCase(key)) {
			return ro.getLicense().getActivationDate();
		} else {
			ServiceInformationItem sii = findItem(key);
			return dateValue(sii);
		}
	}

}
