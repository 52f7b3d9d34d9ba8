/*
 * Mapped transcript result: the program records plus an optional footer text, serializable with
 * kotlinx.serialization.
 */
package com.melralor.transcript.module.data

import com.melralor.core.datasources.MooEntity
import kotlinx.serialization.Serializable

@Serializable
internal data class TranscriptData(
     val programs: List<ProgramData>,
     val footerText: String?
) : MooEntity
