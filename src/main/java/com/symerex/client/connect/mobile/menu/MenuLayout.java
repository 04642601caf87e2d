/*
 * Builds the side menu as a vertical stack of a header row, a hidden profiles list, a tabs list, a
 * sign-out row and a spinner, and keeps it in step with the signed-in user. Two models do the
 * work: the tabs model turns the client config into tabs and reports changes through
 * onMenuItemsChanged, and the menu model switches profiles and signs out. refresh is the one
 * rebuild path; sign-in, sign-out, a profile switch and a dictionary load all end there. Attaching
 * to the window registers the login listener and the dictionary subscription, and detaching
 * releases them.
 */
package com.symerex.client.connect.mobile.menu;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.menu.MenuItem.Companion.MenuId;
import com.symerex.client.connect.core.parental.CustomPinEditTextView;
import com.symerex.client.rest.data.Profile;

import java.util.ArrayList;
import java.util.List;

import app.content.DetailsFragment;
import app.di.providers.DependencyProvider;
import app.di.providers.schedulers.AppSchedulers;
import app.localization.LocalizedStrings;
import app.menu.LogoutErrorLogger;
import app.menu.MenuItem;
import app.menu.MenuItemDelegate;
import app.menu.MenuLayoutItemListener;
import app.menu.MenuLayoutModelListener;
import app.menu.MenuLoginHolder;
import app.menu.MenuLogoutEmitter;
import app.menu.MenuModel;
import app.menu.MenuToggleClickListener;
import app.menu.OptionalAction;
import kotlin.Unit;
import rx.Completable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The side menu: a header that opens the profiles (or the sign-in when nobody is signed in), the
 * tabs that the client config's {@code main_nav} names, and a sign-out row. Picking a tab or
 * switching profile is told to the {@link Listener}.
 */
