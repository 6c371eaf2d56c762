/*
 * Drives a lesson playback page by loading course, purchase and list data through
 * DetailDataManager and passing the results to the view. The current lesson's state is kept in the
 * shared mAudioParam, and every loader reads it and writes back to it. For an unpurchased column,
 * loadClassList gathers trial lessons into trialOrDownloadAudioList, and refreshNavigation,
 * playPrevious and playNext move through that list. For a purchased column they use previous/next
 * ids fetched from the server instead. mAudioParam and mDataManager are lateinit, so they must be
 * assigned before any loading call.
 */
package com.sylatec.lesson.detail.biz.clazz

import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.model.PageBean
import com.sylatec.core.model.ResultItem
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.AudioPrevNextBean
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.detail.data.model.MediaCard
import com.sylatec.lesson.detail.data.model.PurchaseInfo
import com.sylatec.lesson.detail.data.model.RequestLearnProgressBean
import com.sylatec.lesson.event.SyncLatestCourseEvent
import jsbridge.JsBridgeInjector
import jsbridge.JsCallback
import io.reactivex.functions.Predicate as p_2
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Response
import java.util.Optional

/**
 * 维护当前播放的课程列表状态等变量
 */
class ClassPresenter : BasePresenter<ClassPageView>() {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and so does
     * reading dataManager.
     */
    lateinit var mDataManager: DetailDataManager
    var jsBridgeInjector: JsBridgeInjector? = null
    lateinit var mAudioParam: CourseAudioParam
    /** The names the page, the injector and ClassActivity use. */
    var audioParam: CourseAudioParam
        get() = mAudioParam
        set(value) { mAudioParam = value }
    /**
     * A read-only alias of mDataManager.
     */
    val dataManager: DetailDataManager
        get() = mDataManager
    /**
     * Only updateMedia writes this, and callers can only read it.
     */
    var resourceUrl = ""
        private set

    /**
     * Paging cursor for the trial list: each loaded page advances it, so the next loadClassList
     * call requests the following page.
     */
    private val pageBean = PageBean()

    /**
     * reportLearnProgress has a parameter of the same name that shadows this property, so that
     * method never reads it.
     */
    var courseType = ""

    /**
     * Runs an arbitrary request through the data manager, using "get" when no method is given; a
     * null url sends nothing and never invokes the callback.
     */
    fun fetchData(method: String?, url: String?, data: String?, callback: JsCallback?) {
        val m = method ?: "get"
        url?.let {
            mDataManager.requestDataOther(m, it, data)
                    .subscribe(object : ErrorObserver<Response<ResponseBody>>() {
                        override fun onNext(t: Response<ResponseBody>) {
                            super.onNext(t)
                            val str = t.body()?.string()
                            // 包装成统一格式返回给回调
                            val json = JSONObject("{code : ${t.code()}, data : $str}")
                            callback?.call(json)
                        }

                    })
        }
    }


    /**
     * Fetches the current course; only a type 102 result passes the filter, and that result is
     * reported as fully learned (progress 100).
     */
    fun loadCourseInfo() {
        mDataManager.getCourse(mAudioParam.columnId, mAudioParam.courseId)
                .compose(SchedulerTransformer())
                .filter(ClassTypeFilter)
                .subscribe(object : ErrorObserver<ResultItem<ClassInfo>>() {
                    override fun onNext(t: ResultItem<ClassInfo>) {
                        super.onNext(t)
                        reportLearnProgress(100, "102")

                    }

                })
    }

    // 只处理类型为 102 的课程
    private object ClassTypeFilter : p_2<ResultItem<ClassInfo>> {
        override fun test(t: ResultItem<ClassInfo>): Boolean {
            // Comparing by toString matches a numeric 102 as well as the string "102"; a null item
            // or type fails the test.
            return t.item?.type?.toString() == "102"
        }
    }

    fun loadClassList() {
        mDataManager.getPurchaseInfo(mAudioParam.columnId)
                .filter(object : p_2<PurchaseInfo> {
                    override fun test(t: PurchaseInfo): Boolean {
                        // isTrial is set here as a side effect, before the list request, so the
                        // play methods choose their mode from the purchase state.
                        mAudioParam.isTrial = !t.purchased
                        // A purchased column ends the stream here: navigation uses the server's
                        // previous/next ids, and the list is never requested.
                        if (t.purchased) {
                            refreshNavigation()
                        }
                        //未购买状态则发送请求获取试听数据
                        return !t.purchased
                    }
                })
                .flatMap {
                    mDataManager.getCourseList(
                            mAudioParam.columnId,
                            pageBean.pageNo,
                            pageBean.pageSize,
                            "103",
                            2
                    )
                }
                ?.map {
                    // A response without page info leaves the cursor unchanged, so the next call
                    // asks for the same page again.
                    it.pageBean?.let {
                        pageBean.setPage(it)
                        pageBean.nextPage()
                    }
                    // A null item list becomes empty, so the subscriber still runs and
                    // refreshNavigation still updates the controls.
                    it.items ?: emptyList()
                }
                ?.compose(SchedulerTransformer())
                ?.subscribe(object : ErrorObserver<List<ClassInfo>>() {
                    override fun onNext(t: List<ClassInfo>) {
                        super.onNext(t)
                        //遍历查找当前正在播放的课程
                        t?.forEach {
                            if (it.id == mAudioParam.courseId) {
                                it.isPlaying = true
                            }
                            // Items are appended, not replaced, so the list grows with every page
                            // loaded.
                            if (it.trial == 1) {
                                mAudioParam.trialOrDownloadAudioList.add(it)
                            }

                        }
                        refreshNavigation()
                    }
                })


    }

