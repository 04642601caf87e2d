/*
 * Turns logout into a Completable. On subscribe, it asks the menu model's login controller to log
 * out, with a callback that signals the emitter.
 */
package app.menu

import com.symerex.client.connect.mobile.menu.MenuModelLogoutCallback
import rx.CompletableEmitter
import rx.functions.Action1

class MenuLogoutEmitter(private val menuModel: MenuModel): Action1<CompletableEmitter> {
    override fun call(emitter: CompletableEmitter) {
        menuModel.loginController.logUserOut(MenuModelLogoutCallback(emitter))
    }
}
