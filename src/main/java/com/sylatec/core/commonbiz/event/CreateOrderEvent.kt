/*
 * Event class with no fields, so only its type is signalled.
 */
package com.sylatec.core.commonbiz.event

class CreateOrderEvent
