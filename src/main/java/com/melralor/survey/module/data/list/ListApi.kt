/*
 * Declares the surveys/list endpoint. A response is decoded into Contract, where both lists may be
 * absent, and the mapper turns it into the SurveyList entity.
 */
package com.melralor.survey.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.Survey
import com.melralor.survey.module.data.SurveyCategory
import com.melralor.survey.module.data.SurveyList
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The user's surveys and their categories.
 */
class ListApi : MooApi<SurveyList, ListApi.Contract>() {

    @Serializable
    data class Contract(val surveys: List<Survey>? = null, val categories: List<SurveyCategory>? = null)

    override val endpoint = "surveys/list"
    override val entity: KSerializer<SurveyList> = SurveyList.serializer()
    override val contract: KSerializer<Contract> = Contract.serializer()
    override val mapper: Mapper<Contract, SurveyList> = object : Mapper<Contract, SurveyList>() {
        // Missing categories become an empty list, but surveys is passed through as it is, so
        // SurveyList.list stays null when absent and SurveyEngineObservers then ignores that
        // update.
        override fun mapFrom(from: Contract) = SurveyList(from.surveys, from.categories ?: emptyList())
    }

    /**
     * The params map always holds the surveyToken key, with a null value when no token is given.
     */
    companion object {
        /**
         * [surveyToken], when given, asks for the surveys of one context only.
         */
        fun getSurveyListParams(surveyToken: String?): Map<String, Any?> = mapOf("surveyToken" to surveyToken)
    }
}