    /**
     * 根据媒体信息更新当前课程数据
     */
    fun updateMedia(media: MediaCard) {
        resourceUrl = media.meta.resource
        mAudioParam.columnLogo = media.meta.poster
        // A missing course title falls back to a default label, and a missing column title falls
        // back to an empty string.
        mAudioParam.courseTitle = media.meta.courseTitle ?: "课程"
        mAudioParam.columnTitle = media.meta.columnTitle ?: ""
        applyCourseTitle(mAudioParam.courseTitle)
        // For any type other than audio or video, the fields and title are updated but no player
        // is shown.
        if (media.type == "audio") {
            view?.showPlayback(media.position, media.meta)
        } else if (media.type == "video") {
            view?.showVideo(media.position, media.meta)
        }

    }

    private fun applyCourseTitle(str: String) {
        mAudioParam.courseTitle = str
        view?.showTitle()
    }

    fun refreshNavigation() {

        // An empty list covers purchased columns and trial columns with no trial items; both use
        // the server's previous/next ids.
        if (mAudioParam.trialOrDownloadAudioList.isEmpty()) {
            val id = mAudioParam.columnId
            mDataManager
                    .getPrevNextAudio(id, mAudioParam.courseId)
                    .doOnNext {
                        // The result is stored before the scheduler switch so that playPrevious
                        // and playNext can read it later.
                        mAudioParam.prevNextAudio = it
                    }
                    .compose(SchedulerTransformer())
                    .subscribe(object : ErrorObserver<AudioPrevNextBean>() {
                        override fun onNext(t: AudioPrevNextBean) {
                            super.onNext(t)
                            view?.setControlsEnabled(
                                    !t.previous.isNullOrBlank(),
                                    !t.next.isNullOrBlank()
                            )
                        }
                    })
        } else {
            // indexOfFirst returns -1 when nothing is playing. With 3 items: position 0 gives
            // (false, true), position 2 gives (true, false), and -1 gives (false, true).
            val position = mAudioParam.trialOrDownloadAudioList.indexOfFirst { it.isPlaying }
            view?.setControlsEnabled(
                    position > 0,
                    position < mAudioParam.trialOrDownloadAudioList.size - 1
            )
        }
    }

    /**
     * Steps back in the trial list in trial mode; otherwise it loads the server's previous id.
     */
    fun playPrevious() {
        if (mAudioParam.isTrial) {
            val position = mAudioParam.trialOrDownloadAudioList.indexOfFirst { classInfo -> classInfo.isPlaying }
            // When the position is 0 or -1 (nothing playing), nothing happens.
            if (position > 0) {
                selectClass(mAudioParam.trialOrDownloadAudioList[position-1])
            }
        }else {
            // prevNextAudio is still null until refreshNavigation's request returns, and
            // loadAndPlay then does nothing.
            val id = mAudioParam.prevNextAudio?.previous
            loadAndPlay(id)
        }

    }

    fun playNext() {
        if (mAudioParam.isTrial) {
            val position = mAudioParam.trialOrDownloadAudioList.indexOfFirst { classInfo -> classInfo.isPlaying }
            // When nothing is playing (-1), the first item is selected; an empty list (lastIndex
            // -1) does nothing.
            if (position < mAudioParam.trialOrDownloadAudioList.lastIndex) {
                selectClass(mAudioParam.trialOrDownloadAudioList[position+1])
            }
        }else {
            val id = mAudioParam.prevNextAudio?.next
            loadAndPlay(id)
        }

    }

    private fun loadAndPlay(id: String?) {
        // A null or empty id (no neighbour) ends here without a request.
        if (id.isNullOrEmpty()) return
        mDataManager
                .getCourse(mAudioParam.columnId, id!!)
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<ResultItem<ClassInfo>>() {
                    override fun onNext(t: ResultItem<ClassInfo>) {
                        super.onNext(t)
                        selectClass(t.item)
                    }
                })
    }

    /**
     * A null info is ignored. This method does not refresh the navigation controls itself.
     */
    fun selectClass(info: ClassInfo?) {
        info?.let {
            mAudioParam.courseId = it.id
            mAudioParam.columnLogo = it.logo

            mAudioParam.trialOrDownloadAudioList.forEach {
                // Only items with the selected id stay marked as playing, which keeps indexOfFirst
                // in the navigation methods pointing at the new lesson.
                it.isPlaying = it.id == info.id
            }
            view?.showLoading()

            // Posted after courseId is updated, so the event carries the new id.
            EventBus.getDefault().post(SyncLatestCourseEvent(mAudioParam.courseId))
        }
    }

    /**
     * The request runs on the io scheduler, and failures are dropped by SyncProgressSubscriber.
     */
    fun reportLearnProgress(progress:Int, courseType: String){
        mDataManager.syncLearnProgress(
            RequestLearnProgressBean(
                mAudioParam.columnId, mAudioParam.courseId,
                progress, courseType)
        ).subscribeOn(Schedulers.io())
            .subscribe(SyncProgressSubscriber())
    }

    /**
     * It is a nested, not inner, class, so it holds no reference to the presenter. onError does
     * not call super.
     */
    class SyncProgressSubscriber: ErrorObserver<Optional<Void>>(){
        override fun onError(e: Throwable) {
            // 同步进度失败时忽略
        }
    }
}
