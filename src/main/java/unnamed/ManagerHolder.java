package unnamed;

/**
 * Holds the manager directory used globally.
 */
public final class ManagerHolder {
	private static ManagerHub manager;
	private static final String TAG = ManagerHolder.class.getName();

	/**
	 * Gets the manager directory.
	 * @return the current manager directory, or null if not set
	 */
	public static ManagerHub getManager() {
		// Null until setManager() is called; null arguments are rejected, so once set it stays
		// non-null.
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
		ManagerHolder.manager = manager;
	}

}
