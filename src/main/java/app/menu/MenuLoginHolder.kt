/*
 * Holds the login controller taken from the app component when constructed; the component must be
 * a ServiceComponentImpl.
 */
package app.menu

import app.di.providers.AppComponentImpl
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginController

class MenuLoginHolder {
  val loginController: LoginController = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).loginController
}
