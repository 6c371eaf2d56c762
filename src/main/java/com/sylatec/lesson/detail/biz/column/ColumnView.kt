/*
 * Native actions the presenter asks the screen for: navigation, payment, binding the download
 * service and starting a download.
 */
package com.sylatec.lesson.detail.biz.column

import com.sylatec.core.base.mvp.MvpView

interface ColumnView : MvpView {

    fun openCourseDetail(urlString: String?, title: String?)

    fun openPayment()

    fun bindDownloadService()

    fun startDownload(classId: String, downloadUrl: String)
}
