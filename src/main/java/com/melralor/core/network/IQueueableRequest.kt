/*
 * Work item that NetworkQueue starts through executeRequest; its enqueue and dequeue hooks do
 * nothing by default.
 */
package com.melralor.core.network

interface IQueueableRequest {

    fun executeRequest(): Boolean
    fun onEnqueued() {}
    fun onDequeued() {}
}
