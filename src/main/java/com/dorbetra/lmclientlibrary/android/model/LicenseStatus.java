package com.dorbetra.lmclientlibrary.android.model;

import com.dorbetra.lmclientlibrary.android.IExposed;

/**
 * This class provides methods to check license status validity.
 * 
 */
public final class LicenseStatus implements IExposed {
    /**
     * Valid statuses form the contiguous range ACTIVE to EXPIRED, and validate checks only those
     * bounds, so a new status must extend the range. UNKNOWN lies outside it and fails validate.
     */
    public static final int ACTIVE = 1;
    public static final int INACTIVE = 2;
    public static final int REVOKED = 3;
    public static final int EXPIRED = 4;
    public static final int UNKNOWN = -1;

    /**
     * Private constructor; the class only has static members.
     */
    private LicenseStatus() {
    }

    /**
     * Parses the license status from its value in XML form.
     *
     * @param xmlValue The license status in XML form.
     *
     * @return An integer constant associated with the license status
     * (e.g. a value of one of the LicenseStatus class constants).
     * @exception IllegalArgumentException When parsing fails
     */
    public static int fromXML(String xmlValue) {
        int result;

        // Matching ignores case, so "Active" and "ACTIVE" both give ACTIVE. Null or any other text
        // throws IllegalArgumentException, so UNKNOWN is never returned here.
        if ("active".equalsIgnoreCase(xmlValue)) {
            result = LicenseStatus.ACTIVE;

        } else if ("inactive".equalsIgnoreCase(xmlValue)) {
            result = LicenseStatus.INACTIVE;

        } else if ("revoked".equalsIgnoreCase(xmlValue)) {
            result = LicenseStatus.REVOKED;

        } else if ("expired".equalsIgnoreCase(xmlValue)) {
            result = LicenseStatus.EXPIRED;

        } else {
            throw new IllegalArgumentException("License status must be one of " +
                "active, inactive, revoked or expired, got '" + xmlValue + "'"); 
        }

        return result;
    }

    /**
     * Returns a textual representation of the given status.
     *
     * @param status The status for which we want to get a textual representation.
     *
     * @return A textual representation of the given status.
     */
    public static String toString(int status) {
        String result;

        switch (status) {
            case LicenseStatus.ACTIVE:
                result = "ACTIVE";
                break;

            case LicenseStatus.INACTIVE:
                result = "INACTIVE";
                break;

            case LicenseStatus.REVOKED:
                result = "REVOKED";
                break;

            case LicenseStatus.EXPIRED:
                result = "EXPIRED";
                break;

            default:
                // Any value other than the four statuses, UNKNOWN included, prints as UNKNOWN.
                result = "UNKNOWN";
                break;
        }

        return result;
    }

    /**
     * Checks wether an integer value is a valid indicator of license status.
     *
     * @param status The status to be checked.
     *
     * @exception IllegalArgumentException When the status is invalid.
     */
    public static void validate(int status) {
        // Range check only. For example, 0 and 5 throw, while every value from 1 to 4 passes.
        if (status < ACTIVE || status > EXPIRED) {
            throw new IllegalArgumentException("License status must be one of " +
                "active, inactive, revoked or expired, got '" + status + "'");
        }
    }
}
