package com.sylatec.core.base.mvp

/**
 * What a presenter talks back to: a screen or a fragment.
 */
interface MvpView
