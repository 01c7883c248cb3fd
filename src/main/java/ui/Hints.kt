package ui

import app.epoxy.HintViews

/** The promotional hints the main screen hands to its view model. */
object Hints {

    /** A hint that can open its own hint screen; show() launches it for a result. */
    interface HintPolicy : HintViews.ProductState {
        fun show()
    }
}
