package resources;

/**
 * Holds one resource id as a public static int that is not final, so any code can reassign it.
 */
public abstract class IdResources {
    public static int resourceId = 2131231030;
}
