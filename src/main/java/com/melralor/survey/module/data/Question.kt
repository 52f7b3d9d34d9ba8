package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * One question of a survey. A question with a [dependency] is shown only while its parent's answer
 * meets it.
 */
@Serializable
data class Question(
    val id: String,
    val text: String = "",
    val qtype: QuestionType = QuestionType.text,
    val mandatory: Boolean = false,
    var isVisible: Boolean = true,
    val dependency: Dependency? = null,
    val answerSettings: AnswerSettings? = null,
    var answer: Answer? = null
) : java.io.Serializable {

    fun isAnswered(): Boolean = when (val value = answer?.answer) {
        null -> false
        is String -> value.isNotBlank()
        is List<*> -> value.isNotEmpty()
        else -> true
    }
}

@Suppress("EnumEntryName")
enum class QuestionType { singlechoice, multichoice, rating, starRating, text }

/**
 * Shows a question when the answer of [questionId] compares ([comparator] "=" or "!=") to [value].
 */
@Serializable
data class Dependency(val questionId: String, val comparator: String, val value: String) : java.io.Serializable

/**
 * The choices of a choice or rating question.
 */
@Serializable
data class AnswerSettings(val options: List<Option> = emptyList()) : java.io.Serializable

@Serializable
data class Option(val id: String, val value: String) : java.io.Serializable

/**
 * The answer given: an option id (single choice, rating) or text, a list of option ids (multichoice).
 */
@Serializable
data class Answer(@Serializable(with = AnswerValueSerializer::class) val answer: Any? = null) : java.io.Serializable

/**
 * Reads and writes an answer value: a JSON string, or an array of strings.
 */
object AnswerValueSerializer : KSerializer<Any?> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): Any? = when (val json = (decoder as JsonDecoder).decodeJsonElement()) {
        is JsonArray -> json.map { it.jsonPrimitive.content }
        is JsonPrimitive -> json.contentOrNull
        else -> null
    }

    override fun serialize(encoder: Encoder, value: Any?) = (encoder as JsonEncoder).encodeJsonElement(
        when (value) {
            is List<*> -> JsonArray(value.map { JsonPrimitive(it?.toString()) })
            null -> JsonNull
            else -> JsonPrimitive(value.toString())
        }
    )
}

/**
 * The questions of a survey and the [position] to start answering at.
 */
@Serializable
data class QuestionList(val position: Int = 0, val questions: List<Question> = emptyList()) : MooEntity
