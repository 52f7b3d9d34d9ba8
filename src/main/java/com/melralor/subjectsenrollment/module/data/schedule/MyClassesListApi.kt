/*
 * Declares the myClassesList endpoint of the subjects-enrollment module. A response is decoded
 * with the DataZ contract serializer, and MyClassesListDataMapper turns that DataZ into the
 * MyClassesData entity, which has its own serializer. The nested Z classes mirror the response:
 * the week references, the grid configuration, the optional list of classes and the filter data.
 * Under kotlinx.serialization, a property with a default may be absent from the JSON, while a
 * property without one is required, so decoding fails when it is missing.
 */
package com.melralor.subjectsenrollment.module.data.schedule

import com.melralor.core.datasources.MooApi
import com.melralor.core.utils.Mapper
import com.melralor.subjectsenrollment.module.data.MyClassesData
import com.melralor.subjectsenrollment.module.data.TypeData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * The week's classes as the server would send them; mapped by [MyClassesListDataMapper].
 */
class MyClassesListApi : MooApi<MyClassesData, MyClassesListApi.DataZ>() {

    override val endpoint: String = "subjectsenrollment/myClassesList"

    override val entity: KSerializer<MyClassesData> = MyClassesData.serializer()

    /**
     * The contract type differs from the entity type, so the mapper is the only bridge between
     * what is parsed and what the module uses.
     */
    override val contract: KSerializer<DataZ> = DataZ.serializer()

    override val mapper: Mapper<DataZ, MyClassesData> = MyClassesListDataMapper()

    //region Contract

    @Serializable
    data class DataZ(val weeks: WeeksZ, val configuration: ConfigurationZ, val list: List<UserClassZ>? = null, val filterData: FilterDataZ)

    /**
     * Only currentWeek is required, and the other three week references decode to null when
     * absent.
     */
    @Serializable
    data class WeeksZ(val previousWeek: String? = null, val currentWeek: String, val nextWeek: String? = null, val week: String? = null)

    /**
     * Here rowHeaders is a list of the nested Header below, not the module's data.Header, because
     * inside this class the simple name resolves to the nested type.
     */
    @Serializable
    data class ConfigurationZ(
        val startTime: String,
        val endTime: String,
        val rowHeaderType: String,
        val columnsHeaderKeys: List<ColumnsHeaderKeysZ>,
        val separators: List<String>? = null,
        val rowHeaders: List<Header>? = null
    )

    @Serializable
    data class ColumnsHeaderKeysZ(val label: String, val value: Int? = null)

    /**
     * This nested Header shadows com.melralor.subjectsenrollment.module.data.Header within
     * MyClassesListApi, and it carries typeData where the data class has a label.
     */
    @Serializable
    data class Header(val startTime: String, val endTime: String, val typeData: TypeData? = null)

    /**
     * Required keys are startTime, endTime, day, type, subjectContext, columnIndex, colors and
     * typeId. upComingDifference defaults to an empty string rather than null, so readers never
     * get null from it.
     */
    @Serializable
    data class UserClassZ(
        val startTime: String,
        val endTime: String,
        val day: String,
        val type: String,
        val location: String? = null,
        val section: String? = null,
        val message: String? = null,
        val alerts: List<AlertZ>? = null,
        val events: List<String>? = null,
        val moreDetails: List<MoreDetailZ>? = null,
        val subjectContext: SubjectContextZ,
        val upComing: Int? = null,
        val upComingDifference: String = "",
        val columnIndex: Int,
        val colors: ColorsZ,
        val typeId: String
    )

    @Serializable
    data class ColorsZ(val background: String, val separator_color: String, val border_color: String, val text: String)

    @Serializable
    data class AlertZ(val message: String, val date: String)

    @Serializable
    data class MoreDetailZ(val key: String, val value: String)

    @Serializable
    data class SubjectContextZ(
        val mooSubjectToken: String,
        val name: String,
        val displayCode: String,
        val style: String,
        val modality: String,
        val programContext: ProgramContextZ? = null
    )

    @Serializable
    data class ProgramContextZ(val name: String, val term: String, val mooProgramToken: String)

    /**
     * categoryList has no default, so a filterData object without it fails to decode the whole
     * DataZ.
     */
    @Serializable
    data class FilterDataZ(val title: String, val categoryList: List<FilterItemZ>)

    @Serializable
    data class FilterItemZ(val categoryName: String, val categoryId: String)

    //endregion
}
