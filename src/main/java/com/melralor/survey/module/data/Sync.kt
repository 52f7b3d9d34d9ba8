package com.melralor.survey.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

/**
 * The backend's answer to sending a survey's answers.
 */
@Serializable
data class Sync(val status: SyncStatus = SyncStatus.waiting) : MooEntity

@Suppress("EnumEntryName")
enum class SyncStatus { waiting, inProgress, success, error, sync }
