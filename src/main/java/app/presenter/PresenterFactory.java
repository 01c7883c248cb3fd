/*
 * Creates a SubscriptionBag from a given Condition.
 */
package app.presenter;

public interface PresenterFactory {
    SubscriptionBag createPresenter(Condition condition);
}
