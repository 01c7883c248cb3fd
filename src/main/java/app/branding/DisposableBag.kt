/*
 * Gathers Rx disposables so they can be disposed together and then collected again.
 */
package app.branding

class DisposableBag : DisposableBag2 {
    private var compositeDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()

    override fun clear() {
        compositeDisposable.dispose()
        // A disposed composite would dispose later additions at once; a fresh one keeps add
        // usable.
        compositeDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()
    }

    override fun add(vararg disposables: io.reactivex.rxjava3.disposables.Disposable) {
        compositeDisposable.addAll(*disposables)
    }
}
