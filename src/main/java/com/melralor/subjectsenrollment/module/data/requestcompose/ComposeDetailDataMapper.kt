/*
 * Identity mapper for ComposeDetailData: mapFrom returns the very instance it receives, with no
 * copy or change.
 */
package com.melralor.subjectsenrollment.module.data.requestcompose

import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.ComposeDetailData

internal class ComposeDetailDataMapper : Mapper<ComposeDetailData, ComposeDetailData>() {
    
    override fun mapFrom(from: ComposeDetailData): ComposeDetailData = from

}
