/*
 * Fetches one subject's events from "events/subject" and turns the shared list answer into Data
 * with EventListAPI.DataMapper.
 */
package com.melralor.event.module.data

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import kotlinx.serialization.KSerializer

/**
 * The events of one subject.
 */
class EventSubjectListAPI : MooApi<Data, EventListAPI.DataZ>() {

    /**
     * Uses the same endpoint, contract and mapper as EventSubjectWidgetAPI; only the caller
     * differs.
     */
    override val endpoint = "events/subject"
    override val entity: KSerializer<Data> = Data.serializer()
    override val contract: KSerializer<EventListAPI.DataZ> = EventListAPI.DataZ.serializer()
    override val mapper: Mapper<EventListAPI.DataZ, Data> = EventListAPI.DataMapper()

    companion object {
        /** The subject's token. */
        fun setEventListParams(mooSubjectToken: String): Map<String, Any?> = mapOf("mooSubjectToken" to mooSubjectToken)
    }
}
