/*
 * Holds an integer event type fixed at construction and maps it back to the name of its constant
 * for tracing. The error constants are negative and grouped by thousands (server, client request,
 * rights object); the others are positive and grouped by ten thousands (enforcement, client,
 * conversation, purchase). toConstantName feeds both toString and describe, and getDescription
 * builds on describe. Subclasses may override isError and getDescription, and can reuse describe
 * because it is protected static.
 */
package com.dorbetra.lmclientlibrary.android;

/**
 * An event proceeding from the enforcement engine.
 * Events have a type. This type can be converted to a String to help debugging/tracing.
 * Events may or may not contain more detailed information and may also be successes
 * or failures.
 *
 */
public class EnforcementEvent implements IExposed {

   // Server errors
   public static final int ERROR_SERVER_UNEXPECTED_HTTP_STATUS = -2000;
   public static final int ERROR_SERVER_RESPONSE_MALFORMED = -2001;
   public static final int ERROR_SERVER_RESPONSE_INVALID = -2002;
   public static final int ERROR_SERVER_NOT_FOUND = -2003;
   public static final int ERROR_SERVER_TIMEOUT = -2004;
   public static final int ERROR_SERVER_IO_OR_PROTOCOL = -2005;
   public static final int ERROR_SERVER_CONNECTION_TIMEOUT = -2006;
   public static final int ERROR_SERVER_SOCKET_TIMEOUT = -2007;


   // Other errors
   public static final int ERROR_UNEXPECTED = -1;
   public static final int ERROR_CLIENT_REQUEST_DATA_INVALID = -1000;
   public static final int ERROR_CLIENT_REQUEST_URI_OR_PARAMETERS_INVALID = -1001;

   // Rights object errors
   public static final int ERROR_INVALID_RIGHTS_OBJECT = -10150;

   // Enforcement events
   public static final int ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED = 10100;
   public static final int ENFORCEMENT_BLOCKING_CONVERSATION = 10200;
   public static final int ENFORCEMENT_LICENSE_REVOKED = 10300;
   public static final int ENFORCEMENT_LICENSE_INACTIVE = 10400;
   public static final int ENFORCEMENT_LICENSE_EXPIRED = 10500;
   public static final int ENFORCEMENT_PERMISSION_DENIED = 10600;
   public static final int ENFORCEMENT_PERMISSION_RESTRICTED = 10700;
   public static final int ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED = 10800;
   public static final int ENFORCEMENT_PERMISSION_GRANTED = 11000;

   // Client events
   public static final int USER_REFUSED_LICENSE_MANAGEMENT = 20100;
   public static final int INITIATING_LICENSE_MANAGEMENT = 20400;
   public static final int INITIATING_SERVER_FLOW = 20500;
   public static final int INITIATING_BLOCKING_CONVERSATION = 20600;
   public static final int NO_USER_INTERACTION = 20700;

   // Conversation events
   public static final int CONVERSATION_STARTING = 30100;
   public static final int CONVERSATION_ALREADY_IN_PROGRESS = 30200;
   public static final int CONVERSATION_DOWNLOAD_START = 30300;
   public static final int CONVERSATION_DOWNLOAD_END = 30400;
   public static final int CONVERSATION_STEP_FORM = 30500;
   public static final int CONVERSATION_STEP_ACTIONS = 30600;
   public static final int CONVERSATION_ENDING = 30700;

   // Purchase events
   public static final int ITEM_PURCHASE_COMPLETE = 40100;

   private static final String CLASS_NAME = EnforcementEvent.class.getName();
   /**
    * Set once in the constructor; compared by isType and isPermissionGranted and turned into a
    * name for descriptions. Any int is accepted, including values that match no constant.
    */
   private final int type;


   /**
    * Protected, so events are created only by subclasses or by classes in this package, which give
    * the type as one of the constants above or any other int.
    */
   protected EnforcementEvent(int type) {
      this.type = type;
   }

