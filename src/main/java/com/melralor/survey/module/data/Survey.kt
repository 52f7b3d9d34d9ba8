package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * One survey of the list. [questions] is the backend's reference to its question set, and
 * [questionList] the questions kept locally with the answers given so far.
 */
@Serializable
data class Survey(
    val id: String,
    val name: String,
    val description: String? = null,
    val closeOn: String? = null,
    val publishedOn: String? = null,
    val userStatus: SurveyStatus = SurveyStatus.notAnswered,
    val questions: String = "",
    var questionList: List<Question> = emptyList()
) : java.io.Serializable

/**
 * The user's progress on a survey.
 */
@Suppress("EnumEntryName")
enum class SurveyStatus { answering, notAnswered, answered }

/**
 * A category the backend groups surveys in.
 */
@Serializable
data class SurveyCategory(val id: String, val name: String) : java.io.Serializable

/**
 * The survey list with its categories; the entity of the list store and of the local survey store.
 */
@Serializable
data class SurveyList(
    val list: List<Survey>? = null,
    val categories: List<SurveyCategory> = emptyList()
) : MooEntity
