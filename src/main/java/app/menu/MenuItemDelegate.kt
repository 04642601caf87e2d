/*
 * Shows MenuItem entries as rows in a RecyclerView list. createViewHolder inflates the row layout.
 * bind fills in the icon and title and attaches a click action that goes through this delegate's
 * listener. Titles come from the app component's client dictionary. Span size and dividers use
 * ItemDelegateDefaults, and attach and detach do nothing.
 */
package app.menu

import android.app.Activity
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.DetailsFragment
import app.di.providers.AppComponentImpl
import app.ui.delegate.ItemDelegate
import app.ui.delegate.ItemDelegateDefaults
import com.infinitylink.tv.platform.R
import com.symerex.client.connect.core.AppManager

class MenuItemDelegate : ItemDelegate<MenuItem, MenuItemDelegate.MenuItemViewHolder>{
    /**
     * This is read when the delegate is constructed, so the app component must already be a
     * ServiceComponentImpl at that point.
     */
    val stringProvider = (AppManager.appComponent as AppComponentImpl.ServiceComponentImpl).clientDictionary
    /**
     * Clicks are dropped while this is null. It is read at click time, so setting it after binding
     * still works.
     */
    var listener: MenuItemClickListener? = null

    interface MenuItemClickListener {
    }

    class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Both view ids must exist in the row layout, or the non-null assertions throw when the
         * holder is created.
         */
        val icon: ImageView = view.findViewById(R.id.menu_item_icon)!!
        val title: TextView = view.findViewById(R.id.menu_item_name)!!
    }

    override fun bind(item: MenuItem, holder: RecyclerView.ViewHolder, activity: Activity, parentDetailsFragment: DetailsFragment) {
        val menuItem = item
        // The holder must come from createViewHolder below, or this cast throws.
        val menuItemHolder = holder as MenuItemViewHolder

        val context: Resources = menuItemHolder.itemView.resources

        when {
            // Only positive ids count as icons. An id of 0 hides the icon as INVISIBLE, which
            // keeps its space so titles line up across rows.
            menuItem.iconId > 0 -> {
                context.let { menuItemHolder.icon.setImageDrawable(it.getDrawable(menuItem.iconId)) }
                menuItemHolder.icon.visibility = View.VISIBLE
            }
            else -> {
                menuItemHolder.icon.visibility = View.INVISIBLE
            }
        }

        // The title is looked up again on every bind, so a recycled row never keeps an old title.
        menuItemHolder.title.text = stringProvider.getFormattedString(menuItem.titleId)

        // A fresh click action replaces any listener left on a recycled row, so clicks always
        // report the item bound now.
        menuItemHolder.itemView.setOnClickListener(MenuItemClickAction(this, menuItem))
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.menu_item, parent, false)
        return MenuItemViewHolder(view)
    }

    override fun getSpanSize(): Int {
        return ItemDelegateDefaults.getSpanSize(this)
    }

    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        // Not required
    }

    override fun onViewDetached(viewHolder: RecyclerView.ViewHolder) {
        // Not required
    }

    override fun shouldShowDivider(): Boolean {
        return ItemDelegateDefaults.shouldShowDivider(this)
    }
}
