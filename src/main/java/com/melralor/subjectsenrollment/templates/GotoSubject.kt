/*
 * Click callbacks for class views. One opens a subject from its SubjectContext; the other shows a
 * detail pop-up for a UserClass, given its sliding position, its view holder and the full class
 * list.
 */
package com.melralor.subjectsenrollment.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.subjectsenrollment.module.data.UserClass
import com.melralor.subjectsenrollment.templates.schedule.android.LandScapeViewLogic
import com.melralor.subjectsenrollment.templates.schedule.android.MyClassesListFragment

interface GotoSubject {
	fun onclickGoToSubject(subjectContext: SubjectContext)
	fun onDetailPopUpClick(data: UserClass, displayPosition: MyClassesListFragment.SLIDING, holder: LandScapeViewLogic.ViewHolders, keys: List<UserClass>)
}
