package com.melralor.subjectsenrollment.module.android

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melralor.core.implementations.MooViewModel
import com.melralor.core.theme.MooViewResources
import com.melralor.core.ui.components.filter.FilterMutableData
import com.melralor.core.utils.SingleLiveEvent
import com.melralor.subjectsenrollment.module.data.Enrollment
import com.melralor.subjectsenrollment.module.data.MyClassesData
import com.melralor.subjectsenrollment.module.data.RequestData
import com.melralor.subjectsenrollment.module.data.RequestFilterType
import com.melralor.subjectsenrollment.module.data.Search
import com.melralor.subjectsenrollment.module.data.SearchType
import com.melralor.subjectsenrollment.module.data.Section
import com.melralor.subjectsenrollment.module.data.SendRequest
import com.melralor.subjectsenrollment.module.data.Status
import com.melralor.subjectsenrollment.module.data.Subject
import com.melralor.subjectsenrollment.module.data.SubjectType
import com.melralor.subjectsenrollment.module.data.SubjectsEnrollmentRepository
import java.sql.Timestamp
import kotlin.Pair

/**
 * Forwards every call to the repository and keeps no state of its own, so all LiveData it hands
 * out belong to the repository.
 */
class SubjectsEnrollmentViewModel(private val repository: SubjectsEnrollmentRepository) : MooViewModel() {

    companion object{
        const val TAG = "SubjectsEnrollmentViewModel"
    }

    /**
     * Holds the repository's own MutableLiveData, read once at construction; getMyClassesVMList
     * returns this same object.
     */
    private val myClassesVMList: MutableLiveData<MyClassesData> = repository.mutableMyClassesList

    /**
     * Status
     */

    /**
     * Gets the status of subjects enrollment
     * @see Status
     */
    fun observeStatus(): LiveData<Status> {
        return repository.enrollmentStatus
    }

    /**
     * Gets the eventual error
     */
    fun observeStatusError(): SingleLiveEvent<Exception> {
        return repository.enrollmentStatusError
    }

    /**
     * Gets a new status from cloud sources
     * @param forceUpdate Boolean
     */
    fun getEnrollmentStatus(forceUpdate: Boolean) {
        repository.getStatus(forceUpdate)
    }

    /**
     * Enrollment
     */

    /**
     * Gets the current enrollment status of subjects
     * @see Enrollment
     */
    fun observeEnrollment(): LiveData<Enrollment> {
        return repository.enrollment
    }

    /**
     * Gets the current cached enrollment
     * @see Enrollment
     */
    fun observeCachedEnrollment(): LiveData<Enrollment> {
        // Returns the same object as observeEnrollment, so observers of either see the same
        // values.
        return repository.enrollment
    }

    /**
     * Gets the date and time of the eventual last successfully call of enrollment
     */
    fun observeEnrollmentLastUpdate(): LiveData<Timestamp> {
        return repository.enrollmentLastUpdate
    }

    /**
     * Gets the eventual error of the current enrollment call
     */
    fun observeEnrollmentError(): SingleLiveEvent<Exception> {
        return repository.enrollmentError
    }

    /**
     * Gets the current enrollment from cloud sources
     * @param forceUpdate Boolean
     */
    fun getEnrollment(forceUpdate: Boolean) {
        repository.getEnrollment(forceUpdate)
    }

    /**
     * Search
     */

    /**
     * Gets the result of the last search (search bar)
     * @see Search
     */
    fun observeSearchResult() : SingleLiveEvent<Search> {
        return repository.searchResult
    }

    /**
     * Gets the error on search call
     */
    fun observeSearchError() : SingleLiveEvent<Exception> {
        return repository.searchError
    }

    /**
     * Returns true if the search call is in its first execution cycle
     * @return the refreshing state
     */
    fun observeSearchRefresh(): SingleLiveEvent<Boolean> {
        // Returns the same object as observeEnrollRefresh, so search and enroll observers share
        // one refreshing event.
        return repository.enrollRefreshing
    }

    /**
     * Returns true if the search call is retrying after errors
     * @return the refreshing state
     */
    fun observeSearchRetry(): SingleLiveEvent<Boolean> {
        // Returns the same object as observeEnrollRetry, so search and enroll observers share one
        // retrying event.
        return repository.enrollRetrying
    }

    /**
     * Search through a given term, that usually resides in search bar
     * @param subjectTerm String - The term to search
     */
    fun searchByTerm(subjectTerm: String) {
        // A free-text term always goes out as SearchType.SEARCH; searchBySubject lets the caller
        // choose the type.
        repository.search(SearchType.SEARCH, subjectTerm)
    }

