package com.melralor.core.menu.ui

import android.os.Handler
import android.os.SystemClock
import com.melralor.core.implementations.BootState
import com.melralor.core.implementations.MooApplication
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.network.ConnectivityHelper
import io.reactivex.subjects.PublishSubject
import java.sql.Timestamp
import java.util.PriorityQueue
import kotlin.math.roundToLong
import kotlin.properties.Delegates

/**
 * StatusManager queues status messages and publishes the text to show
 * through [messageObservable].
 *
 * Each message carries a priority (HIGH, NORMAL, LOW) and a duration that
 * decides when it is hidden again.
 */

public object StatusManager {

    val theme = MooTheme()

    private var currentMessage: Message? = null

    private val messageMessage: PriorityQueue<Message> = PriorityMessageQueue<Message>()

    val messageObservable : PublishSubject<Text> = PublishSubject.create<Text>()

    /**
     * Text is a data class, so setting an equal value emits nothing; only real changes reach
     * subscribers.
     */
    private var message: Text
            by Delegates.observable(Text(), {
                prop,  oldValue, newValue  ->
                if (oldValue != newValue) {
                    messageObservable.onNext(newValue)
                }
            }
    )

    private var started = false

    class PriorityMessageQueue<E> : PriorityQueue<E>() {

        override val size: Int
            get() {
                return super.size
            }

        /**
         * add() goes through offer(), so every successful enqueue runs next() right away.
         */
        override fun offer(e: E): Boolean {
            val result = super.offer(e)

            if (result) {
                next()
            }

            return result
        }

    }


    /**
     * The no-argument Handler binds to the Looper of the thread that first touches it.
     */
    private val handler: Handler by lazy {
        Handler()
    }

    /**
     * How long a message stays visible; ADAPTABLE derives it from the text length
     */
    enum class Duration(val time: Long) {
        STICKY(0L),
        SHORT(3000L),
        LONG(5000L),
        ADAPTABLE(-1);
    }

    enum class Priority(val level: Int) {
        HIGH(2),
        NORMAL(1),
        LOW(0);
    }

    data class Text(val string: String? = null, val style: MooStyle?= null, val from: String? = null)

    /**
     * Source of a message
     */
    data class From(val id: String, val moduleId: String? = null, val templateId: String? = null)
    enum class Type {
        SYSTEM,
        MODULE,
        TEMPLATE
    }

    private data class Message(val message: String,
                               val style: MooStyle?, val hide: Timestamp,
                               val priority: Int, val from: From) : Comparable<Message> {

        override fun compareTo(other: Message): Int {
            // Subtracting levels in reverse puts the largest level at the head of the queue, so a
            // HIGH (2) message is peeked and polled before a LOW (0) one.
            return other.priority - this.priority
        }

    }


    init {
        ConnectivityHelper.isConnectedObservable().subscribe {
            networkStatus(it)
        }

    }

    internal fun start() {
        if (!started) {
            started = true
            next()
        }

    }

    /**
     * Adds a message to the queue; the queue then calls next()
     */
    fun enqueueMessage(message: String, from: String, style: MooStyle?,
                       duration: Duration = Duration.SHORT, priority: Priority = Priority.NORMAL) {
        enqueueMessage(message, From(from), style, duration, priority)
    }

    fun enqueueMessage(message:String,  from: From, style: MooStyle?,
                       duration: Duration = Duration.SHORT, priority: Priority = Priority.NORMAL) {

        // Hide times are on the uptimeMillis clock, the same base postAtTime uses, and 0 marks a
        // sticky message. ADAPTABLE gives length/24 seconds clamped to 3–10: 100 chars gives 4.17,
        // so 4000 ms; 30 chars gives 1, raised to 3000 ms; 300 chars gives 12.5, rounded to 13,
        // capped at 10000 ms.
        val hideTimestamp = when (duration.time) {
            0L -> 0L
            -1L -> SystemClock.uptimeMillis() + ((message.length / 24.0)
                    .roundToLong().coerceIn(3L, 10L) * 1000L)
            else -> SystemClock.uptimeMillis() + duration.time
        }

        val newMessage = Message(message, style, Timestamp(hideTimestamp), priority.level, from)

        messageMessage.add(newMessage)

    }

    public fun removeMessage(from: String) {
        removeMessage(From(from))
    }

    public fun removeMessage(from: From) {
        // Comparing toString() of the data class matches every field, so From("x") does not match
        // a From with a moduleId.
        messageMessage.removeAll { it.from.toString() == from.toString() }
    }

    /**
     * Shows the next queued message, skipping ones with a lower priority than the current message
     */
    private fun next() {

        // When not started, or the queue is empty and no message is current, an empty Text is
        // published, clearing what is shown.
        if (started && !messageMessage.isEmpty()) {

            // A message is being shown
            if (currentMessage != null) {
                val newMessage = messageMessage.peek()
                if (newMessage.priority >= currentMessage!!.priority) {
                    // Sticky messages, or ones hiding later than the current one, are shown
                    if (newMessage.hide.time == 0L || newMessage.hide.after(currentMessage!!.hide)) {
                        messageMessage.remove(newMessage)
                        dispatch(newMessage)
                    } else {
                        // Otherwise drop it and go to the next message
                        messageMessage.remove(newMessage)
                        next()
                    }
                }

                if (currentMessage!!.from.toString() == newMessage.from.toString())
                    removeMessage(newMessage.from)

            } else {
                messageMessage.poll()?.let {
                    dispatch(it)
                }
            }

        } else if (currentMessage == null) {
            // No message
            message = Text()
        }

    }

    /**
     * dispatch cares to determine when to show and hide the message
     */
    private fun dispatch(message: Message) {
        // A sticky message posts no hide callback, so it stays until another enqueue runs next().
        currentMessage = message
        if (message.hide.time == 0L) {
            showMessage(message.message, message.style, message.from)
        } else {
            showMessage(message.message, message.style, message.from)

            handler.postAtTime({
                if (currentMessage === message) {
                    currentMessage = null
                    next()
                }
            }, message.hide.time)

        }
    }

    /**
     * Publishes the message text
     */
    private fun showMessage(message: String, style: MooStyle?, from: From) {
        // Only moduleId is passed on as the source.
        this.message = Text(message, style, from.moduleId)
    }

    /**
     * Queues a network message once the app has finished booting
     */
    internal fun networkStatus(connectivity: Boolean) {
        // Nothing is queued before booting completes; a disconnect stays until replaced, while a
        // reconnect shows briefly.
        if (MooApplication.appState == BootState.COMPLETED) {
        if (connectivity) {
            enqueueMessage(MooResources.getString("networkConnected"), "network", theme.getStyle("network_connected_label"),
                    Duration.SHORT, Priority.HIGH)
        } else {
            enqueueMessage(MooResources.getString("networkDisconnected"), "network", theme.getStyle("network_disconnected_label"),
                    Duration.STICKY, Priority.HIGH)
        }
        }
    }
}
