/*
 * Event carrying a single mutable boolean, isLogin, that receivers read.
 */
package com.sylatec.core.commonbiz.event

class LoginLogoutEvent(var isLogin: Boolean)
