package com.melralor.participants.module.data

import com.melralor.core.datasources.CachedDatasource
import com.melralor.core.datasources.LocalDatasource
import com.melralor.participants.module.TypeList
import com.melralor.participants.module.interfaces.WidgetRepositoryCommunication

/**
 * Participants of the subjects, cached per kind and subject token.
 */
class Repository(private val moduleId: String) {

    private val datasources = mutableMapOf<TypeList, CachedDatasource<Data, Data>>()

    private fun datasource(type: TypeList) =
        datasources.getOrPut(type) { CachedDatasource<Data, Data>(null, ParticipantApi(type), "${moduleId}_${type.name}") }

    /**
     * Loads the [type] participants of the subject [token] into [comm] (cache first unless
     * [forceUpdate]); the data goes to both data calls, each receiver overriding the one it uses.
     */
    fun getParticipants(token: String, type: TypeList, comm: WidgetRepositoryCommunication, forceUpdate: Boolean) {
        datasource(type).getData(token, ParticipantApi.setParams(token), forceUpdate, object : CachedDatasource.ResponseHandler<Data> {
            override fun onUpdate(state: CachedDatasource.State) {
                if (state == CachedDatasource.State.RETRYING) comm.passWidgetRetry()
            }

            override fun onResponse(response: Data?, metadata: LocalDatasource.Metadata?) {
                response?.let {
                    comm.passDataToWidget(it)
                    comm.passDataToClassmateWidget(it.list)
                }
            }

            override fun onFailure(error: CachedDatasource.Error) {
                comm.passWidgetFailure(error.exception)
            }
        })
    }
}