    /**
     * Search through a given token, that usually resides in subject information
     * @param searchType SearchType - The type of search
     * @param subjectToken String - The token used to search
     */
    fun searchBySubject(searchType: SearchType, subjectToken: String) {
        repository.search(searchType, subjectToken)
    }

    /**
     * Preenroll subject
     */

    /**
     * Gets a list of previously preenrolled subjects
     * @see Subject
     */
    fun getPreEnrolledSubjects(): List<Subject> {
        return repository.getPreEnrolledSubjects()
    }

    /**
     * Pre-enrolls a subject to be confirmed later
     * @param subject [Subject] - The subject to pre-enroll
     */
    fun persistPreEnrolled(subject: Subject) {
        repository.persistPreEnrolledSubject(subject)
    }

    /**
     * Deletes the pre-enrollement
     * @param subject [Subject] - The subject being removed
     */
    fun removePreEnrolled(subject: Subject) {
        repository.removePreEnrolledSubject(subject)
    }

    /**
     * Removes all pre-enrolled subjects
     */
    fun removePreEnrolledSubjects() {
        repository.removePreEnrolledSubjects()
    }

    /**
     * Gets whether the subject is already enrolled or pre-enrolled, if any.
     * Enrolled takes precedence over pre-enrolled.
     * @param subject [Subject] - The subject to get the status
     * @return [SubjectType] - The subject status
     */
    fun getSubjectEnrollmentStatus(subject: Subject): SubjectType? {
        // Enrolled subjects are checked first, so a token found in both lists yields ENROLLED.
        // Subjects match by token only. A null cached enrollment or enrolled list skips this step.
        repository.getCachedEnrollment()?.subjectsEnrolled?.let {
            for (subjectEnrolled in it) {
                if (subject.token == subjectEnrolled.token) {
                    return SubjectType.ENROLLED
                }
            }
        }

        // Reached only when no enrolled subject matched; with no pre-enrolled match either, the
        // result is null.
        getPreEnrolledSubjects().let {
            for (subjectPreEnrolled in it) {
                if (subject.token == subjectPreEnrolled.token) {
                    return SubjectType.PREENROLLED
                }
            }
        }

        return null
    }

    /**
     * Enroll Subject
     */

    /**
     * Gets the result of an enrollment call
     * @see Enrollment
     */
    fun observeEnrollResponse() : SingleLiveEvent<Enrollment> {
        return repository.enrollResponse
    }

    /**
     * Gets the status of one section enrollment
     * @see Boolean
     */
    fun observeEnrollStatus() : SingleLiveEvent<Boolean> {
        return repository.enrollStatus
    }

    /**
     * Returns true if the enrollment call is in its first execution cycle
     * @return the refreshing state
     */
    fun observeEnrollRefresh(): SingleLiveEvent<Boolean> {
        return repository.enrollRefreshing
    }

    /**
     * Returns true if the enrollment call is retrying after errors
     * @return the refreshing state
     */
    fun observeEnrollRetry(): SingleLiveEvent<Boolean> {
        return repository.enrollRetrying
    }

    /**
     * Gets the eventual errors from enrollment cloud call
     */
    fun observeEnrollError() : SingleLiveEvent<Exception> {
        return repository.enrollError
    }

    /**
     * Enroll a one section, or a sections list
     * @param sectionTokenArray ArrayList[String] - The list of sections to enroll
     */
    fun enrollSubject(sectionTokenArray: ArrayList<String>) {
        // The whole list goes out in one repository call, whether it holds one section or many.
        repository.enrollSubject(sectionTokenArray)
    }

    /**
     * Delete section
     */

    /**
     * Gets the result of a section deletion call
     * @see Boolean
     */
    fun observeDeleteStatus(): SingleLiveEvent<Boolean> {
        return repository.deleteStatus
    }

    /**
     * Returns true if the deletion call is in its first execution cycle
     * @return the refreshing state
     */
    fun observeDeleteRefresh(): SingleLiveEvent<Boolean> {
        return repository.deleteRefreshing
    }

    /**
     * Returns true if the deletion call is retrying after errors
     * @return the refreshing state
     */
    fun observeDeleteRetry(): SingleLiveEvent<Boolean> {
        return repository.deleteRetrying
    }

