/*
 * Wraps an optional Kotlin lambda as an RxJava Action0; a null lambda makes call do nothing.
 */
package app.menu

import rx.functions.Action0

class OptionalAction(private val action: (() -> Unit)?) : Action0 {
  override fun call() {
    action?.invoke()
  }
}
