/*
 * Parameters an H5 page passes when asking native code to pick images or files and upload them.
 */
package com.sylatec.core.model

import java.util.HashMap

/**
 * H5 调用原生能力选择图片/文件 参数
 */
data class H5UploadInfo(
        val type:String?,
        val url: String?,
        val data:HashMap<String,String>?,
        val realName: String?,
        val maxNumber:Int?,
        val quality:Float?,
        val width:Int?,
        val height:Int?
){
    companion object {

        /**
         * Type code for a common file upload, in the same string form as type.
         */
        const val TYPE_COMMON_FILE_UPLOAD = "115020002"
    }
}
