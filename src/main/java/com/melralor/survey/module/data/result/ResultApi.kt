/*
 * Declares the surveys/result endpoint. The response decodes straight into Result, which serves as
 * both contract and entity, so no mapper is set. Every field is nullable with a default, so even
 * an empty object decodes.
 */
package com.melralor.survey.module.data.result

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.survey.module.data.Result
import kotlinx.serialization.KSerializer

/**
 * The result of an answered survey.
 */
class ResultApi : MooApi<Result, Result>() {

    override val endpoint = "surveys/result"
    override val entity: KSerializer<Result> = Result.serializer()
    override val contract: KSerializer<Result> = Result.serializer()
    override val mapper: Mapper<Result, Result>? = null

    companion object {
        fun setResultParams(surveyId: String): Map<String, Any?> = mapOf("surveyId" to surveyId)
    }
}