    /**
     * Gets the eventual errors from deletion cloud call
     */
    fun observeDeleteError() : SingleLiveEvent<Exception> {
        return repository.deleteError
    }

    /**
     * Deletes the section given by parameter
     * @param section [Section] - The section to delete
     */
    fun deleteSection(section : Section) {
        repository.deleteSection(section)
    }

    /**
     * Request List
     */
    /**
     * Gets the result of the last request list call
     * @see RequestData
     */
    fun observeRequestList() : MutableLiveData<Pair<RequestFilterType, RequestData>> {
        // Returns the MutableLiveData itself, so callers can also post values to the repository's
        // request list.
        return repository.mutableRequestList
    }

    /**
     * Returns true if the request list call is in operation
     * @return the refreshing state
     */
    fun observeRequestListRefreshing() : LiveData<Boolean>{
        return repository.observeRequestRefreshing()
    }

    /**
     * Gets the error on the request list call
     */
    fun observeRequestListError() : LiveData<Exception> {
        return repository.observeRequestListError()
    }

    /**
     * Returns true if the request list call is retrying
     * @return the retrying state
     */
    fun observeRequestListRetry() : LiveData<Boolean>{
        return repository.observeRequestListRetry()
    }

    /**
     * Returns the repository's MutableLiveData for the request list's last update time.
     */
    fun observeLastUpdateRequestList() : MutableLiveData<Timestamp>{
        return repository.requestListLastUpdate
    }

    /**
     * Gets the request list for the given filter
     * @param forceUpdate Boolean
     * @param filter RequestFilterType
     */
    fun getRequestList(forceUpdate : Boolean, filter : RequestFilterType) {
        repository.getRequestList(forceUpdate, filter)
    }

    /**
     * Gets the list of current enrolled subjects
     * @see MyClassesData
     */
    fun getMyClassesVMList() : MutableLiveData<MyClassesData> {
        return myClassesVMList
    }


    /**
     * Refreshing, error, retry and last update below are read straight from the repository's list
     * state.
     */
    fun observeListRefreshing() : LiveData<Boolean>{
        return repository.observeListRefreshing()
    }

    fun observeListError() : LiveData<Exception> {
        return repository.observeListError()
    }

    fun observeListRetry() : LiveData<Boolean>{
        return repository.observeListRetry()
    }

    /**
     * Returns the repository's MutableLiveData itself.
     */
    fun listLastUpdate() : MutableLiveData<Timestamp>{
        return repository.listLastUpdate
    }

    /**
     * Gets list of classes information
     * @param resources [MooViewResources] -The user app resources, to get string resources buildup inside VM
     */
    fun getMyClassesList(resources: MooViewResources) {
        // Passes the resources on so the repository can build strings while assembling the classes
        // list.
        repository.getMyClassesList(resources)
    }

    /**
     * Gets the current filter data stored under the given key.
     * @param key String
     * @return FilterMutableData
     */
    fun getFilterData(key: String) : FilterMutableData? {
        return repository.getFilterData(key)
    }

    /**
     * Updates the current filter data stored under the given key.
     * @param key String
     * @param data FilterMutableData
     */
    fun saveFilterData(key: String, data: FilterMutableData?) {
        // Passes data through unchanged, so a null value reaches the repository as is.
        repository.saveFilterData(key, data)
    }

    /**
     * Clears the current filter data stored under the given key.
     * @param key String
     */
    fun clearFilterData(key: String) {
        repository.clearFilterData(key)
    }

    /**
     * Get compose viewdetail screen info
     */
    fun observeComposeDetail() : LiveData<Enrollment>{
        return repository.mutableComposeDetail
    }

    /**
     * Returns true if the compose detail call is in operation
     * @return the refreshing state
     */
    fun observeComposeDetailRefreshing() : LiveData<Boolean>{
        return repository.observeComposeDetailRefreshing()
    }

    /**
     * Gets the error on the compose detail call
     */
    fun observeComposeDetailError() : LiveData<Exception> {
        return repository.observeComposeDetailError()
    }

    /**
     * Returns true if the compose detail call is retrying
     * @return the retrying state
     */
    fun observeComposeDetailRetry() : LiveData<Boolean>{
        return repository.observeComposeDetailRetry()
    }

    /**
     * Loads compose viewdetail screen info
     * @param forceUpdate Boolean
     * @param sendRequest SendRequest
     */
    fun getComposeDetail(forceUpdate : Boolean, sendRequest: SendRequest) {
        repository.getComposeDetail(forceUpdate, sendRequest)
    }
}
