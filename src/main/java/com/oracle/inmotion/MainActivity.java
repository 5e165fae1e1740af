/*
 * Hosts the app's main screen: one content frame whose fragments are swapped by numeric screen id,
 * a left navigation slide menu, a right store-location slide menu, and a translucent overlay shown
 * while either menu is open. Menu taps, action-bar buttons and fragments call startFragment, which
 * builds the screen and either replaces the frame's content or adds the screen on top with a slide
 * animation. fragmentStack mirrors what is in the frame so that back presses and alert-badge
 * updates can reach the visible fragments. The class also polls the alert list every two minutes
 * and turns server error codes into dialogs, most of which end in logout.
 */
package com.oracle.inmotion;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.oracle.inmotion.Api.MicrosAPIRequest;
import com.oracle.inmotion.Api.Response.AlertListResponse;
import com.oracle.inmotion.Api.Response.MinifiedStore;
import com.oracle.inmotion.Api.Response.Response;
import com.oracle.inmotion.Api.Response.ResponseErrorHandler;
import com.oracle.inmotion.Api.Response.StoreModel;
import com.oracle.inmotion.SlideMenu.LocationSlideMenu;
import com.oracle.inmotion.SlideMenu.SlideMenu;
import com.oracle.inmotion.SlideMenu.SlideMenuInterface;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.ResponseCache;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.hotel.HotelPerformanceFragment;
import com.oracle.inmotion.hotel.OperaDashboardsFragment;
import com.oracle.inmotion.hotel.TodaysRevenueFragment;
import com.oracle.inmotion.hotel.TodaysRoomsFragment;
import com.oracle.inmotion.listener.AlertListener;
import com.oracle.inmotion.navigation.CallbackActions;
import com.oracle.inmotion.navigation.MainInstructionsStrategy;