public class MenuLayout extends LinearLayout implements com.symerex.client.connect.core.menu.MenuModel.Listener,
        LoginListener {

    /**
     * The host of the menu.
     */
    public interface Listener {
        /**
         * A tab was picked; the id is one of {@link MenuId}.
         */
        void onTabSelected(String tabId);

        /**
         * Told after the menu has already been refreshed for the new profile.
         */
        void onProfileSwitched(Profile profile);

        /**
         * The menu gave up the focus, as before the sign-in screen opens.
         */
        void onMenuClosed();
    }

    public final LoginController loginManager;
    public final ProfileManager profileManager;
    /**
     * Switches profiles and signs out; separate from tabsModel, which only supplies the tabs.
     */
    public final MenuModel menuModel;
    /**
     * Which tabs show.
     */
    public com.symerex.client.connect.core.menu.MenuModel tabsModel;
    public final TextView toggleView;
    public final LinearLayout profilesContainer;
    public final RecyclerView menuItemsContainer;
    public final TextView logoutView;
    public final ProgressBar loadingView;
    public Listener listener;

    private final MenuItemDelegate delegate = new MenuItemDelegate();
    /**
     * tabs and items run in parallel: the item at an index titles the tab at the same index, and
     * the item's id is that index.
     */
    private final List<com.symerex.client.connect.core.menu.MenuItem> tabs = new ArrayList<>();
    private final List<MenuItem> items = new ArrayList<>();
    /**
     * The delegate binds rows for a details screen; the menu has none, so it hands an unattached one.
     */
    private final DetailsFragment detailsFragment = new DetailsFragment();
    /**
     * Held so a repeat sign-out tap replaces the pending one, and released on detach.
     */
    private Subscription logoutSubscription;
    private Subscription dictionarySubscription;

    public MenuLayout(Context context) {
        this(context, null);
    }

    /**
     * Every view that refresh touches is built before refresh runs at the end, and
     * AppManager.appComponent must already be set. The children are added in display order:
     * header, profiles, tabs, sign-out, spinner.
     */
    public MenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        DependencyProvider graph = AppManager.appComponent;
        // The login controller and profile manager come first because the menu model is built from
        // them.
        loginManager = new MenuLoginHolder().getLoginController();
        profileManager = graph.getProfileManager();
        menuModel = new MenuModel(profileManager, new AppSchedulers(), loginManager);
        menuModel.setListener(new MenuLayoutModelListener(this));
        delegate.setListener(new MenuLayoutItemListener(this));

        toggleView = addRow(this);
        toggleView.setOnClickListener(new MenuToggleClickListener(this));

        profilesContainer = new LinearLayout(context);
        profilesContainer.setOrientation(VERTICAL);
        profilesContainer.setVisibility(GONE);
        addView(profilesContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menuItemsContainer = new RecyclerView(context);
        menuItemsContainer.setLayoutManager(new LinearLayoutManager(context));
        menuItemsContainer.setAdapter(new TabAdapter());
        addView(menuItemsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        logoutView = addRow(this);
        logoutView.setOnClickListener(view -> logOut());

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        refresh();
    }

    /**
     * Adds a menu row to the container and returns its title view; the row's click is the title's.
     */
    private TextView addRow(ViewGroup container) {
        // Inflating without attaching lets the row be added here exactly once; the icon is made
        // invisible rather than gone, so it still takes its space.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, container, false);
        row.findViewById(R.id.menu_item_icon).setVisibility(INVISIBLE);
        container.addView(row);
        TextView title = row.findViewById(R.id.menu_item_name);
        row.setOnClickListener(view -> title.performClick());
        return title;
    }

    /**
     * Rebuilds the tabs and the header for who is signed in now, titled from the client dictionary.
     */
    public void refresh() {
        // The old tabs model is cleaned before a new one is built from the current config,
        // recordings and login state.
        if (tabsModel != null) {
            tabsModel.clean();
        }
        DependencyProvider graph = AppManager.appComponent;
        tabsModel = new com.symerex.client.connect.core.menu.MenuModel(graph.getClientConfig(),
                graph.getRecordingManager(), loginManager, profileManager);
        tabsModel.setListener(this);
        showTabs(tabsModel.getMenuItems());

        boolean signedIn = loginManager.getLoginStatus() == LoginStatus.LoggedIn;
        // With nobody signed in, or no active profile, the header offers the sign-in instead of a
        // nickname.
        Profile active = signedIn ? profileManager.getActiveProfile() : null;
        LocalizedStrings strings = graph.getClientDictionary();
        toggleView.setText(active != null ? active.userNickName : strings.getFormattedString(R.string.menu_signin));
        // The title sits inside its row, so the next line hides the whole sign-out row through the
        // title's parent.
        logoutView.setText(strings.getFormattedString(R.string.menu_signout));
        ((View) logoutView.getParent()).setVisibility(signedIn ? VISIBLE : GONE);
        // Every rebuild ends with the tabs showing and the profile list closed.
        hideProfiles();
    }

    private void showTabs(List<com.symerex.client.connect.core.menu.MenuItem> menuItems) {
        tabs.clear();
        tabs.addAll(menuItems);
        items.clear();
        // The item id is the tab's index, which onMenuItemClicked uses to look the tab up again.
        for (int index = 0; index < tabs.size(); index++) {
            items.add(new MenuItem(index, titleOf(tabs.get(index).getId()), 0));
        }
        RecyclerView.Adapter<?> adapter = menuItemsContainer.getAdapter();
        if (adapter != null) {
            // The whole list is redrawn, since tabs may be added, removed or reordered.
            adapter.notifyDataSetChanged();
        }
    }

    /** The title of a menu tab, by its id. */
    public static int titleOf(String id) {
        switch (id) {
            case MenuId.HOME:
                return R.string.menu_home;
            case MenuId.GUIDE:
                return R.string.menu_guide;
            case MenuId.SHOWS:
                return R.string.menu_shows;
            case MenuId.MOVIES:
                return R.string.menu_movies;
            case MenuId.SETTINGS:
                return R.string.menu_settings;
            case MenuId.DVR:
                return R.string.menu_dvr;
            case MenuId.SEARCH:
                return R.string.menu_search;
            // Any other id falls back to the sign-in title.
            default:
                return R.string.menu_signin;
        }
    }

    /**
     * A row of the tabs was clicked: the host is told which tab.
     */
    public static void onMenuItemClicked(MenuLayout menuLayout, MenuItem menuItem) {
        int index = menuItem.getId();
        // An index outside the current tabs is dropped, as for a row bound before the tabs shrank:
        // with 5 tabs, index 5 does nothing.
        if (index < 0 || index >= menuLayout.tabs.size()) {
            return;
        }
        if (menuLayout.listener != null) {
            menuLayout.listener.onTabSelected(menuLayout.tabs.get(index).getId());
        }
    }

    /**
     * The model switched to the profile: the menu shows it and the host is told.
     */
    public static void onProfileSwitched(MenuLayout menuLayout, Profile profile) {
        // The spinner was shown by the profile row or the PIN entry; refreshing before telling the
        // host means the header already shows the new nickname.
        menuLayout.hideLoading();
        menuLayout.refresh();
        if (menuLayout.listener != null) {
            menuLayout.listener.onProfileSwitched(profile);
        }
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Gives up the focus: the profiles close and the host is told.
     */
    public void closeMenu() {
        hideProfiles();
        if (listener != null) {
            listener.onMenuClosed();
        }
    }

    public void hideProfiles() {
        profilesContainer.setVisibility(GONE);
        menuItemsContainer.setVisibility(VISIBLE);
    }

    /**
     * One row per profile of the account; a click switches to that profile.
     */
    public void populateProfiles() {
        // Old rows, and any PIN view, are removed so reopening the list does not stack duplicates.
        profilesContainer.removeAllViews();
        for (Profile profile : profileManager.getLoadedProfiles()) {
            TextView row = addRow(profilesContainer);
            row.setText(profile.userNickName);
            // Each row's lambda captures its own profile and id.
            String profileId = profile.profileId;
            row.setOnClickListener(view -> {
                // Another profile that has a PIN is switched to once its PIN is entered.
                if (profile.pin != null && !profile.pin.isEmpty() && !profileId.equals(profileManager.getActiveProfileId())) {
                    askPin(profile);
                    return;
                }
                // The spinner stays until onProfileSwitched hides it.
                showLoading();
                menuModel.switchProfile(profileId);
            });
        }
    }

    /**
     * Asks for the profile's PIN below the profiles: the PIN entered is checked against the
     * profile's, a wrong one is cleared for another try and the right one switches.
     */
    public void askPin(Profile profile) {
        CustomPinEditTextView pinView = new CustomPinEditTextView(getContext());
        // focusable as a layout's attributes would make it, so the remote's number keys reach it
        pinView.pinEditText.setFocusableInTouchMode(true);
        profilesContainer.addView(pinView);
        pinView.setOnPinEnteredListener(pin -> {
            // A wrong PIN keeps the view for another try; the right one removes it before the
            // switch starts.
            if (!pin.equals(profile.pin)) {
                pinView.setText("");
                return;
            }
            profilesContainer.removeView(pinView);
            showLoading();
            menuModel.switchProfile(profile.profileId);
        });
        pinView.requestInputFocusDelayed();
    }

    public void onProfilesShown() {
        // The first profile row takes the focus so remote navigation starts at the top; with no
        // profiles nothing changes.
        if (profilesContainer.getChildCount() > 0) {
            profilesContainer.getChildAt(0).requestFocus();
        }
    }

    /**
     * Signs the user out; the menu is rebuilt once the login controller reports it.
     */
    public void logOut() {
        // A sign-out still running is unsubscribed, so only the latest tap's result closes the
        // menu.
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
        }
        // The result is observed on the main thread because closeMenu changes views; failures go
        // to LogoutErrorLogger.
        logoutSubscription = Completable.fromEmitter(new MenuLogoutEmitter(menuModel))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OptionalAction(() -> {
                    closeMenu();
                    return Unit.INSTANCE;
                }), LogoutErrorLogger.INSTANCE);
    }

    @Override
    public void onMenuItemsChanged(List<com.symerex.client.connect.core.menu.MenuItem> menuItems) {
        // Quota changes arrive off the main thread.
        post(() -> showTabs(menuItems));
    }

    @Override
    public void onLoggedIn() {
        refresh();
    }

    @Override
    public void onLoggedOut() {
        refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added on every attach and removed on detach, so a menu off screen gets
        // no login callbacks.
        loginManager.registerListener(this);
        // tabsModel is null only after a detach, so a re-attached menu rebuilds, while the first
        // attach reuses the constructor's build.
        if (tabsModel == null) {
            refresh();
        }
        // the titles follow a client dictionary loaded later
        dictionarySubscription = AppManager.appComponent.getClientDictionary().loadSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> refresh());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes onAttachedToWindow; dictionarySubscription is always set there, so it is
        // unsubscribed without a null check.
        loginManager.unregisterListener(this);
        if (tabsModel != null) {
            tabsModel.clean();
            // Nulling it makes the next attach rebuild the tabs.
            tabsModel = null;
        }
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
        }
        dictionarySubscription.unsubscribe();
        // Releases the menu model's own subscription when it has one.
        if (menuModel.getSubscription() != null) {
            menuModel.getSubscription().unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    private Activity activity() {
        // The view's context may be a wrapper such as a theme wrapper, so the chain of base
        // contexts is walked to the activity; when none is found, AppManager's current activity is
        // used.
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return AppManager.getActivity();
    }

    /**
     * The tab rows, made and filled by the menu item delegate.
     */
    private class TabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return delegate.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The same position indexes items and tabs, which showTabs keeps the same length.
            delegate.bind(items.get(position), holder, activity(), detailsFragment);
            // the row is found by its tab's id
            holder.itemView.setTag(tabs.get(position).getId());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            delegate.onViewAttached(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            delegate.onViewDetached(holder);
        }
    }
}
