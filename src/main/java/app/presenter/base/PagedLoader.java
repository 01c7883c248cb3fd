/*
 * Loads a list page by page through createRequest and publishes the growing list on the subject
 * returned by pause(). stop() reloads from page 0, and cancel() fetches the next page, or reloads
 * when nothing has loaded yet. Each request runs on subscribeScheduler and is delivered on
 * observeScheduler. pageLoader then parses it into onPageLoaded, which transforms the items, calls
 * onPageAdded and advances page. Errors go to listener.reportError under the tag with an operation
 * suffix.
 */
package app.presenter.base;

import retrofit2.Response;
import app.auth.support.ResponseParser;
import app.batchupload.BaseAuthStateHolder;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public abstract class PagedLoader implements Controllable {
    private final int pageSize;
    private final ResponseParser pageLoader;
    private final String tag;
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    /**
     * A BehaviorSubject, so a late subscriber to pause() gets the latest list at once.
     */
    private final BehaviorSubject stateSubject = BehaviorSubject.create();
    private final BaseAuthStateHolder listener;
    private List items = new ArrayList();
    private int page = 0;
    private Integer totalCount = null;
    private boolean exhausted = false;
    /**
     * Set while a next-page request is running, so repeated cancel() calls start no second
     * request; cleared on success or error.
     */
    private boolean loadingMore = false;

    protected PagedLoader(
            int pageSize,
            Scheduler subscribeScheduler,
            Scheduler observeScheduler,
            BaseAuthStateHolder listener,
            ResponseParser pageLoader,
            String tag
    ) {
        this.pageSize = pageSize;
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.listener = listener;
        this.pageLoader = pageLoader;
        this.tag = tag;
    }

    /**
     * Hook for subclasses; the default keeps the raw items as they are.
     */
    protected List transform(List rawItems) {
        return rawItems;
    }

    // transform items before they are added.
    private void onPageLoaded(int page, List rawItems, Integer totalCount) {
        // Page 0 is a fresh load, so the list is replaced rather than appended to.
        if (page == 0) this.items = new ArrayList();
        List transformed = transform(rawItems);
        onPageAdded(page, transformed);
        this.page = page + 1;
        // An empty page marks the end; after that, cancel() re-emits the list instead of
        // requesting.
        this.exhausted = transformed.size() == 0;
        this.totalCount = totalCount;
        items.addAll(transformed);
        stateSubject.onNext(items);
    }

    /**
     * parseBodyWithCount calls onPageLoaded with the parsed items and count, or
     * listener::emitState otherwise; p is the page that was requested.
     */
    private void requestPage(Response response, int p) {
        pageLoader.parseBodyWithCount(
                response,
                (items, count) -> onPageLoaded(p, (List) items, count),
                listener::emitState
        );
    }

    private void onLoadMoreSuccess(int page, Response response) {
        loadingMore = false;
        requestPage(response, page);
    }

    private void onLoadMoreError(String tag, Throwable e) {
        loadingMore = false;
        listener.reportError(tag, e);
    }

    /**
     * Runs before the items join the list, so an override sees only the new items.
     */
    protected void onPageAdded(int page, List addedItems) {
        // no-op default
    }

    @Override
    public Observable pause() {
        return stateSubject;
    }

    @Override
    public void cancel() {
        // Nothing loaded and no total known means there is no first page yet, so it reloads.
        if (items.size() == 0 && totalCount == null) {
            stop();
        } else if ((totalCount != null && totalCount <= items.size()) || exhausted) {
            stateSubject.onNext(items);
        } else if (!loadingMore) {
            // getProgressFor(true) runs only when a request actually starts.
            loadingMore = true;
            listener.getProgressFor(true);

            // The page is captured now so the callback records the page that was asked for.
            int p = page;
            String tag = this.tag != null ? this.tag + ":loadNextPage" : null;
            // For example, pageSize 20 and page 2 give offset 40, the third page.
            int offset = p * pageSize;
            createRequest(offset, pageSize, true)
                    .subscribeOn(subscribeScheduler)
                    .observeOn(observeScheduler)
                    .subscribe(r -> onLoadMoreSuccess(p, (Response) r), e -> onLoadMoreError(tag, (Throwable) e));
        }
    }

    private void onReloadSuccess(int page, Response response) {
        requestPage(response, page);
    }

    private void onReloadError(String tag, Throwable e) {
        listener.reportError(tag, e);
    }

    @Override
    public void stop() {
        listener.getProgressFor(true);

        // Clears the list at once; the first page also replaces it when it arrives.
        page = 0;
        items = new ArrayList();

        int p = page;
        String tag = this.tag != null ? this.tag + ":reload" : null;
        int offset = p * pageSize;
        createRequest(offset, pageSize, true)
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(r -> onReloadSuccess(p, (Response) r), e -> onReloadError(tag, (Throwable) e));
    }

    /**
     * Builds the request for a slice of items; both callers pass isPaged as true.
     */
    protected abstract Single createRequest(int offset, int limit, boolean isPaged);
}
