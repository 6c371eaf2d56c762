/*
 * Drives a course audio player screen: it loads the current course, marks which audio is playing,
 * works out whether previous and next are available, and switches tracks. All methods read and
 * change the shared mAudioParam, and the view receives results through onClassPlay, onClassClick
 * and setPrevNextEnabled. Navigation has two modes. When trialOrDownloadAudioList is non-empty,
 * the position of the item flagged isPlaying decides it. Otherwise it uses the previous and next
 * ids that updatePrevNextState stores in prevNextAudio, so that call must finish before
 * playPrevious or playNext can move.
 */
package com.sylatec.lesson.detail.biz.clazz

import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.model.ResultItem
import com.sylatec.lesson.detail.data.DetailDataManager
import com.sylatec.lesson.detail.data.model.AudioPrevNextBean
import com.sylatec.lesson.detail.data.model.ClassInfo
import com.sylatec.lesson.detail.data.model.CourseAudioParam
import com.sylatec.lesson.event.SyncLatestCourseEvent
import org.greenrobot.eventbus.EventBus

class CoursePlayerPresenter : BasePresenter<ClassDetailView>() {
    /**
     * Both lateinit fields must be assigned before any method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAudioParam: CourseAudioParam
    lateinit var mDataManager: DetailDataManager
    val dataManager: DetailDataManager
        get() = mDataManager

    fun loadCourseInfo() {
        // Downloaded audio is handled by selectCurrentAudio instead, so no course request is made
        // here.
        if (mAudioParam.fromDownload) return
        mDataManager.getCourse(mAudioParam.columnId, mAudioParam.courseId)
            .compose(SchedulerTransformer())
            .subscribe(object : ErrorObserver<ResultItem<ClassInfo>>() {
                override fun onNext(bean: ResultItem<ClassInfo>) {
                    super.onNext(bean)
                    bean.item?.let {
                        mAudioParam.columnLogo = it.logo
                        view?.onClassPlay(it)
                    }
                }
            })
    }

    /**
     * Only acts in download mode, mirroring the guard in loadCourseInfo.
     */
    fun selectCurrentAudio() {
        if (!mAudioParam.fromDownload) return
        // 有试听和下载列表，则选中当前音频
        if (mAudioParam.trialOrDownloadAudioList.isNotEmpty()) {
            mAudioParam.trialOrDownloadAudioList.find {
                it.id == mAudioParam.courseId
            }?.let {
                it.isPlaying = true
                view?.onClassPlay(it)
            }
            return
        }
        // doOnNext fills the shared list before the result reaches onNext, so the lookup below and
        // later prev/next calls see the loaded items.
        mDataManager.getLocalCourseList(mAudioParam.columnId, "103")
            .doOnNext { mAudioParam.trialOrDownloadAudioList.addAll(it) }
            .compose(SchedulerTransformer())
            .subscribe(object : ErrorObserver<List<ClassInfo>>() {
                override fun onNext(bean: List<ClassInfo>) {
                    mAudioParam.trialOrDownloadAudioList.find {
                        it.id == mAudioParam.courseId
                    }?.let {
                        it.isPlaying = true
                        mAudioParam.courseTitle = it.title
                        view?.onClassClick(it)
                    }
                }
            })
    }

    fun updatePrevNextState() {
        if (mAudioParam.trialOrDownloadAudioList.isNotEmpty()) {
            with(mAudioParam.trialOrDownloadAudioList) {
                // With three items and index 1 playing, both buttons are enabled; with none
                // playing, index is -1, giving previous false and next true.
                val index = indexOfFirst { it.isPlaying }
                view?.setPrevNextEnabled(index > 0, index < lastIndex)
            }
            return
        }
        // The fetched ids are cached in prevNextAudio, which playPrevious and playNext read later.
        mDataManager.getPrevNextAudio(mAudioParam.columnId, mAudioParam.courseId)
            .doOnNext { mAudioParam.prevNextAudio = it }
            .compose(SchedulerTransformer())
            .subscribe(object : ErrorObserver<AudioPrevNextBean>() {
                override fun onNext(bean: AudioPrevNextBean) {
                    super.onNext(bean)
                    view?.setPrevNextEnabled(
                        !bean.previous.isNullOrBlank(),
                        !bean.next.isNullOrBlank()
                    )
                }
            })
    }

    fun playPrevious() {
        if (mAudioParam.trialOrDownloadAudioList.isNotEmpty()) {
            with(mAudioParam.trialOrDownloadAudioList) {
                val index = indexOfFirst { it.isPlaying }
                // Stops when the first item is playing (0) or none is (-1).
                if (index <= 0) return
                // Download mode switches straight to the local item; otherwise the course is
                // fetched again by id.
                if (mAudioParam.fromDownload) {
                    switchToCourse(this[index - 1])
                    return
                }
                val info = this[index - 1]
                playCourseById(info.id)
            }
            return
        }
        // If prevNextAudio has not loaded yet, this passes null and playCourseById returns without
        // a request.
        playCourseById(mAudioParam.prevNextAudio?.previous)
    }

    fun playNext() {
        if (mAudioParam.trialOrDownloadAudioList.isNotEmpty()) {
            with(mAudioParam.trialOrDownloadAudioList) {
                val index = indexOfFirst { it.isPlaying }
                // With none playing, index -1 passes this check, so the first item (index 0) is
                // played.
                if (index >= lastIndex) return
                if (mAudioParam.fromDownload) {
                    switchToCourse(this[index + 1])
                    return
                }
                val info = this[index + 1]
                playCourseById(info.id)
            }
            return
        }
        playCourseById(mAudioParam.prevNextAudio?.next)
    }

    fun playCourseById(courseId: String?) {
        // Null or blank ids end the call, which covers a missing neighbour at either end.
        if (courseId.isNullOrBlank()) return
        mDataManager.getCourse(mAudioParam.columnId, courseId)
            .compose(SchedulerTransformer())
            .subscribe(object : ErrorObserver<ResultItem<ClassInfo>>() {
                override fun onNext(bean: ResultItem<ClassInfo>) {
                    super.onNext(bean)
                    switchToCourse(bean.item)
                }
            })
    }

    fun switchToCourse(info: ClassInfo?) {
        if (info != null) {
            mAudioParam.courseId = info.id
            mAudioParam.courseTitle = info.title
            mAudioParam.columnLogo = info.logo
            // Only items whose id matches are flagged, so the indexOfFirst lookups above find the
            // new position.
            mAudioParam.trialOrDownloadAudioList.forEach { it.isPlaying = it.id == info.id }
            view?.onClassClick(info)
            // Posted after mAudioParam is updated, so the event carries the new courseId.
            EventBus.getDefault().post(SyncLatestCourseEvent(mAudioParam.courseId))
        }
    }

}
