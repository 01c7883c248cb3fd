/*
 * Two provisioning choices, Single or Factory, with no behavior attached.
 */
package scope;

public enum ProvisionMode {
    Single,
    Factory
}
