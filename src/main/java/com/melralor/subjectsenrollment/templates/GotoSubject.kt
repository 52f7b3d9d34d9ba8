package com.melralor.subjectsenrollment.templates

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.subjectsenrollment.module.data.UserClass
import com.melralor.subjectsenrollment.templates.schedule.android.LandScapeViewLogic
import com.melralor.subjectsenrollment.templates.schedule.android.MyClassesListFragment

interface GotoSubject {
	/**
	 * subjectContext may be null here, unlike in ListUiToTemplateContract.
	 */
	fun onclickGoToSubject(subjectContext: SubjectContext?)
	/**
	 * data, holder and keys may each be null; displayPosition is always required.
	 */
	fun onDetailPopUpClick(data: UserClass?, displayPosition: MyClassesListFragment.SLIDING, holder: LandScapeViewLogic.ViewHolders?, keys: List<UserClass?>?)
}