   /**
    * Maps each known constant to its own identifier. It is private and static, so the method of
    * the same name in EnforcementHttpErrorEvent does not override it; the two are unrelated.
    */
   private static String toConstantName(int type) {
      switch (type) {

          // Server errors
          case ERROR_SERVER_UNEXPECTED_HTTP_STATUS: return "ERROR_SERVER_UNEXPECTED_HTTP_STATUS";
          case ERROR_SERVER_RESPONSE_MALFORMED: return "ERROR_SERVER_RESPONSE_MALFORMED";
          case ERROR_SERVER_RESPONSE_INVALID: return "ERROR_SERVER_RESPONSE_INVALID";
          case ERROR_SERVER_NOT_FOUND: return "ERROR_SERVER_NOT_FOUND";
          case ERROR_SERVER_TIMEOUT: return "ERROR_SERVER_TIMEOUT";
          case ERROR_SERVER_IO_OR_PROTOCOL: return "ERROR_SERVER_IO_OR_PROTOCOL";
          case ERROR_SERVER_CONNECTION_TIMEOUT: return "ERROR_SERVER_CONNECTION_TIMEOUT";
          case ERROR_SERVER_SOCKET_TIMEOUT: return "ERROR_SERVER_SOCKET_TIMEOUT";


          // Other errors
          case ERROR_UNEXPECTED: return "ERROR_UNEXPECTED";
          case ERROR_CLIENT_REQUEST_DATA_INVALID: return "ERROR_CLIENT_REQUEST_DATA_INVALID";
          case ERROR_CLIENT_REQUEST_URI_OR_PARAMETERS_INVALID: return "ERROR_CLIENT_REQUEST_URI_OR_PARAMETERS_INVALID";

          // Rights object errors
          case ERROR_INVALID_RIGHTS_OBJECT: return "ERROR_INVALID_RIGHTS_OBJECT";

          // Enforcement events
          case ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED: return "ENFORCEMENT_NO_RIGHTS_OBJECT_INSTALLED";
          case ENFORCEMENT_BLOCKING_CONVERSATION: return "ENFORCEMENT_BLOCKING_CONVERSATION";
          case ENFORCEMENT_LICENSE_REVOKED: return "ENFORCEMENT_LICENSE_REVOKED";
          case ENFORCEMENT_LICENSE_INACTIVE: return "ENFORCEMENT_LICENSE_INACTIVE";
          case ENFORCEMENT_LICENSE_EXPIRED: return "ENFORCEMENT_LICENSE_EXPIRED";
          case ENFORCEMENT_PERMISSION_DENIED: return "ENFORCEMENT_PERMISSION_DENIED";
          case ENFORCEMENT_PERMISSION_RESTRICTED: return "ENFORCEMENT_PERMISSION_RESTRICTED";
          case ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED: return "ENFORCEMENT_POLICY_MAX_OFFLINE_TIME_EXCEEDED";
          case ENFORCEMENT_PERMISSION_GRANTED: return "ENFORCEMENT_PERMISSION_GRANTED";

          // Client events types
          case USER_REFUSED_LICENSE_MANAGEMENT: return "USER_REFUSED_LICENSE_MANAGEMENT";
          case INITIATING_LICENSE_MANAGEMENT: return "INITIATING_LICENSE_MANAGEMENT";
          case INITIATING_SERVER_FLOW: return "INITIATING_SERVER_FLOW";
          case INITIATING_BLOCKING_CONVERSATION: return "INITIATING_BLOCKING_CONVERSATION";
          case NO_USER_INTERACTION: return "NO_USER_INTERACTION";

          // Conversation event types
          case CONVERSATION_STARTING: return "CONVERSATION_STARTING";
          case CONVERSATION_ALREADY_IN_PROGRESS: return "CONVERSATION_ALREADY_IN_PROGRESS";
          case CONVERSATION_DOWNLOAD_START: return "CONVERSATION_DOWNLOAD_START";
          case CONVERSATION_DOWNLOAD_END: return "CONVERSATION_DOWNLOAD_END";
          case CONVERSATION_STEP_FORM: return "CONVERSATION_STEP_FORM";
          case CONVERSATION_STEP_ACTIONS: return "CONVERSATION_STEP_ACTIONS";
          case CONVERSATION_ENDING: return "CONVERSATION_ENDING";

          // Purchase event types
          case ITEM_PURCHASE_COMPLETE: return "ITEM_PURCHASE_COMPLETE";

          // Unknown codes are not rejected; a value such as 0 or 12345 yields "UNKNOWN" here,
          // while describe still shows the number.
          default:
              return "UNKNOWN";
      }
   }

    /**
     * Joins the name and the numeric code with a slash so the number stays visible even for
     * unknown types, e.g. 10500 gives "ENFORCEMENT_LICENSE_EXPIRED/10500" and 12345 gives
     * "UNKNOWN/12345".
     */
    protected static String describe(int type) {
        return toConstantName(type) + "/" + type;
    }

    /**
     * Subclasses extend this text rather than replace it; EnforcementErrorEvent appends its reason
     * in parentheses after it.
     */
    public String getDescription() {
        return describe(this.type);
    }

    public int getType() {
        return this.type;
    }

    /**
     * False in this class whatever the type, even for the negative ERROR_ constants;
     * EnforcementErrorEvent overrides it to return true, so error status depends on the event's
     * class, not its code.
     */
    public boolean isError() {
        return false;
    }

    /**
     * True only for type 11000; other positive codes, such as ENFORCEMENT_PERMISSION_RESTRICTED
     * (10700), count as not granted.
     */
    public boolean isPermissionGranted() {
        return (this.type == EnforcementEvent.ENFORCEMENT_PERMISSION_GRANTED);
    }

    /**
     * Plain equality on the stored code, so callers can test against any constant without reading
     * getType.
     */
    public boolean isType(int type) {
        return (this.type == type);
    }

    /**
     * Unlike getDescription this gives only the name without the number, so every unknown type
     * prints the same "UNKNOWN".
     */
    @Override
    public String toString() {
        return toConstantName(this.type);
    }
}
