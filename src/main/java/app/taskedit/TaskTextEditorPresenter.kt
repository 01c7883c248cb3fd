/*
 * Holds the text for one wizard step and lets a subclass decide which field of the host's
 * ModifyTaskDTO the text goes into. setSubtitle stores the text, publishes whether it is
 * non-blank, and asks the host to rewrite its saved state through applyContent. setLoading
 * switches the button label between submit and next. reset then either emits the text on the
 * cancel stream or asks the host to close.
 */
package app.taskedit

import app.resources2.ResourceIds
import app.store.BaseListener
import com.almedor.resident.data.ModifyTaskDTO

abstract class TaskTextEditorPresenter : WizardPage.BaseWizardPage()  {
    private val buttonTextSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Int>()
    private val validitySubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()
    /**
     * A publish subject, so a text emitted by reset reaches only current subscribers and is not
     * replayed.
     */
    private val eventRelay = io.reactivex.rxjava3.subjects.PublishSubject.create<String>()
    private val buttonTextObservable = asStream(buttonTextSubject)
    private val validityObservable = asStream(validitySubject)
    private val eventSubjectObservable = asStream(eventRelay)
    private var wizardHost: BaseListener<ModifyTaskDTO>? = null

    @Suppress("UNCHECKED_CAST")
    override fun setWizardHost(wizardHost: BaseListener<*>?) {
        this.wizardHost = wizardHost as BaseListener<ModifyTaskDTO>?
    }

    override fun getWizardHost(): BaseListener<*>? = wizardHost
    /**
     * loading stays false until setLoading is called, so the label is only published from that
     * call.
     */
    private var loading = false
    private var text = ""

    private fun applyText(dto: ModifyTaskDTO): ModifyTaskDTO {
        return this.applyContent(dto, this.text)
    }

    abstract fun applyContent(current: ModifyTaskDTO, content: String): ModifyTaskDTO

    private fun publishValidity() {
        this.validitySubject.onNext(this.hasText())
    }

    override fun getNextStep() = this.buttonTextObservable

    override fun getPreviousStep() = this.validityObservable

    /**
     * Validity is published before the host update, so the view's state follows the new text even
     * without a host.
     */
    override fun setSubtitle(value: String) {
        this.text = value
        this.publishValidity()
        val host = this.wizardHost
        if (host !== null) {
            host.updateSavedState { dto -> this.applyText(dto) }
        }
    }

    private fun publishHint() {
        this.buttonTextSubject.onNext(if (this.loading) ResourceIds.submit else ResourceIds.next)
    }

    open fun hasText(): Boolean = !text.isBlank()

    override fun getCancelStep() = this.eventSubjectObservable

    /**
     * Blank text does nothing. With text, loading mode emits it on the cancel stream; otherwise
     * the host is asked to close.
     */
    override fun reset() {
        if (this.hasText()) {
            if (this.loading) {
                this.eventRelay.onNext(this.text)
                return
            }
            val host = this.wizardHost
            host?.emitClose()
        }
    }

    /**
     * Only steps 4 and 6 run reset and return true. Any other step returns false with no side
     * effect.
     */
    override fun isStepEnabled(step: Int): Boolean {
        if (step != 4 && step != 6) {
            return false
        }
        this.reset()
        return true
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
        this.publishHint()
    }
}
