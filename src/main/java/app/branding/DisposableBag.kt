package app.branding

class DisposableBag : DisposableBag2 {
    private var compositeDisposable = gd.a_2()

    override fun clear() {
        compositeDisposable.a()
        // Later adds go to a new instance, not to the one just cleared.
        compositeDisposable = gd.a_2()
    }

    override fun add(vararg disposables: gd.b_2) {
        compositeDisposable.e(*disposables)
    }
}
