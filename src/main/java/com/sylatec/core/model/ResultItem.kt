package com.sylatec.core.model

/**
 * 与服务器交互数据封装，一个元素
 */

data class ResultItem<T>(val item:T)
