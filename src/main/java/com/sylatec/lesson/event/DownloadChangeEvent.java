/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.sylatec.lesson.event;

public class DownloadChangeEvent {
}
