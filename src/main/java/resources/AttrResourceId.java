/*
 * Holds one public, non-final static int named resourceId that any caller can read or reassign.
 */
package resources;

public abstract class AttrResourceId {
    public static int resourceId = 2130969194;
}
