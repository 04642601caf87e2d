/*
 * Something that can report whether it is currently active.
 */
package app.media.session

interface Playable {
    fun isActive(): Boolean
}
