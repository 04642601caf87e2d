/*
 * Shows the post-roll screen through a PostRollController. onCreateView inflates the controller's
 * view holder, and onViewCreated binds it to the view model, touch listener and adapter, focuses
 * its default view and marks the view model active. viewModel and touchListener must be assigned
 * before the view is created, as they are read unchecked. Touches on the post_roll_root layout
 * stop the active countdown, and onDestroy stops it as well and clears the controller's active
 * holder.
 */
package app.ui.postroll

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.media.playback.ui.InterceptableFrameLayout

import app.playback.postroll.PostRollController
import app.playback.postroll.PostRollListener
import app.playback.postroll.PostRollViewModel
import app.recording.loader.RecordingLoader

class PostRollFragment : Fragment() {
    lateinit var viewModel: PostRollViewModel
    var controller: PostRollController? = null
    var viewHolder: PostRollController.ViewHolder? = null
    var adapter: RecordingLoader? = null
    var touchListener: PostRollListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var controller = controller
        // The controller is created only on first use and kept afterwards, so a recreated view
        // binds through the same controller.
        if (controller == null) {
            controller = PostRollController()
            this.controller = controller
        }

        val viewHolder = controller.createViewHolder(inflater, container!!)
        this.viewHolder = viewHolder

        return viewHolder.root
    }

    override fun onDestroy() {
        val viewController = controller
        if (viewController != null) {
            val holder = viewController.activeHolder
            holder?.let { it.countdown.stop() }
            viewController.activeHolder = null
        }

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        controller?.bind(viewHolder!!, viewModel, touchListener!!, adapter)

        viewHolder?.let { it.defaultFocus.requestFocus() }

        viewModel.isActive = true

        val view = viewHolder?.root
        if (view != null) {
            // The interceptor is attached only if the inflated layout has a view with this id.
            val frameLayout = view.findViewById<InterceptableFrameLayout>(R.id.post_roll_root)
            if (frameLayout != null) {
                frameLayout.setTouchInterceptor(PostRollTouchInterceptor(this))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
