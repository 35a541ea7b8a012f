package unnamed;

/**
 * A client action with both a semantic name
 * and an action lexical token.
 */
public interface NamedAction {
    /**
     * Gets an action name, intended for user display.
     * @return the action name
     */
    public String getName();
    
    /**
     * Gets a unique action token, intended for program processing.
     * @return the action token
     */
    public String getAction();
}
