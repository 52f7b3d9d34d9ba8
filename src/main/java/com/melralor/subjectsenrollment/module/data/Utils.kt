/*
 * Builds a MyClassesData timetable from an enrollment plus a list of preenrolled subjects, or
 * returns null when the enrollment has no schedule configuration. Every schedule item of every
 * section becomes one UserClass, with enrolled subjects added before preenrolled ones. For each
 * class, the subject status selects a type label, an ordering number and theme colors, and the
 * section's whole schedule is rendered as a "more details" text. Failures in reading colors or
 * parsing times are logged and replaced with fallback values instead of being thrown.
 */
package com.melralor.subjectsenrollment.module.data

import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.context.SubjectContext
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.implementations.theme.MooStyle
import com.melralor.core.implementations.theme.MooTheme
import com.melralor.core.theme.MooViewResources
import com.melralor.core.utils.MooDate
import com.melralor.core.utils.toRGB

fun EnrollmentToMyClassesData(
    enrollment: Enrollment,
    preenrolled: List<Subject>,
    resources: MooViewResources
): MyClassesData? {
    // A missing schedule configuration aborts the whole conversion, so no partial class list is
    // ever returned.
    val scheduleConfiguration = enrollment.scheduleConfiguration ?: return null

    val classes = mutableListOf<UserClass>()

    for (enrolledSubject in enrollment.subjectsEnrolled) {
        for (section in enrolledSubject.sections) {
            for (scheduleItem in section.schedule) {
                // One entry is made per schedule item, so a section that meets on three days
                // yields three classes that share the same details.
                classes.add(getUserClass(resources, enrolledSubject, section, scheduleItem))
            }
        }
    }

    // Preenrolled subjects are appended after enrolled ones, and nothing removes duplicates, so a
    // subject in both lists appears twice.
    for (preenrolledSubject in preenrolled) {
        for (section in preenrolledSubject.sections) {
            for (scheduleItem in section.schedule) {
                classes.add(getUserClass(resources, preenrolledSubject, section, scheduleItem))
            }
        }
    }

    // Only the current week is set, to "NOT_REQUIRED"; the previous, next and week values stay
    // null.
    return MyClassesData(
        Weeks(null, "NOT_REQUIRED", null, null),
        scheduleConfiguration,
        classes,
        null
    )
}

private fun getUserClass(
    resources: MooViewResources,
    subject: Subject,
    section: Section,
    scheduleItem: ScheduleItem
): UserClass {
    // Only the token, name and code are carried over, and the remaining two context fields are
    // empty strings.
    val subjectContext = SubjectContext(subject.token, subject.name, subject.code, "", "")
    // The schedule detail is built from every item of the section, not only from scheduleItem.
    val moreDetails = listOf(
        MoreDetail(
            resources.getString("professor"),
            section.professor.name
        ),
        MoreDetail(
            resources.getString("schedule"),
            section.schedule.toText()
        )
    )
    return UserClass(
        scheduleItem.columnIndex,
        getColors(
            theme = resources.theme,
            subjectType = subject.status
        ),
        scheduleItem.startTime,
        scheduleItem.endTime,
        scheduleItem.dayKey,
        getSubjectType(subject.status),
        scheduleItem.location,
        section.name,
        null,
        emptyList<Alert>(),
        emptyList<String>(),
        moreDetails,
        subjectContext,
        null,
        getUpComing(subject.status),
        "",
        "NOT_REQUIRED"
    )
}

private fun getUpComing(subjectType: SubjectType?): Int {
    // A null status falls through to 3, as getSubjectType maps null to "PROJECTED". Preenrolled gives
    // 1, enrolled 2, anything else 3.
    if (subjectType == SubjectType.PREENROLLED) {
        return 1
    }
    if (subjectType == SubjectType.ENROLLED) {
        return 2
    }
    return 3
}

private fun getSubjectType(subjectType: SubjectType?): String {
    if (subjectType == SubjectType.PREENROLLED) {
        return "PREENROLLED"
    }
    if (subjectType == SubjectType.ENROLLED) {
        return "ENROLLED"
    }
    return "PROJECTED"
}

/**
 * Only preenrolled and enrolled statuses look up a theme style; any other status, null included,
 * goes through null.toColors() and gets the magenta fallback.
 */
private fun getColors(theme: MooTheme, subjectType: SubjectType?): Colors {
    return when (subjectType) {
        SubjectType.PREENROLLED -> theme.getStyle("preenrolled").toColors()
        SubjectType.ENROLLED -> theme.getStyle("enrolled").toColors()
        else -> null.toColors()
    }
}

@Suppress("ComplexMethod", "TooGenericExceptionCaught")
private fun MooStyle?.toColors(): Colors {
    // Any exception, such as a null background, font or border color hitting !! or a failing
    // toRGB, falls back to the same magenta colors that a null style gets.
    return try {
        if (this == null) {
            Colors(
                background = "#FF00FF",
                text = "#FF00FF",
                separator_color = "#FF00FF",
                border_color = "#FF00FF"
            )
        } else {
            // The separator and border colors are both taken from borderColor.
            Colors(
                background = this
                    .backgroundColor!!
                    .toRGB(),
                text = this
                    .fontColor!!
                    .toRGB(),
                separator_color = this
                    .borderColor!!
                    .toRGB(),
                border_color = this
                    .borderColor!!
                    .toRGB()
            )
        }
    } catch (exception: Exception) {
        MooLog.d(
            "EnrollmentToMyClassesData",
            "Error getting colors from style: " +
                    "${"'"}$this' \n $exception"
        )
        Colors(
            background = "#FF00FF",
            text = "#FF00FF",
            separator_color = "#FF00FF",
            border_color = "#FF00FF"
        )
    }
}

private fun List<ScheduleItem>.toText(): String {
    val scheduleText = StringBuilder()
    val dateFormat = "HH:mm"
    val space = " "
    var previousDay: String? = null
    // Sorting by column index and then start time groups items, and previousDay ensures that
    // consecutive items with the same dayKey share one day label. For example, two items on the
    // same day produce "DAY / 08:00 - 10:00 hrs / 12:00 - 14:00 hrs", where DAY and hrs are the
    // localized strings.
    this.sortedWith(compareBy({ it.columnIndex }, { it.startTime }))
        .forEach { scheduleItem ->
            if (previousDay != scheduleItem.dayKey) {
                // A newline separates day groups but is never written before the first one.
                if (previousDay != null) {
                    scheduleText.append("\n")
                }
                // The day label is the localized string for dayKey, converted to upper case.
                scheduleText.append(MooResources.getString(scheduleItem.dayKey).toUpperCase())
            }
            // Times that cannot be parsed are logged and left empty
            var scheduleItemStartTime: String? = ""
            try {
                scheduleItemStartTime = MooDate(scheduleItem.startTime)
                    .getCustomFormat(dateFormat)
            } catch (e: MooException) {
                MooLog.d("EnrollmentToMyClassesData", "Error parsing schedule start time: $e")
            }
            var scheduleItemEndTime: String? = ""
            try {
                scheduleItemEndTime = MooDate(scheduleItem.endTime)
                    .getCustomFormat(dateFormat)
            } catch (e: MooException) {
                MooLog.d("EnrollmentToMyClassesData", "Error parsing schedule end time: $e")
            }
            // The string template prints an unparsed time as empty text.
            scheduleText.append(
                " / $scheduleItemStartTime$space-$space$scheduleItemEndTime" +
                        space +
                        "${MooResources.getString("hrsLocalizationString")}"
            )

            previousDay = scheduleItem.dayKey
        }
    return scheduleText.toString()
}
