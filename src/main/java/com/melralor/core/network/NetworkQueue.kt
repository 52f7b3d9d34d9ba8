/*
 * Runs queued requests with at most concurrentRequest in flight at once. enqueueRequest adds a
 * request to mainQueue and calls next, which starts the head request if a slot is free. When a
 * request finishes, callers must call removeRequest to free its slot and start the next one. Named
 * custom queues hold requests until resumeCustomQueue moves them into mainQueue.
 */
package com.melralor.core.network

import com.melralor.core.implementations.MooLog
import java.util.LinkedList
import java.util.Queue

class NetworkQueue(
    val concurrentRequest: Int
) {

    companion object {
        const val TAG: String = "NetworkQueue"
    }

    val mainQueue = LinkedList<IQueueableRequest>()
    val runningRequests = mutableListOf<IQueueableRequest>()
    private var customQueues: MutableMap<String, Queue<IQueueableRequest>> = mutableMapOf()

    fun enqueueRequest(request: IQueueableRequest) {
        MooLog.d(TAG, "Enqueuing request: $request")
        mainQueue.offer(request)
        next()
    }

    /**
     * Starts at most one request per call. For example, with a limit of 2 and one request running,
     * one more starts and the rest wait for removeRequest.
     */
    private fun next() {
        if (runningRequests.size < concurrentRequest) {
            mainQueue.poll()?.let { request ->
                MooLog.d(TAG, "Executing request: $request")
                request.executeRequest()
                runningRequests.add(request)
            } ?: MooLog.d(TAG, "Queue is empty")

        } else {
            MooLog.d(TAG, "Concurrent request limit was reachead. ${runningRequests.size}")
        }
    }

    fun executeRequest() {

    }

    fun removeRequest(request: IQueueableRequest) {
        MooLog.d(TAG, "Removing request: $request")
        runningRequests.remove(request)
        next()
    }

    fun enqueueCustomQueueRequest(queueName: String, request: IQueueableRequest) {
        // Creates the named queue on first use; requests wait there without running until resumed.
        if (!customQueues.containsKey(queueName)) customQueues[queueName] = LinkedList<IQueueableRequest>()
        customQueues[queueName]?.offer(request)
    }

    /**
     * An unknown name does nothing; after draining, the queue stays registered but empty.
     */
    fun resumeCustomQueue(queueName: String) {
        val queue = customQueues[queueName]
        queue?.let { q ->
            while (!q.isEmpty()) {
                q.poll()?.let { enqueueRequest(it) }
            }
        }
    }

    fun removeCustomQueue(queueName: String) {
        customQueues.remove(queueName)
    }

}
