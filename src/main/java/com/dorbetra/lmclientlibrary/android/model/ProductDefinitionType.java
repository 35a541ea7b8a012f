package com.dorbetra.lmclientlibrary.android.model;

import com.dorbetra.lmclientlibrary.android.IExposed;

/**
 * This class provides methods to check product definition types.
 * 
 */
public final class ProductDefinitionType implements IExposed {
    /**
     * Valid types form the contiguous range FIXED to TRIAL, which validate checks by bounds only,
     * so a new type must extend the range. UNKNOWN lies outside it and fails validate.
     */
    public static final int FIXED = 1;
    public static final int MANAGED = 2;
    public static final int PERPETUAL = 3;
    public static final int TRIAL = 4;
    public static final int UNKNOWN = -1;

    /**
     * Private constructor; the class only has static members.
     */
    private ProductDefinitionType() {
    }

    /**
     * Parses the product definition type from its value in XML form.
     *
     * @param xmlValue The product definition type in XML form.
     *
     * @return An integer constant associated with the product definition type
     * (e.g. a value of one of the ProductDefinitionType class constants).
     */
    public static int fromXML(String xmlValue) {
        int result;

        // Matching ignores case, so "Trial" gives TRIAL. Null or any other text throws
        // IllegalArgumentException, so UNKNOWN is never returned here.
        if ("fixed".equalsIgnoreCase(xmlValue)) {
            result = FIXED;

        } else if ("managed".equalsIgnoreCase(xmlValue)) {
            result = MANAGED;

        } else if ("perpetual".equalsIgnoreCase(xmlValue)) {
            result = PERPETUAL;

        } else if ("trial".equalsIgnoreCase(xmlValue)) {
            result = TRIAL;

        } else {
            throw new IllegalArgumentException("Product definition type must be one of " +
                "fixed, managed, perpetual or trial, got '" + xmlValue + "'"); 
        }

        return result;
    }

    /**
     * Returns a textual representation of the given type.
     *
     * @param type The type for which we want to get a textual representation.
     *
     * @return A textual representation of the given type.
     */
    public static String toString(int type) {
        String result;

        switch (type) {
            case FIXED:
                result = "FIXED";
                break;

            case MANAGED:
                result = "MANAGED";
                break;

            case PERPETUAL:
                result = "PERPETUAL";
                break;

            case TRIAL:
                result = "TRIAL";
                break;

            default:
                // Any value other than the four types, UNKNOWN included, prints as UNKNOWN.
                result = "UNKNOWN";
        }

        return result;
    }

    /**
     * Checks wether an integer value is a valid indicator of product
     * definition type.
     *
     * @param type The type to be checked.
     */
    public static void validate(int type) {
        // Range check only. For example, 0 and 5 throw IllegalArgumentException.
        if (type < FIXED || type > TRIAL) {
            throw new IllegalArgumentException("Product definition type must be one of " +
                "fixed, managed, perpetual or trial, got '" + type + "'");
        }
    }
}
