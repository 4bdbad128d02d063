/*
 * NotificationHost draws ERROR in red and any other type in green.
 */
package com.ralrovio.checkin.model

enum class NotificationType { SUCCESS, ERROR }
