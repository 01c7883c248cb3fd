/*
 * One public, non-final static int, readable and writable by any code.
 */
package app.resources;

public abstract class ResourceIdsB {
    public static int resourceId = 2131624371;
}
