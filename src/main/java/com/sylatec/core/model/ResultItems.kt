package com.sylatec.core.model

/**
 * 与服务器交互数据封装，集合
 */

data class ResultItems<T>(val items:List<T>?,val pageBean: PageBean?)
