/*
 * Stores each cell's element and state side by side in one atomic array and handles a suspended
 * sender or receiver in a cell being cancelled. The accessors read, write, compare-and-set or swap
 * one slot each, so cell 3, for example, uses slot 6 for its element and slot 7 for its state.
 * onCancellation loops on the state until it reaches one it can act on. It then marks the cell
 * done or interrupted, drops the element, tells the owning channel and may pass a dropped sender
 * element to the channel's undelivered-element handler.
 */
package app.channels

import coroutines.CancellableContinuation
import coroutinesupport.Segment
import coroutinesupport.callUndeliveredElement
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.coroutines.CoroutineContext

internal class ChannelSegment<E: Any>(id: Long, prev: ChannelSegment<E>?, private val channel: BufferedChannel<E>?, pointers: Int) : Segment<ChannelSegment<E>>(id, prev, pointers) {
    // Each cell takes two slots: the element at index * 2 and its state at index * 2 + 1.
    private val cells = AtomicReferenceArray<Any?>(SEGMENT_SIZE * 2)

    fun getElement(index: Int): Any? =
        cells.get(index * 2)

    private fun setElement(index: Int, element: Any?) {
        cells.set(index * 2, element)
    }

    /**
     * Returns the element as it was before the slot is nulled, so the caller gets the value while
     * the segment keeps no reference to it.
     */
    fun retrieveAndClear(index: Int): Any? {
        val el = getElement(index)
        clearElement(index)
        return el
    }

    fun clearElement(index: Int) {
        setElement(index, null)
    }

    fun storeElement(index: Int, element: Any?) {
        setElement(index, element)
    }

    fun getState(index: Int): Any? =
        cells.get(index * 2 + 1)

    fun setState(index: Int, state: Any?) {
        cells.set(index * 2 + 1, state)
    }

    /**
     * Returns false when another thread changed the state since it was read; callers such as
     * onCancellation then re-read the state and try again.
     */
    fun casState(index: Int, from: Any?, to: Any?): Boolean =
        cells.compareAndSet(index * 2 + 1, from, to)

    fun getAndSetState(index: Int, update: Any?): Any? =
        cells.getAndSet(index * 2 + 1, update)

    /**
     * The channel is told the global cell number, id * SEGMENT_SIZE + index, only when isSender is
     * true; cleanPrev runs in both cases.
     */
    fun onSlotCleaned(index: Int, isSender: Boolean) {
        if (isSender) getChannel().onCellCleaned(id * SEGMENT_SIZE + index)
        cleanPrev()
    }

    // ########################
    // # Cancellation Support #
    // ########################

    override val maxSlots: Int get() = SEGMENT_SIZE

    override fun onCancellation(index: Int, cause: Throwable?, context: CoroutineContext) {
        // Indices from SEGMENT_SIZE upwards stand for the sender side of the cell.
        val isSender = index >= SEGMENT_SIZE
        // For example, index SEGMENT_SIZE + 4 is the sender waiting in cell 4, and plain index 4
        // is the receiver in that cell.
        val i = if (isSender) index - SEGMENT_SIZE else index
        // The element is read before the loop so it can still go to the undelivered-element
        // handler after clearElement nulls the slot.
        val element = getElement(i)
        while (true) {
            val status = getState(i)
            when {
                (status is CancellableContinuation<*>) || (status is Waiter) -> {
                    // A cancelled sender moves the cell to done and a cancelled receiver moves it
                    // to interrupted; if the compare-and-set loses a race, the loop reads the new
                    // state.
                    if (!casState(i, status, if (isSender) stateDone() else stateInterrupted())) continue
                    clearElement(i)
                    // The side flag is inverted here, so the channel is notified only when the
                    // cancelled waiter was a receiver.
                    onSlotCleaned(i, !isSender)
                    if (isSender) {
                        val onUndeliveredElement = getChannel().onUndeliveredElement
                            ?: return
                        onUndeliveredElement.callUndeliveredElement(element as E, context)
                    }
                }
                (status === stateDone()) || (status === stateInterrupted()) -> {
                    // Another thread has already finished the state change, so only the element is
                    // dropped, and a sender's element still goes to the handler.
                    clearElement(i)
                    if (isSender) {
                        val onUndeliveredElement = getChannel().onUndeliveredElement
                            ?: return
                        onUndeliveredElement.callUndeliveredElement(element as E, context)
                    }
                }
                (status === stateResuming()) || (status === stateExpandingBuffer()) -> continue
                (status === stateReceived()) || (status === BUFFERED) || (status === stateChannelClosed()) -> {}
                else -> error("unexpected state: $status")
            }
            // Every branch that does not continue ends the call here.
            return
        }
    }

    /**
     * Throws NullPointerException when the segment was built without a channel.
     */
    fun getChannel(): BufferedChannel<E> = channel!!
}
