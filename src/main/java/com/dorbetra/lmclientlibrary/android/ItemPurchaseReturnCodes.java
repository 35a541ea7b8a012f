package com.dorbetra.lmclientlibrary.android;

/**
 * A class holding possible error codes for the item purchase flow.
 */
public final class ItemPurchaseReturnCodes implements IExposed {
    /** The item purchase flow was canceled by the user. */
    public static final int FLOW_CANCELED_BY_USER = 200;

    /** Another item purchase flow has already been started. */
    public static final int FLOW_ALREADY_IN_PROGRESS = 201;
    
    /**
     * Generic connection error.
     */
    public static final int GENERAL_CONNECTION_ERROR = 100;
    
    /** Generic authentication error. */
    public static final int GENERAL_AUTHENTICATION_ERROR = 101;
    
    /**
     * Generic internal server error.
     * The error type is embedded within the enforcement event in the
     * resulting interruption.
     */
    public static final int GENERAL_INTERNAL_SERVER_ERROR = 102;
    
    /**
     * Generic client library error.
     */
    public static final int GENERAL_CLIENT_LIBRARY_ERROR = 103;
    
    /**
     * Holds only constants and is never instantiated. Codes 100–103 are general failures and
     * 200–201 concern the flow itself.
     */
    private ItemPurchaseReturnCodes() {
    }
}
