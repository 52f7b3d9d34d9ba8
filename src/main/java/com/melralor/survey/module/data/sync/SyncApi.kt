/*
 * Declares the surveys/sync endpoint. It sends a survey's id and its questions as JSON, and it
 * maps the status-only response into Sync.
 */
package com.melralor.survey.module.data.sync

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.core.utils.toJsonElement
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.Sync
import com.melralor.survey.module.data.SyncStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * Sends a survey's answers.
 */
class SyncApi : MooApi<Sync, SyncApi.ResponseContract>() {

    /**
     * A response without a status decodes as waiting.
     */
    @Serializable
    data class ResponseContract(val status: SyncStatus = SyncStatus.waiting)

    override val endpoint = "surveys/sync"
    override val entity: KSerializer<Sync> = Sync.serializer()
    override val contract: KSerializer<ResponseContract> = ResponseContract.serializer()
    override val mapper: Mapper<ResponseContract, Sync> = object : Mapper<ResponseContract, Sync>() {
        override fun mapFrom(from: ResponseContract) = Sync(from.status)
    }

    /**
     * Each question is serialized whole, including isVisible, and its answer goes through
     * AnswerValueSerializer. For example, a multichoice answer listOf("a", "b") is sent as the
     * JSON array ["a","b"], and a text answer is sent as a JSON string.
     */
    companion object {
        /**
         * The survey's id with its questions and their answers.
         */
        fun setSyncParams(survey: Survey): Map<String, Any?> = mapOf(
            "surveyId" to survey.id,
            "questions" to survey.questionList.toJsonElement(Question.serializer())
        )
    }
}
