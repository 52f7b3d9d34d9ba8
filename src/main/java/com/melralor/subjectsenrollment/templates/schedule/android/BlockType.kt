/*
 * Names three sizes of schedule block, measured in time units.
 */
package com.melralor.subjectsenrollment.templates.schedule.android

enum class BlockType {
    LessThenOneTimeBlock,
    BetweenOneAndTwoTimeBlock,
    TwoTimeBlock
}
