/*
 * Converts the grade-detail API payload into a SubjectGradesDetail: formula and footer text pass
 * straight through, the final grade becomes a GradeComponent, and each API component becomes a
 * Component with its partial grade and key/value extra info. The final grade is read with safe
 * calls, so missing fields become nulls. The component path uses non-null assertions and throws on
 * a missing list, id, partial grade, grade value, style or title.
 */
package com.melralor.grades.module.data.detail

import com.melralor.core.implementations.context.MoreInfo
import com.melralor.core.utils.Mapper
import com.melralor.grades.module.data.Component
import com.melralor.grades.module.data.Grade
import com.melralor.grades.module.data.GradeComponent
import com.melralor.grades.module.data.SubjectGradesDetail

import java.util.ArrayList

class GradeDetailDataMapper : Mapper<GradesDetailAPI.Data, SubjectGradesDetail>() {

    /**
     * A NullPointerException from mapComponentList propagates out of here, so one incomplete
     * component yields no SubjectGradesDetail at all.
     */
    override fun mapFrom(from: GradesDetailAPI.Data): SubjectGradesDetail {

        val mFormulaText = from.formula
        val mFinalGradeItem = mapGradeComponent(from.finalGrade)
        val mComponentList = mapComponentList(from.componentList)
        val mFooterText = from.footerText

        return SubjectGradesDetail(mFormulaText, mFinalGradeItem, mComponentList, mFooterText)
    }

    /**
     * Null-tolerant overload, chosen for the FinalGrade type. With a null finalGrade the result
     * has a null title and Grade(null, null), and the second label/value pair is always set to
     * empty strings.
     */
    private fun mapGradeComponent(from: GradesDetailAPI.FinalGrade?): GradeComponent {
        val mGrade = Grade(from?.grade?.value, from?.grade?.style)
        val mGradeTitle = from?.gradeTitle
        val mOptionalTextValue = from?.optionalTextValue
        val mOptionalTextLabel = from?.optionalTextLabel

        // isStudentList keeps its default value
        return GradeComponent(
            mGradeTitle,
            mGrade,
            optionalTextLabel1 = mOptionalTextValue,
            optionalTextValue1 = mOptionalTextLabel,
            optionalTextLabel2 = "",
            optionalTextValue2 = ""
        )
    }


    /**
     * Keeps API order, and an empty list gives an empty result. The list itself and each id must
     * be non-null. Passing partialGrade selects the strict PartialGrade overload by its static
     * type.
     */
    private fun mapComponentList(from: List<GradesDetailAPI.ComponentList>?): List<Component> {
        val mComponents =
            ArrayList<Component>()

        for (i in from!!.indices) {

            val mId = from[i].id!!
            val mParentId = from[i].parentId
            val mPartialGrade = mapGradeComponent(from[i].partialGrade)
            // A missing moreInformation gives an empty list.
            val mMoreInformation: List<MoreInfo> = mapMoreInfoList(from[i].moreInformation)

            mComponents.add(Component(mId, mParentId, mPartialGrade, mMoreInformation))
        }

        return mComponents
    }

    /**
     * Strict overload: every field read through !! must be present or a NullPointerException is
     * thrown. isStudentList and the two optional label/value pairs may stay null.
     */
    private fun mapGradeComponent(from: GradesDetailAPI.PartialGrade?): GradeComponent {
        val mGrade = Grade(from!!.grade!!.value!!, from.grade!!.style!!)
        val mGradeTitle = from.gradeTitle!!
        val mIsStudentList = from.isStudentList
        val mOptionalText1 = from.optionalTextLabel1
        val mOptionalValue1 = from.optionalTextValue1
        val mOptionalText2 = from.optionalTextLabel2
        val mOptionalValue2 = from.optionalTextValue2

        return GradeComponent(
            mGradeTitle,
            mGrade,
            mIsStudentList,
            mOptionalText1,
            mOptionalValue1,
            mOptionalText2,
            mOptionalValue2
        )
    }

    /**
     * Copies each entry's key and value into a MoreInfo, keeping the input order.
     */
    private fun mapMoreInfoList(from: List<GradesDetailAPI.MoreInformation>?): List<MoreInfo> {

        val mMoreInfo =
            ArrayList<MoreInfo>()

        if (from != null && from.isNotEmpty()) {
            for (i in from.indices) {
                mMoreInfo.add(
                    MoreInfo(
                        from[i].key,
                        from[i].value
                    )
                )
            }
        }

        return mMoreInfo
    }
}
