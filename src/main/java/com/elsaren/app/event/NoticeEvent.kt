/*
 * Declares an empty event class that holds no data or behaviour.
 */
package com.elsaren.app.event

class NoticeEvent
