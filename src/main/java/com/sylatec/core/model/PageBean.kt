/*
 * Holds paging state: setPage copies server values, nextPage advances, and isLastPage compares
 * pageNo with pageCount derived from totalCount.
 */
package com.sylatec.core.model

/**
 * 分页数据封装
 */

class PageBean {

    /**页码*/
    var pageNo = 1

    /**分页大小*/
    var pageSize = 16

    /**总数据量*/
    var totalCount = 1

    /**总页数*/
    var pageCount: Int = Integer.MAX_VALUE
        get() = if (totalCount % pageSize == 0) {
            totalCount / pageSize
        } else {
            // Rounds up, e.g. 33 items at 16 per page gives 2 plus 1 = 3; pageSize must not be
            // zero.
            totalCount / pageSize + 1
        }

    /**
     * 更新分页信息
     */
    fun setPage(page:PageBean){
        this.pageNo=page.pageNo
        this.pageSize=page.pageSize
        this.totalCount=page.totalCount
    }
    /**
     * 设置下一页
     */
    fun nextPage() {
        pageNo += 1
    }

    /**
     * reset
     */
    fun reset() {
        pageNo = 1
        pageSize = 16
        totalCount = 0
    }

    fun isLastPage(): Boolean {
        return pageNo > pageCount
    }

}
