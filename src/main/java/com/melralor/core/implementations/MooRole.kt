/*
 * Declares a role entity with identifiers, a token, configuration data and a copy method that
 * takes a new mooToken.
 */
package com.melralor.core.implementations

import com.melralor.core.datasources.MooEntity
import com.melralor.core.publicinterfaces.MooConfiguration

interface MooRole: MooEntity  {
    val id: String
    val mooToken: String
    /**
     * MooWidget strips an "_name" suffix of the role name from moduleId to find the base module's
     * resources.
     */
    val name: String
    val configurationName: String
    val configurationId: String
    val configuration: String
    val configurations : List<MooConfiguration>
    val currentConfiguration: MooConfiguration?
    fun copy(mooToken: String) : MooRole
}
