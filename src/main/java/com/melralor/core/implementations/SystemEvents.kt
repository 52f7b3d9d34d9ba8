package com.melralor.core.implementations

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * Application-wide bus of [AppEvent]s.
 */
object SystemEvents {

    /**
     * Emit events with `onNext`, from any thread.
     */
    val appEventProcessor: FlowableProcessor<AppEvent> = PublishProcessor.create<AppEvent>().toSerialized()

    /**
     * Events as a shared stream; slow subscribers get them buffered.
     */
    val appEventFlowable: Flowable<AppEvent> = appEventProcessor.onBackpressureBuffer().share()
}
