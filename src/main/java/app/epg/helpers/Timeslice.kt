/*
 * Pairs a start time with a timeslice length, both held as Long.
 */
package app.epg.helpers

data class Timeslice(val startTime: Long, val timeslice: Long)
