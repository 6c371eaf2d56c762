package com.sylatec.core.model

import java.util.HashMap

/**
 * desc   : 给h5提供埋点分发的信息
 */
data class H5TrackEventInfo(
        val eventId: String = "",
        val pageName: String = "",
        val category: String = "",
        val objectId: String = "",
        val objectName: String = "",
        val ext:HashMap<String, Any?>?
)
