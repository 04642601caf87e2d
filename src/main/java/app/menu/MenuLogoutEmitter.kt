package app.menu

import com.symerex.client.connect.mobile.menu.MenuModelLogoutCallback
import j0.s
import rx.functions.Action1

class MenuLogoutEmitter(private val menuModel: MenuModel): Action1<s> {
    override fun call(emitter: s) {
        // The emitter is passed through to the logout callback.
        menuModel.loginController.logUserOut(MenuModelLogoutCallback(emitter))
    }
}
