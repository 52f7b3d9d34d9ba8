/*
 * Exposes the grades repository to the UI in six feature groups: subject grade list, grade detail,
 * list by student, detail by student, per-component student list and grade publishing. Each group
 * has five observe methods that return the repository's LiveData for the data, last update time,
 * error, refreshing flag and retry flag. Each group also has one trigger that forwards its
 * arguments unchanged to the repository. Triggers return nothing, so the UI learns the outcome of
 * a request by observing the matching group.
 */
package com.melralor.grades.module.ui

import androidx.lifecycle.LiveData

import com.melralor.core.implementations.MooViewModel
import com.melralor.grades.module.data.GradeStudentData
import com.melralor.grades.module.data.Repository
import com.melralor.grades.module.data.SubjectGradeList
import com.melralor.grades.module.data.SubjectGradeStudentData
import com.melralor.grades.module.data.SubjectGradesDetail
import com.melralor.grades.module.data.SubjectGradesDetailByStudent
import com.melralor.grades.module.data.publishGrade.PublishGradeAPI

import java.sql.Timestamp

/**
 * Holds no state of its own; every call is delegated to the injected repository, so what
 * forceUpdate changes is decided there.
 */
class GradeViewModel(private val repository: Repository) : MooViewModel() {

    //Grades List:
    fun observeGradeList(): LiveData<SubjectGradeList> {
        // Returns the repository's LiveData directly, so the UI observes repository state with no
        // copy or transformation in the ViewModel.
        return repository.observeGradesList()
    }
    fun observeLastUpdateList(): LiveData<Timestamp> {
        return repository.observeLastUpdateList()
    }
    fun observeListError(): LiveData<Exception> {
        return repository.observeListError()
    }
    fun observeListRefreshing(): LiveData<Boolean> {
        return repository.observeListRefreshing()
    }
    fun observeListRetry(): LiveData<Boolean> {
        return repository.observeListRetry()
    }

    /**
     * key comes first and forceUpdate second, while the detail and by-student triggers below take
     * forceUpdate first. Arguments are forwarded as given, without checks.
     */
    fun getGradesList(key: String, forceUpdate: Boolean){
         repository.getGradesList(key, forceUpdate)
    }

    //Grade Detail (Teacher/Student)
    fun observeGradeDetail(): LiveData<Pair<String, SubjectGradesDetail>> {
        return repository.observeGradesDetail()
    }
    fun observeLastUpdateDetail(): LiveData<Timestamp> {
        return repository.observeLastUpdateDetail()
    }
    fun observeDetailError(): LiveData<Exception> {
        return repository.observeDetailError()
    }
    fun observeDetailRefreshing(): LiveData<Boolean> {
        return repository.observeDetailRefreshing()
    }
    fun observeDetailRetry(): LiveData<Boolean> {
        return repository.observeDetailRetry()
    }

    /**
     * Grouped with the Detail observers above only by section. The ViewModel does not link this
     * call to them; the repository decides which LiveData it updates.
     */
    fun getGradesDetails(forceUpdate: Boolean, subjectToken: String){
        repository.getGradesDetail(forceUpdate, subjectToken)
    }

    //Grade list By Student (Teacher):
    fun observeGradeListByStudent(): LiveData<Pair<String, SubjectGradeStudentData>> {
        return repository.observeGradesListByStudent()
    }
    fun observeLastUpdateListByStudent(): LiveData<Timestamp>{
        return repository.observeLastUpdateByStudentList()
    }
    fun observeListByStudentError(): LiveData<Exception>{
        return repository.observeListByStudentError()
    }
    fun observeListByStudentRefreshing(): LiveData<Boolean>{
        return repository.observeListByStudentRefreshing()
    }
    fun observeListByStudentRetry(): LiveData<Boolean>{
        return repository.observeListByStudentRetry()
    }

    fun getGradesListByStudent(forceUpdate: Boolean, subjectToken: String){
        repository.getGradesListByStudent(forceUpdate, subjectToken)
    }

    //Grade Detail By Student (Student):
    fun observeGradeDetailByStudent(): LiveData<Pair<String, SubjectGradesDetailByStudent>> {
        return repository.observeGradesDetailByStudent()
    }
    fun observeLastUpdateDetailByStudent(): LiveData<Timestamp> {
        return repository.observeLastUpdateByStudentDetail()
    }
    fun observeDetailByStudentError(): LiveData<Exception> {
        return repository.observeDetailByStudentError()
    }
    fun observeDetailByStudentRefreshing(): LiveData<Boolean> {
        return repository.observeDetailByStudentRefreshing()
    }
    fun observeDetailByStudentRetry(): LiveData<Boolean> {
        return repository.observeDetailByStudentRetry()
    }

    /**
     * Apart from addOrUpdateGrade, this is the only trigger that takes a userToken. All three
     * arguments are passed in the same order.
     */
    fun getGradesDetailsByStudent(forceUpdate: Boolean, subjectToken: String, userToken: String){
        repository.getGradesDetailByStudent(forceUpdate, subjectToken, userToken)
    }

    //Grade Student By Component(User)
    fun observeGradeStudentList(): LiveData<Pair<String, GradeStudentData>> {
        return repository.observeGradeStudentList()
    }
    fun observeLastUpdateGradeStudentList(): LiveData<Timestamp> {
        return repository.observeLastUpdateGradeStudentList()
    }
    fun observeGradeStudentListError(): LiveData<Exception> {
        return repository.observeGradeStudentListError()
    }
    fun observeGradeStudentListRefreshing(): LiveData<Boolean> {
        return repository.observeGradeStudentListRefreshing()
    }
    fun observeGradeStudentListRetry(): LiveData<Boolean> {
        return repository.observeGradeStudentListRetry()
    }

    /**
     * As in getGradesList, forceUpdate comes last here, after subjectToken and id.
     */
    fun getGradesStudentList(subjectToken: String, id: String, forceUpdate: Boolean) {
        repository.getGradesStudentList(subjectToken, id, forceUpdate)
    }

    //Add/Edit Grade
    fun observeUpdateGradeResult(): LiveData<PublishGradeAPI.PublishGrade> {
        // Emits the PublishGradeAPI.PublishGrade type as the repository supplies it, not a type
        // from the data package as the other groups do.
        return repository.observeUpdateGradeResult()
    }
    fun observeLastUpdateGradeAddGrade(): LiveData<Timestamp> {
        return repository.observeLastUpdateGradeAddGrade()
    }
    fun observeAddGradeListError(): LiveData<Exception> {
        return repository.observeAddGradeListError()
    }
    fun observeAddGradeListRefreshing(): LiveData<Boolean> {
        return repository.observeAddGradeListRefreshing()
    }
    fun observeAddGradeListRetry(): LiveData<Boolean> {
        return repository.observeAddGradeListRetry()
    }

    /**
     * gradeValue is forwarded as an unparsed String, and forceUpdate comes last.
     */
    fun addOrUpdateGrade(subjectToken: String, userToken: String, gradeValue: String, forceUpdate: Boolean) {
        repository.addOrUpdateGrade(subjectToken, userToken, gradeValue, forceUpdate)
    }
}
