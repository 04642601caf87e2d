/*
 * A Syncable implementation with no state or behaviour.
 */
package app.sync.core

class SyncItem : Syncable {

}
