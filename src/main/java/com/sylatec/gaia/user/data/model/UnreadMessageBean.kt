/*
 * Holds the unread message count returned by UserService.getUnreadMessageCount.
 */
package com.sylatec.gaia.user.data.model

data class UnreadMessageBean(val count: Int)