import java.math.BigInteger;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class MainActivity extends FragmentActivity implements ResponseErrorHandler, BaseFragment.IBaseFragmentCallback {

    /**
     * Fully qualified class name, for use as a log or lookup tag.
     */
    public static final String TAG = MainActivity.class.getCanonicalName();

    public static final String ERROR_KEY = "app.error";

    /**
     * Resolved once, when the activity is constructed, and used as the title of most error dialogs
     * below.
     */
    String error = Localization.getLocalizedString(ERROR_KEY);

    /**
     * 2 * 60 * 1000 = 120000 ms, so the alert list is polled every two minutes.
     */
    private static final int TIMER_INTERVAL = 2 * 60 * 1000;

    /**
     * Re-posts itself after each run, which gives a repeating poll with no timer thread; onCreate
     * posts the first run and onDestroy removes it.
     */
    private final Runnable alertsUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Passes true to show a progress dialog, unlike the silent first fetch in onCreate.
            updateAlertsCount(true);
            alertsUpdateHandler.postDelayed(this, TIMER_INTERVAL);
        }
    };

    /**
     * Created on the thread that constructs the activity, normally the main thread, so the
     * runnable and its UI updates run there.
     */
    private final Handler alertsUpdateHandler = new Handler();

    /**
     * Toggles the left menu and keeps the overlay's visibility in step with it.
     */
    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.hideSoftKeyboard(v);
            if (navigationMenu.isShowing()) {
                navigationMenu.hide();
                hiddenView.setVisibility(View.GONE);
            } else {
                navigationMenu.show();
                hiddenView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Shared by the close, back, cancel and notes action-bar buttons, so each of them behaves like
     * the system back key.
     */
    private final View.OnClickListener closeAndBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.hideSoftKeyboard(v);
            onBackPressed();
        }
    };

    /**
     * Opens the add-note screen, id 104, which is added on top with a vertical slide.
     */
    private final View.OnClickListener addNoteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startFragment(104);
        }
    };

    /**
     * Public so that other classes can reuse it as the confirm action of a dialog that ends in
     * logout.
     */
    public final DialogInterface.OnClickListener errorLogoutDialogClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            logout();
        }

    };

    /**
     * Set the first time a logout dialog for codes 1, 7, 8, 9 or 14 is shown, and never cleared
     * here. Later such codes in the same activity therefore open no second dialog.
     */
    private boolean forcedLogout = false;

    /**
     * Left slide menu, looked up and built in onCreate. Most handlers use it without a null check,
     * so they rely on onCreate having run.
     */
    private SlideMenu navigationMenu = null;

    /**
     * Right menu listing all stores. onCreate creates it after the first fragment is shown, which
     * is why several callers check it for null.
     */
    private LocationSlideMenu locationMenu = null;

    private final View.OnClickListener locationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.hideSoftKeyboard(v);
            if (locationMenu != null && locationMenu.isShowing()) {
                locationMenu.hide();
                hiddenView.setVisibility(View.GONE);

            } else if (locationMenu != null) {
                // The action-bar button opens the menu with 0, while showLocationMenu uses 1.
                locationMenu.show(0);
                hiddenView.setVisibility(View.VISIBLE);

            }
        }

    };

    /**
     * Closes whichever menu is open, then opens the indicators screen, id 103.
     */
    private final View.OnClickListener alertsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Utils.hideSoftKeyboard(v);

            if (locationMenu != null && locationMenu.isShowing()) {
                locationMenu.hide();
                hiddenView.setVisibility(View.GONE);
            }

            // Not null-checked like locationMenu, because onCreate assigns navigationMenu before
            // any action bar can be wired.
            if (navigationMenu.isShowing()) {
                navigationMenu.hide();
                hiddenView.setVisibility(View.GONE);
            }

            startFragment(103);
        }

    };

    /**
     * Overlay made visible while a slide menu is open. Tapping it, or dragging out of its width,
     * closes the menus.
     */
    private FrameLayout hiddenView = null;

    /**
     * Kept across visits so the check-lookup screen, id 600, is reused with its state rather than
     * rebuilt.
     */
    private CheckLookupFragment lookupFragment = null;

    /**
     * The most recently started screen, or the screen back navigation returned to. The location
     * callback reloads its table data after a store change.
     */
    private BaseInMotionFragment fragment = null;

    /**
     * Non-null while the change-password screen is open. onBackPressed relies on this to route to
     * closeChangePasswordOnFailure.
     */
    private ChangePasswordFragment mChangePasswordFragment;

    /**
     * Switches the current store when a row of the location menu is tapped. The index is taken
     * within the restaurant list or the hotel list, chosen by the row's type.
     */
    private final SlideMenuInterface.onLocationSlideMenuItemClickListener locationCallback = new SlideMenuInterface.onLocationSlideMenuItemClickListener() {

        @Override
        public void onSlideMenuItemClick(int location, StoreModel.Type type) {
            // A change of store type needs a different dashboard, so the whole screen is rebuilt.
            // For a store of the same type, the open screens are only refreshed. Example: current
            // store is a restaurant and a hotel row is tapped, so reloadFragment is true and
            // startFragment(1600) opens the hotel dashboard.
            boolean reloadFragment = Stores.currentStore().getType() != type;
            // Any type other than FOOD_BEV reads from the hotel list.
            List<?> currentStoreArray = type == StoreModel.Type.FOOD_BEV ? Stores.getRestaurants()
                    : Stores.getHotels();
            if (reloadFragment) {
                Stores.setCurrentStore((MinifiedStore) currentStoreArray.get(location));
                startFragment(type == StoreModel.Type.FOOD_BEV ? 100 : 1600);
            } else {
                Stores.setCurrentStore((MinifiedStore) currentStoreArray.get(location));
                refresh();
            }
            // Runs after startFragment, which has already hidden the menu in the reload case. Here
            // it closes the menu in the refresh case.
            locationMenu.hide();
            hiddenView.setVisibility(View.GONE);
            // After a reload this is the new dashboard. After a refresh it is the screen that was
            // already current.
            if (fragment != null) {
                fragment.loadTableData();
            }

        }

    };

    /**
     * Maps each navigation-menu item to a screen id. Every item except logout closes the menu
     * after starting its screen.
     */
    private final SlideMenuInterface.OnSlideMenuItemClickListener navigationCallback = new SlideMenuInterface.OnSlideMenuItemClickListener() {

        @Override
        public void onSlideMenuItemClick(int itemId) {

            switch (itemId) {
                case R.id.navigation_main:
                    startFragment(100);
                    break;
                case R.id.navigation_labor_control:
                    startFragment(200);
                    break;
                case R.id.navigation_employee_performance:
                    startFragment(300);
                    break;
                case R.id.navigation_service_charges:
                    startFragment(500);
                    break;
                case R.id.navigation_check_lookup:
                    startFragment(600);
                    break;
                case R.id.navigation_tenders:
                    startFragment(400);
                    break;
                case R.id.navigation_discounts:
                    // The "menuNavigation" argument makes case 1200 replace the frame, as a
                    // top-level screen does, rather than slide the discounts screen in on top.
                    startFragment(1200,
                            new String[]{"menuNavigation"});
                    break;
                case R.id.navigation_order_types:
                    startFragment(1500);
                    break;
                case R.id.navigation_about:
                    startFragment(2000);
                    break;
                case R.id.navigation_support:
                    startFragment(1000);
                    break;
                case R.id.navigation_logout:
                    // Logout only asks for confirmation; logout() runs from
                    // errorLogoutDialogClickListener. The return keeps the menu open behind the
                    // dialog.
                    Utils.showSimpleAlertDialog(MainActivity.this,
                            Localization.getLocalizedString("app.logout"),
                            Localization.getLocalizedString("app.logoutConfirmation"),
                            errorLogoutDialogClickListener, null, true);
                    return;
                case R.id.navigation_hotel_perf:
                    startFragment(1900);
                    break;
            }

            // Also reached for ids this switch does not list, so the menu always closes in that
            // case.
            navigationMenu.hide();
            hiddenView.setVisibility(View.GONE);
        }

    };

    /**
     * Closes both menus and the overlay. It is used by the overlay's tap and drag handlers.
     */
    private void hideMenus() {
        if (navigationMenu != null && navigationMenu.isShowing()) {
            navigationMenu.hide();
        }
        if (locationMenu != null && locationMenu.isShowing()) {
            locationMenu.hide();
        }
        hiddenView.setVisibility(View.GONE);
    }

    /**
     * Builds both menus and the overlay, shows the first screen, then starts alert polling. The
     * first screen is MainFragment with a "login" flag on a fresh launch, or indicators on top of
     * MainFragment when the intent asks for the "Indicators" destination.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Shared application cache, cleared here on logout and on forced-logout error codes.
        responseCache = InMotionApplication.getResponseCache();

        // Dividing the pixel size by the screen density turns it into dp. Example: 540 px at
        // density 2.0 gives 270.
        float slideWidth = getResources().getDimension(R.dimen.slide_menu_width);
        float density = getResources().getDisplayMetrics().density;
        int slideMenuWidth = (int) (slideWidth / density);
        int transitionTime = getResources().getInteger(R.integer.animation_transition_duration_ms);

        navigationMenu = (SlideMenu) findViewById(R.id.left_menu);
        navigationMenu.createMenu(this, R.menu.navigation, navigationCallback, slideMenuWidth,
                transitionTime, SlideMenu.SlideFrom.LEFT);

        hiddenView = (FrameLayout) findViewById(R.id.hiddenView);
        // A drag that leaves the overlay's horizontal bounds, x < 0 or x > width, closes the
        // menus.
        hiddenView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    if ((motionEvent.getX() < 0 || motionEvent.getX() > view.getWidth())) {
                        hideMenus();
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // receives taps.
                return false;
            }
        });

        hiddenView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideMenus();
            }
        });

        Bundle extras = getIntent().getExtras();

        // Starts empty on every creation, including re-creation after a configuration change. In
        // that case a saved state skips the block below, so nothing is pushed.
        fragmentStack = new Stack<Fragment>();
        // Only a fresh launch without intent extras shows the dashboard here. A launch with extras
        // is handled by the destination check below.
        if ((savedInstanceState == null) && (extras == null)) {
            MainFragment mainFragment = new MainFragment();
            Bundle args = new Bundle();
            args.putBoolean("login", true);
            mainFragment.setArguments(args);
            if (navigationMenu.isShowing()) {
                navigationMenu.hide();
                hiddenView.setVisibility(View.GONE);
            }
            // locationMenu is still null at this point because it is looked up only after this
            // block, so the null check keeps this from throwing.
            if (locationMenu != null && locationMenu.isShowing()) {
                locationMenu.hide();
                hiddenView.setVisibility(View.GONE);
            }

            fragment = mainFragment;

            // Also seeds fragmentStack with its first entry.
            replaceFragment(getSupportFragmentManager(), mainFragment);
        }

        // Built after the first screen so it lists the stores as Stores holds them at this point.
        locationMenu = (LocationSlideMenu) findViewById(R.id.right_menu);
        locationMenu.createMenu(this, Stores.getAllStores(), locationCallback, slideMenuWidth,
                transitionTime, LocationSlideMenu.SlideFrom.RIGHT);

        // Re-authentication can send the user back to the indicators screen: MainFragment becomes
        // the base and indicators slides in on top, so back returns to the dashboard. Any other
        // destination value shows nothing here.
        if (extras != null && extras.getString("destination") != null) {
            String reAuthenticationDestination = extras.getString("destination");
            if (reAuthenticationDestination.length() > 0) {
                if (reAuthenticationDestination.equals("Indicators")) {
                    replaceFragment(getSupportFragmentManager(), new MainFragment());
                    startFragment(103);
                }
            }
        }

        // Set before the first alert fetch, so badges may show from the first response on.
        Stores.showAlertBadge = true;

        // Fetches at once without a progress dialog, so the badge is filled before the first
        // two-minute tick.
        updateAlertsCount(false);

        // Only the first run is scheduled here. Each run re-posts itself.
        alertsUpdateHandler.postDelayed(alertsUpdateRunnable, TIMER_INTERVAL);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each analytics session spans the activity's
        // visible time.
        FlurryAgent.onStartSession(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Reads the user's chosen language, defaulting to "en", and makes it the JVM default
        // locale and the base context's resource locale. Resources loaded after a return to the
        // screen then use that language.
        Localization.language = sp.getString("app_locale", "en");
        Locale locale = new Locale(Localization.language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        // Stops the alert poll, so no run touches this activity after it is destroyed.
        alertsUpdateHandler.removeCallbacks(alertsUpdateRunnable);
        // Called after the poll is removed, so no further alert request is queued from here.
        Utils.terminateExecutor();
        super.onDestroy();
    }

    /**
     * Starts the fragment whose FID corresponds to {@code fragmentId}.
     *
     * @param fragmentId the integer fid of the fragment to start.
     */
    public void startFragment(int fragmentId) {
        // With a null argument, every case that branches on it uses replace rather than a
        // horizontal slide.
        startFragment(fragmentId, null);
    }

    /**
     * Starts the fragment whose FID corresponds to {@code fragmentId}.
     *
     * @param fragmentId       the integer fid of the fragment to start.
     * @param fragmentArgument arguments to store in the fragment.
     */
    public void startFragment(int fragmentId, String[] fragmentArgument) {
        // Both menus close before any switch, so an unknown id still closes them and changes
        // nothing else.
        if (navigationMenu.isShowing()) {
            navigationMenu.hide();
            hiddenView.setVisibility(View.GONE);
        }

        if (locationMenu != null && locationMenu.isShowing()) {
            locationMenu.hide();
            hiddenView.setVisibility(View.GONE);
        }

        // Ids fall into three groups. Top-level screens replace the frame's content. 101-104, 1700
        // and 1800 are added on top with a vertical slide and a back-stack entry. Detail screens
        // slide in horizontally on top when given an argument, or replace the frame when the
        // argument is null.
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (fragmentId) {
            case 100:
                // The dashboard depends on the current store: hotels get the hotel dashboard, and
                // every other type gets MainFragment.
                if (Stores.currentStore().getType().equals(StoreModel.Type.HOTEL)) {
                    fragment = new OperaDashboardsFragment();
                } else {
                    fragment = new MainFragment();
                }

                replaceFragment(fragmentManager, fragment);
                break;
            case 101:
                fragment = new PerformanceFragment();

                verticalFragmentTransition(fragmentManager, fragment);

                break;
            case 102:
                fragment = new NotesFragment();
                verticalFragmentTransition(fragmentManager, fragment);
                break;
            case 103:
                fragment = new IndicatorsFragment();
                verticalFragmentTransition(fragmentManager, fragment);
                break;
            case 104:
                fragment = new AddNoteFragment();
                verticalFragmentTransition(fragmentManager, fragment);
                break;
            // NoteDetailsFragment.newInstance receives the argument as it is, null included, and
            // the transition is chosen from it. The same pattern repeats for the detail ids below.
            case 105:
                fragment = NoteDetailsFragment.newInstance(fragmentArgument);

                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 200:
                fragment = LaborControlFragment.newInstance(fragmentArgument);

                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 300:
                fragment = new EmployeePerformanceFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 301:
                fragment = EmployeeDetailsFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 302:
                fragment = ChecksListFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            // Reuses the one saved lookup instance and, unlike the other cases, leaves fragment
            // pointing at the previous screen.
            case 600:
                if (lookupFragment == null) {
                    lookupFragment = new CheckLookupFragment();
                }
                replaceFragment(fragmentManager, lookupFragment);
                break;
            case 601:
                fragment = CheckDetailsFragment.newInstance(fragmentArgument);

                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 602:
                fragment = CheckLookupListFragment.newInstance(fragmentArgument);

                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 500:
                fragment = new ServiceChargesFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 501:
                fragment = ServiceChargesChecksListFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1000:
                fragment = new SupportFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 400:
                fragment = new TendersFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 401:
                fragment = TendersChecksListFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1200:
                fragment = DiscountsFragment.newInstance(fragmentArgument);
                // Only the first element is checked. A call from the navigation menu replaces the
                // frame; any other non-null argument slides the screen in horizontally.
                if (fragmentArgument == null || "menuNavigation".equals(fragmentArgument[0])) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1201:
                fragment = DiscountsCheckListFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1500:
                fragment = new OrderTypesFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 1501:
                fragment = OrderTypesChecksListFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 800:
                fragment = VoidsFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 700:
                fragment = ReturnsFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 801:
                fragment = EmployeeVoidsFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 701:
                fragment = EmployeeReturnsFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1300:
                fragment = ReopenedFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1400:
                fragment = NotSettled.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 900:
                fragment = CancelledFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            case 1100:
                fragment = NoSalesFragment.newInstance(fragmentArgument);
                if (fragmentArgument == null) {
                    replaceFragment(fragmentManager, fragment);
                } else {
                    horizontalFragmentTransition(fragmentManager, fragment);
                }
                break;
            // Hotel dashboard, also opened by the location menu when the store type changes to a
            // hotel.
            case 1600:
                fragment = new OperaDashboardsFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 1700:
                fragment = new TodaysRevenueFragment();
                verticalFragmentTransition(fragmentManager, fragment);
                break;
            case 1800:
                fragment = new TodaysRoomsFragment();
                verticalFragmentTransition(fragmentManager, fragment);
                break;
            case 2000:
                fragment = new AboutFragment();
                replaceFragment(fragmentManager, fragment);
                break;
            case 1900:
                fragment = new HotelPerformanceFragment();
                replaceFragment(fragmentManager, fragment);
                // Hotel performance screen, reached from the navigation menu's hotel item.
                break;
        }
    }

    /**
     * Adds the screen over the current one rather than replacing it, so the screen below stays in
     * the frame. The back-stack entry lets the system back press pop the add and play the
     * slide-down exit.
     */
    private void verticalFragmentTransition(FragmentManager _fragmentManager, BaseInMotionFragment _fragment) {
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up_from_bottom, 0, 0, R.anim.slide_down_from_top);
        fragmentTransaction.add(R.id.content_frame, _fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // Keeps fragmentStack in step with the back-stack entry just added. onBackPressed pops
        // both together.
        fragmentStack.push(_fragment);
    }

    /**
     * Same as the vertical transition, but with a left/right slide for detail screens.
     */
    private void horizontalFragmentTransition(FragmentManager _fragmentManager, BaseInMotionFragment _fragment) {
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_from_right, 0, 0, R.anim.slide_right_from_left);
        fragmentTransaction.add(R.id.content_frame, _fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        fragmentStack.push(_fragment);
    }

    /**
     * Replace is not added to the back stack. The old top of fragmentStack is swapped for the new
     * screen, so the stack size stays the same. Example: [Main, Indicators] replaced with Tenders
     * becomes [Main, Tenders]; an empty stack becomes [Tenders].
     */
    private void replaceFragment(FragmentManager _fragmentManager, BaseInMotionFragment _fragment) {
        FragmentTransaction fragmentTransaction = _fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, _fragment);
        fragmentTransaction.commit();
        if (!fragmentStack.empty()) {
            fragmentStack.pop();
        }
        fragmentStack.push(_fragment);
    }

    /**
     * Stack of the fragments currently shown in the content frame.
     */
    private Stack<Fragment> fragmentStack = null;

    /**
     * Set in onCreate from the application, so it is null before onCreate.
     */
    private ResponseCache responseCache = null;

    public ResponseCache getResponseCache() {
        return responseCache;
    }

    @Override
    public void onBackPressed() {
        // Order matters: an open menu is closed first, then a stacked screen is popped. Only when
        // neither applies does the change-password screen or the default action handle back.
        if (navigationMenu != null && navigationMenu.isShowing()) {
            navigationMenu.hide();
            hiddenView.setVisibility(View.GONE);
        } else if (locationMenu != null && locationMenu.isShowing()) {
            locationMenu.hide();
            hiddenView.setVisibility(View.GONE);
        } else if (fragmentStack.size() > 1) {
            // Remove the current fragment from stack.
            fragmentStack.pop();
            // Pops the matching back-stack entry, removing the added screen with its exit
            // animation. The peek below then sees the screen underneath, which becomes fragment
            // and is told that it is visible again through backPressed.
            super.onBackPressed();
            // Peek the next top fragment stack.
            Fragment newFragment = fragmentStack.peek();
            // Check if new fragment has backPressed method.
            if (newFragment instanceof BaseInMotionFragment) {
                // Set the new fragment to be the peeked one.
                fragment = (BaseInMotionFragment) newFragment;
                // Call fragment method.
                fragment.backPressed();
            }

        } else {
            // At the last stacked screen, an open change-password screen is closed and the user is
            // logged out instead of leaving the activity.
            if (mChangePasswordFragment != null) {
                closeChangePasswordOnFailure();
            } else {
                // Perform the default behavior.
                super.onBackPressed();
            }
        }
    }

    /**
     * Updates the actionbar UI's listeners.
     */
    public void updateFragmentActionBarViewListeners(BaseInMotionFragment.ActionBarViewHolder actionBarViewHolder) {
        // Each fragment passes its action-bar views here so all screens share this activity's
        // menu, alert, back and add-note handlers. A null holder is ignored.
        if (actionBarViewHolder != null) {
            actionBarViewHolder.navigationButton.setOnClickListener(navigationClickListener);
            actionBarViewHolder.locationButton.setOnClickListener(locationClickListener);
            actionBarViewHolder.alertsButton.setOnClickListener(alertsClickListener);
            actionBarViewHolder.closeButton.setOnClickListener(closeAndBackClickListener);
            actionBarViewHolder.backButton.setOnClickListener(closeAndBackClickListener);
            actionBarViewHolder.addNoteButton.setOnClickListener(addNoteClickListener);
            actionBarViewHolder.cancelButton.setOnClickListener(closeAndBackClickListener);
            actionBarViewHolder.notesButton.setOnClickListener(closeAndBackClickListener);
        }
    }

    /**
     * Starts a logout API request, disables auto login, clears the cached data and returns to the login screen.
     */
    public void logout() {
        // Local logout state is cleared at once without waiting for the server. The request below
        // only reports whether the server call failed.
        Crittercism.beginTransaction("logout");
        navigationMenu.hide();
        hiddenView.setVisibility(View.GONE);
        MicrosAPIRequest request = new MicrosAPIRequest();
        Utils.showProgressDialog(this, Localization.getLocalizedString("app.loggingOut"));
        // Sent asynchronously. Success only closes the monitoring transaction, because by then the
        // activity has normally already moved to the login screen.
        request.logout(
                getApplicationContext(),
                new MicrosAPIRequest.ApiResponseHandler<Response>(new Response()) {
                    @Override
                    public void onSuccess(Object modelPopulated) {
                        Crittercism.endTransaction("logout");
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Crittercism.failTransaction("logout");
                        Utils.dismissProgressDialog();
                        // Logout finishes this activity at once, so a late failure has no window
                        // to show in.
                        if (!isFinishing()) {
                            Utils.showSimpleAlertDialog(MainActivity.this,
                                    Localization.getLocalizedString("app.logoutFailed"),
                                    errorMessage);
                        }
                    }
                });
        // Turns off the stored auto-login flag. commit writes it synchronously, so the flag is
        // saved before LoginActivity is started.
        SharedPreferences preferences = getSharedPreferences("LOGIN_PREFERENCES",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor loginEditor = preferences.edit();
        loginEditor.putBoolean("loginCredentialsAutoLogin", false);
        loginEditor.commit();

        // Resetting both timestamps to 0 and saving them means the next alert fetch, whose start
        // is the larger of the two, begins from 0.
        Stores.setLatestIndicatorTimeStamp(0L);
        Stores.setLatestAlertTimeStamp(0L);
        Stores.saveTimestamps();
        Stores.setNumberOfAlerts(0);

        // The list can be null before any alert response has arrived.
        if (Stores.alertsList != null) {
            Stores.alertsList.clear();
        }
        // Clears both the in-memory response cache and the database cache, so the next user sees
        // no data from this session.
        responseCache.clearCache();
        InMotionApplication.getDatabaseHandler().clearCache();
        Intent newIntent = new Intent(this, LoginActivity.class);
        startActivity(newIntent);
        Utils.dismissProgressDialog();
        // Finishing removes this activity, so back from the login screen does not return here.
        finish();
    }

    /**
     * Opens the location menu without touching the overlay, and does nothing if the menu is
     * already open or not yet created.
     */
    public void showLocationMenu() {
        if (locationMenu != null && !locationMenu.isShowing()) {
            locationMenu.show(1);
        }
    }

    /**
     * Refreshes every screen in the stack, not only the visible one, so screens under an overlay
     * show the new store on back. Each element is cast to BaseInMotionFragment.
     */
    void refresh() {
        for (Fragment element : fragmentStack) {
            ((BaseInMotionFragment) element).refresh();
        }
    }

    /**
     * Cancelling a forced-logout dialog, for example with back, logs out just as confirming does.
     */
    private final DialogInterface.OnCancelListener errorLogoutDialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            logout();
        }

    };

    /**
     * Opens the change-password screen for the stored company and user name, each defaulting to ""
     * when missing. The company comes from default preferences, while the user name comes from
     * LOGIN_PREFERENCES.
     */
    private final DialogInterface.OnClickListener expiredPasswordDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(MainActivity.this);
            SharedPreferences mLoginPreferences = getSharedPreferences(
                    "LOGIN_PREFERENCES", Context.MODE_PRIVATE);

            mChangePasswordFragment = ChangePasswordFragment.newInstance(
                    MainInstructionsStrategy.getID(), preferences.getString(
                            "loginCredentialsCompany", ""),
                    mLoginPreferences.getString("loginCredentialsUserName", ""),
                    Localization.asBundle());

            // Uses the platform fragment manager, not the support one, with its own named
            // back-stack entry. closeChangePasswordOnFailure pops it through the same manager.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.animator.slide_up, R.animator.slide_no, 0,
                            R.animator.slide_down)
                    .add(R.id.content_frame, mChangePasswordFragment,
                            "ChangePasswordFragment")
                    .addToBackStack("ChangePasswordFragment")
                    .commit();
        }
    };

    /**
     * Handles the alert-list poll. AlertListener does the shared handling, and this subclass adds
     * the badge refresh and the session error dialogs.
     */
    private final MicrosAPIRequest.ApiResponseHandler<AlertListResponse> alertListResponseHandler = new AlertListener() {

        @Override
        public void doExtras(AlertListResponse alertsResponse) {
            // Redraws badges on every stacked screen and, when the location menu is open, its
            // rows.
            if (alertsResponse != null) {
                updateAllAlertTopBarBadges();
                if (locationMenu.isShowing()) {
                    locationMenu.getListView().invalidate();
                }
            }
        }

        @Override
        public void onFailure(String error) {
            // The base handling runs first. The error string is then read as a numeric code: 25
            // shows the session-timeout dialog, 26 the session-expired dialog, and both log out on
            // confirm.
            super.onFailure(error);
            try {
                switch (Integer.parseInt(error)) {
                    case 25:
                        Utils.showSimpleAlertDialog(MainActivity.this, MainActivity.this.error,
                                Localization.getLocalizedString("app.sessionTimeout"),
                                errorLogoutDialogClickListener, null, false);
                        break;
                    case 26:
                        Utils.showSimpleAlertDialog(MainActivity.this, MainActivity.this.error,
                                Localization.getLocalizedString("app.sessionExpired"),
                                errorLogoutDialogClickListener, null, false);

                }
            } catch (NumberFormatException e) {
                // Non-numeric failures are ignored.
            }
        }

    };

    /**
     * Separate handler for chart requests that reacts only to code 3, showing the server-error
     * dialog. Every other code is ignored.
     */
    public ResponseErrorHandler graphErrorHandler = new ResponseErrorHandler() {

        @Override
        public void onCodeResult(int code) {
            switch (code) {
                case 3:
                    Utils.showSimpleAlertDialog(MainActivity.this, error, Localization
                            .getLocalizedString("app.serverError"));
                    break;
            }
        }
    };

    /**
     * Turns a server or network result code into a dialog. Codes 1, 7, 8, 9, 14, 25, 26, 16 and
     * -1004 end in logout when confirmed. Codes 1, 7, 8, 9 and -1004 also log out on cancel. Codes
     * not listed show nothing.
     */
    @Override
    public void onCodeResult(int code) {
        switch (code) {
            // Shows the network-unavailable dialog. It has no listener, so dismissing it keeps the
            // user here.
            case -1009:
                Utils.showSimpleAlertDialog(MainActivity.this,
                        Localization.getLocalizedString("app.networkUnavailable"),
                        Localization.getLocalizedString("app.deviceNotConnectedToWiFi"));
                break;

            // The cache is cleared on every code-1 result, but the dialog is shown only once per
            // activity because forcedLogout guards it. Codes 7, 8 and 9 follow the same pattern.
            case 1:
                getResponseCache().clearCache();

                if (!forcedLogout) {
                    Utils.showSimpleAlertDialog(MainActivity.this, error,
                            Localization.getLocalizedString("app.errorNoUserAuth"),
                            errorLogoutDialogClickListener,
                            errorLogoutDialogCancelListener,
                            false);
                    forcedLogout = true;
                }
                break;
            case 25:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.sessionTimeout"),
                        errorLogoutDialogClickListener, null, false);
                break;
            case 26:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.sessionExpired"),
                        errorLogoutDialogClickListener, null, false);
                break;
            // Confirming opens the change-password screen through expiredPasswordDialogListener
            // rather than logging out.
            case 13:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.passwordExpired"),
                        expiredPasswordDialogListener, null, false, null,
                        false);
                break;
            case 7:
                getResponseCache().clearCache();

                if (!forcedLogout) {
                    Utils.showSimpleAlertDialog(MainActivity.this, error,
                            Localization.getLocalizedString("app.accountLocked"),
                            errorLogoutDialogClickListener,
                            errorLogoutDialogCancelListener,
                            false);
                    forcedLogout = true;
                }
                break;
            case 8:
                getResponseCache().clearCache();

                if (!forcedLogout) {
                    Utils.showSimpleAlertDialog(MainActivity.this, error,
                            Localization.messageAccountSuspended(null, null),
                            errorLogoutDialogClickListener,
                            errorLogoutDialogCancelListener,
                            false);
                    forcedLogout = true;
                }
                break;
            case 9:
                getResponseCache().clearCache();

                if (!forcedLogout) {
                    Utils.showSimpleAlertDialog(MainActivity.this, error,
                            Localization.getLocalizedString("app.notActiveAccount"),
                            errorLogoutDialogClickListener,
                            errorLogoutDialogCancelListener,
                            false);
                    forcedLogout = true;
                }
                break;
            case 10:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.unKnownClient"));
                break;
            // Opens the app's store page, falling back to the web page when no app can handle the
            // market URI, and then finishes this activity.
            case 15:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.unsupportedAppVersion"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id="
                                                    + "com.oracle.inmotion")));
                                } catch (ActivityNotFoundException exception) {
                                    startActivity(new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id="
                                                    + "com.oracle.inmotion")));
                                }
                                // Runs after either branch, so the activity closes even when the
                                // store page opened in a browser.
                                finish();
                            }
                        }, null, false);
                break;
            case 11:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.noAssignedLocation"));
                break;
            case 12:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.noDataPostedForOrganization"));
                break;
            // Shares the forcedLogout guard, so it is skipped if a forced logout dialog has
            // already been shown.
            case 14:
                if (!forcedLogout) {
                    Utils.showSimpleAlertDialog(MainActivity.this, error,
                            Localization.getLocalizedString("app.newLanguageResource"),
                            errorLogoutDialogClickListener, null, false);
                    forcedLogout = true;
                }
                break;
            case -1004:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.loggedInSeverSecurityError"),
                        errorLogoutDialogClickListener,
                        errorLogoutDialogCancelListener,
                        false);
                break;
            case 16:
                Utils.showSimpleAlertDialog(MainActivity.this, error,
                        Localization.getLocalizedString("app.logoutMessageForUpgrade"),
                        errorLogoutDialogClickListener, null, false);
                break;
            // The same connection failure gets a different message when the stored upgrade flag is
            // set, with false when it is absent.
            case -1003:
                SharedPreferences preferences = getSharedPreferences("LOGIN_PREFERENCES", MODE_PRIVATE);
                if (preferences.getBoolean(
                        "loginIsUpgradeScenario",
                        false)) {
                    Utils.showSimpleAlertDialog(MainActivity.this, error, Localization
                            .getLocalizedString("app.noHttpsSupport"));
                } else {
                    Utils.showSimpleAlertDialog(MainActivity.this, error, Localization
                            .getLocalizedString("app.cannotConnectToServer"));
                }
                break;
            case 3:
                Utils.showSimpleAlertDialog(MainActivity.this, error, Localization
                        .getLocalizedString("app.serverError"));
                break;
        }
    }

    /**
     * Updates the alert badges on all alert badge supporting fragments.
     */
    public void updateAllAlertTopBarBadges() {
        // Null only before onCreate. Every BaseInMotionFragment in the stack updates its badge,
        // including screens hidden under an overlay.
        if (fragmentStack != null) {
            for (Fragment fragment : fragmentStack) {
                if (fragment instanceof BaseInMotionFragment) {
                    ((BaseInMotionFragment) fragment).setAlertBadge();
                }
            }
        }
    }

    /**
     * Asks for alerts of all stores newer than the latest known alert or indicator time. The
     * handler above updates badges when the response arrives.
     */
    void updateAlertsCount(boolean showProgressDialog) {
        // The later of the two times wins. Example: alert time 1000 and indicator time 1500 give
        // 1500. After logout both are 0.
        long latestTimeStamp = Math.max(Stores.getLatestAlertTimeStamp(),
                Stores.getLatestIndicatorTimeStamp());
        MicrosAPIRequest request = new MicrosAPIRequest();
        Crittercism.beginTransaction("API get alert list for location data loading");
        // -2 requests the alerts of all stores.
        request.getAlertListForLocation(this, BigInteger.valueOf(-2L),
                latestTimeStamp,
                alertListResponseHandler, showProgressDialog);
    }

    /**
     * Callback from fragments, which put a CallbackActions ordinal under "TargetAction". Only
     * LOGOUT does anything, closing the change-password screen and logging out, and the result is
     * always null.
     */
    @SuppressWarnings("ResourceType")
    @Override
    public Bundle executeAction(Bundle _params) {
        int targetAction = _params.getInt("TargetAction");

        // The int is used as an index into values(), so it must be a valid ordinal of
        // CallbackActions.
        switch (CallbackActions.values()[targetAction]) {
            case LOGOUT:
                closeChangePasswordOnFailure();
                break;
        }

        return null;
    }

    /**
     * Pops the change-password entry synchronously from the platform manager and clears the
     * reference before logout runs.
     */
    private void closeChangePasswordOnFailure() {
        getFragmentManager().popBackStackImmediate();
        // Cleared before logout, so onBackPressed no longer treats the screen as open.
        mChangePasswordFragment = null;
        logout();
    }

    /**
     * Lets fragments hide the soft keyboard for a given view.
     */
    public void hideKeyboard(View v) {
        Utils.hideSoftKeyboard(v);
    }

}
