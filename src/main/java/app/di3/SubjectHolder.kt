package app.di3

import xd.a_2

/**
 * One subject is created per holder, and getSessionHub always returns that same instance, so all
 * callers share it.
 */
class SubjectHolder : SubjectProvider, HubSource {

    private val subject: a_2<BaseAction<out ActionResult, Any?>> =
        a_2.c0()

    override fun getSessionHub(): a_2<BaseAction<out ActionResult, Any?>> {
        return subject
    }
}
