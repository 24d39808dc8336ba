package util001.framework.init;

/**
 * Same shape as the other pools: static String fields with no initializers, each null until
 * assigned.
 */
public class Messages {
    /**
     * Public and not final: any class can reassign it at any time.
     */
    public static String INIT_MESSAGE;
}
