package app.pageview

/**
 * The pageview an interaction belongs to: the page it was seen on.
 */
class LinkEdge(val page: Page?) {
    class Page(val path: String?)
}
