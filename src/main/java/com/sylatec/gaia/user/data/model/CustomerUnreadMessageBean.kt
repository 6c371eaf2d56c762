/*
 * Holds the customer-service unread message count from getCustomerUnreadMessageCount.
 */
package com.sylatec.gaia.user.data.model

data class CustomerUnreadMessageBean(val count: Int)
