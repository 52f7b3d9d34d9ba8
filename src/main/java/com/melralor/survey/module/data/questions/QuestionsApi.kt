/*
 * Declares the surveys/questions endpoint. A response decodes into Contract and is mapped to
 * QuestionList, so the entity never holds a null list.
 */
package com.melralor.survey.module.data.questions

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.Question
import com.melralor.survey.module.data.QuestionList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The questions of one survey.
 */
class QuestionsApi : MooApi<QuestionList, QuestionsApi.Contract>() {

    /**
     * position is 0 when the response omits it, so answering starts at the first question.
     */
    @Serializable
    data class Contract(val position: Int = 0, val questions: List<Question>? = null)

    override val endpoint = "surveys/questions"
    override val entity: KSerializer<QuestionList> = QuestionList.serializer()
    override val contract: KSerializer<Contract> = Contract.serializer()
    override val mapper: Mapper<Contract, QuestionList> = object : Mapper<Contract, QuestionList>() {
        // Missing questions become an empty list, so QuestionList.questions is never null.
        override fun mapFrom(from: Contract) = QuestionList(from.position, from.questions ?: emptyList())
    }

    /**
     * Both params are strings: the survey id and the Survey.questions reference.
     */
    companion object {
        /**
         * [questions] is the survey's reference to its question set.
         */
        fun getQuestionsParams(surveyId: String, questions: String): Map<String, Any?> =
            mapOf("surveyId" to surveyId, "questions" to questions)
    }
}
