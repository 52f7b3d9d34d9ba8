package com.melralor.qrscan.module.data.list

import com.melralor.core.datasources.MooApi
import com.melralor.qrscan.module.data.Data
import com.melralor.qrscan.module.data.LocationInputs

/**
 * Looks up a scanned text code on the server; the answer tells whether it is a URL to open or a
 * description to show.
 */
class QrListApi : MooApi<Data, Data>() {
    override val endpoint = "qrscan/list"
    override val entity = Data.serializer()
    override val contract = Data.serializer()
    override val mapper = null

    companion object {
        const val TAG = "QrListApi"

        /**
         * Params of a lookup: the code under "scanCode", and the device's position under
         * "latitude"/"longitude" when known.
         */
        fun setListParams(scanCode: String, location: LocationInputs?): Map<String, Any?> =
            mapOf("scanCode" to scanCode) +
                (location?.let { mapOf("latitude" to it.latitude, "longitude" to it.longitude) } ?: emptyMap())
    }
}
