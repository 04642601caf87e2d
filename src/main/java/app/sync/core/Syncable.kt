/*
 * A marker interface with no members; SyncItem implements it.
 */
package app.sync.core

interface Syncable
