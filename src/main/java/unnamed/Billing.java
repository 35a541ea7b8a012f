package unnamed;

/**
 * Holds the billing response codes and purchase states; both enums are static, so they are used
 * without a Billing instance.
 */
public class Billing {
	/**
	 * Starts at -1. It is public and static, so every caller reads and overwrites the same single
	 * value.
	 */
	public static long lastRequestId = -1;
	
    // Billing response codes.
    public static enum ResponseCode{ 
    	/**
    	 * Success: the order has been placed.
    	 */
        RESULT_OK,

        /**
         * The user canceled the purchase.
         */
        RESULT_USER_CANCELED,

        /**
         * Billing service can temporary unavailable.
         */
        RESULT_SERVICE_UNAVAILABLE,

        /**
         * Billing is not available.
         */
        RESULT_BILLING_UNAVAILABLE,

        /**
         * Selected product is not available.
         */
        RESULT_ITEM_UNAVAILABLE,

        /**
         * The store operation failed.
         */
        RESULT_STORE_FAILED,

        /**
         * Error when developer provided wrong or uncorrectly formatted data.
         */
        RESULT_DEVELOPER_ERROR,

        /**
         * An internal error occurred to the billing service.
         */
        RESULT_ERROR,
        
    };
    
    // Purchase states.
    public static enum PurchaseState{
        // The item was purchased.
        PURCHASED,

        // Purchase process failed or was cancelled
        CANCELED,

        // The purchase was refunded.
        REFUNDED;
    }
    
    public Billing() {
    }
}
