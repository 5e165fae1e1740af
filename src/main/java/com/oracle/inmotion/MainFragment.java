/*
 * Builds the dashboard for the current store: a location label, a rank label, performance and
 * notes buttons, and a ViewPager of graph controllers that wraps around endlessly. The store's
 * flags decide which graph types appear, and each type picks its colour, highlight colour and
 * localized title by its number. The controllers, the adapter, the last viewed position and the
 * last store and revenue centre are static, so a new instance for the same store reuses them
 * instead of rebuilding. resetGraphsForStore recycles and recreates the controllers and asks each
 * to reload, and refresh runs it after a store change.
 */
package com.oracle.inmotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crittercism.app.Crittercism;
import com.oracle.inmotion.Api.Response.MinifiedStore;
import com.oracle.inmotion.Graph.GraphViewController;
import com.oracle.inmotion.Utilities.Constants;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.Utilities.Utils;
import com.oracle.inmotion.View.PagerIndicatorView;
import com.oracle.inmotion.restaurants.CompareAndViewGraphViewController;
import com.oracle.inmotion.restaurants.CompareOnlyGraphViewController;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragment extends BaseInMotionFragment {

	/**
	 * Pages map onto the controller list by position modulo its size. Each controller has one
	 * layout, so it is detached from any old parent before being added, because a view can sit in
	 * only one place at a time.
	 */
	public class GraphViewPagerAdapter extends PagerAdapter {
		public GraphViewPagerAdapter(List<? extends GraphViewController> graphViewController) {
			controllers = graphViewController;
		}

		/**
		 * Start position is size times 500, a multiple of size, so the first page shown is
		 * controller 0 with 500 laps of room either way; for example, 4 controllers give 4000
		 * pages starting at 2000.
		 */
		private final int PAGE_MULTIPLIER = 1000; // must be even

		final List<? extends GraphViewController> controllers;

		@Override
		public int getCount() {
			return controllers.size() * PAGE_MULTIPLIER; // many pages so the pager
															// scrolls as if endless
		}

		public int getStartPosition() {
			return controllers.size() * (PAGE_MULTIPLIER / 2);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// An empty list makes getCount 0, so this is only reached with at least one
			// controller; for example, position 2001 with 4 controllers shows controller 1.
			int pagePosition = position % controllers.size();
			ViewGroup parent = (ViewGroup) controllers.get(pagePosition).getLayout().getParent();
			if (parent != null) {
				parent.removeView(controllers.get(pagePosition).getLayout());
			}
			container.addView(controllers.get(pagePosition).getLayout());
			return controllers.get(pagePosition).getLayout();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// With one controller, every position shows the same layout, so it is left in place;
			// instantiateItem re-parents it when needed.
			if (controllers.size() > 1) {
				container.removeView((View) object);
			}
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// instantiateItem returns the layout itself as the page key, so identity comparison
			// suffices.
			return v == o;
		}
	}

	private ViewGroup view;
	private TextView locationLabel;
	private TextView rankLabel;
	private ViewPager graphViewHolder;
	/**
	 * Equals graphsToShowArray.size(); recomputed whenever the graph set changes and used as the
	 * loop bound in createGraphs.
	 */
	private int kNumberOfPages = 7;
	private PagerIndicatorView pagerIndicator = null;
	private Context context;
	private static GraphViewPagerAdapter adapter;
	private static List<GraphViewController> mGraphViewControllers = new ArrayList<GraphViewController>();
	/**
	 * Raw pager position of the shown page, not a controller index; readers reduce it modulo the
	 * controller count.
	 */
	private static int lastViewedGraph = 0;
	private List<Integer> graphsToShowArray;
	private List<Integer> graphColors;
	/**
	 * Together with lastRevenueCentreId, identifies the store whose graphs the static controllers
	 * hold; onCreate compares them to choose reuse or rebuild.
	 */
	private static BigInteger lastStoreId = BigInteger.ZERO;
	private static BigInteger lastRevenueCentreId = null;
	private SharedPreferences preferences;
	private List<Integer> highlightColors;
	private List<String> graphTitleArray;
	private static boolean displayedAPID = false;
	/**
	 * Reset to -1 in loadAllGraphDataForStore before each reload.
	 */
	private int maxLastHour = -1;
	@Override
	public Context getContext()
	{
		return context;
	}
	
	public int getMaxLastHour() {
		return maxLastHour;
	}

	public void setMaxLastHour(int maxLastHour) {
		this.maxLastHour = maxLastHour;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragmentID = 100;
		setTitle("micros");
		Activity activity = getActivity();
		context = activity.getApplicationContext();
		
		// Inflated here rather than in onCreateView, which just returns this same view through
		// getView.
		view = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.fragment_main, null);
		if(view == null)
		{
			return;
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// lastViewedGraph is a raw pager position, reduced modulo the controller count. With
				// no controllers there is nothing to reset.
				if (!mGraphViewControllers.isEmpty())
					mGraphViewControllers.get(lastViewedGraph % mGraphViewControllers.size()).resetHeadings();
			}
		});
		graphViewHolder = (ViewPager) view.findViewById(R.id.graph_view_holder);
		locationLabel = (TextView) view.findViewById(R.id.location_label);
		locationLabel.setTypeface(Utils.getTypeface(context, "fonts/pts75f.ttf"));
		locationLabel.setText(Stores.currentStore().getName());

		rankLabel = (TextView) view.findViewById(R.id.rank_label);
		rankLabel.setTypeface(Utils.getTypeface(context, "fonts/opensans-bold.ttf"));
		Button _performanceButton = (Button) view.findViewById(R.id.performance_button);
		Button _notesButton = (Button) view.findViewById(R.id.notes_button);
		
		if(Constants.CACHE_SERVER_VERSION_FOR_API >= 7) // hide notes button
		{
			_notesButton.setVisibility(View.GONE);
		}
		
		_performanceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInMotionActivity().startFragment(101);
			}
		});
		_notesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInMotionActivity().startFragment(102);
			}
		});

		graphTitleArray = new ArrayList<String>();
		String[] array = getResources().getStringArray(R.array.graph_titles_array);
		
		// Titles are localized in place in the resource array before copying, so graphTitleArray
		// holds translated strings indexed by graph type.
		this.localizeGraphTitles(array);
		
		Collections.addAll(graphTitleArray, array);

		graphColors = new ArrayList<Integer>();
		// Colour strings come from resources; Color.parseColor throws IllegalArgumentException for
		// an entry it cannot parse.
		for (String s : getResources().getStringArray(R.array.graph_colors_array)) {
			graphColors.add(Color.parseColor(s));
		}
		highlightColors = new ArrayList<Integer>();
		for (String s : getResources().getStringArray(R.array.highlight_colors_array)) {
			highlightColors.add(Color.parseColor(s));
		}

		// Also writes the rank label, so rankLabel has to be found first.
		setGraphsToShow(Stores.currentStore());
		kNumberOfPages = graphsToShowArray.size();
		setupActionBar(view);
		setActionBarType(ActionBarType.LOGO);

		// Initialize graphs...
		Bundle args = getArguments();
		preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		// Defaults to true, so the store-limit dialog appears unless the preference was saved as
		// false.
		boolean storeLimitOverFlowed = preferences.getBoolean("StoreLimitOverFlowed", true);
		// Set after login
		Object o = (args != null) ? args.get("login") : null;
		// After login the graphs always reload once. The flag is then cleared so a reuse of these
		// arguments sets up the graphs as a return to this screen does.
		if (o != null && (boolean) o) {
			resetGraphsForStore(Stores.currentStore());
			args.putBoolean("login", false);
		}
		else
		{
			// Pager Indicator
			pagerIndicator = (PagerIndicatorView) view.findViewById(R.id.pager_indicator);
			// The indicator is set up with the current static controller count before deciding
			// whether to rebuild.
			pagerIndicator.setupView(mGraphViewControllers.size(), 0, graphViewHolder);
			
			//If last viewed store is the same as this one don't create new ones
			if (lastStoreId.equals(Stores.currentStore().getLocationId())
					&& java.util.Objects.equals(lastRevenueCentreId, Stores.currentStore().getRevenueCentreId()) && adapter != null)
			{
				setupGraphViewHolder(adapter.getStartPosition());
				
			} else
			{
				resetGraphsForStore(Stores.currentStore());
			}
		}
		
		// Recorded again after either branch, so the next instance compares against this store.
		lastStoreId = Stores.currentStore().getLocationId();
		if (storeLimitOverFlowed)
			Utils.AlertDialogWithStoreNeverShowMeCheckBox(activity);
	}
	private void localizeGraphTitles(String[] array)
	{
        for(int i=0; i<array.length; i++){
        	array[i] = Localization.getLocalizedString(array[i]);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getView();
	}

	@Override
	public View getView() {
		return view;
	}

	/**
	 * Recycles and clears the controllers, then resetGraphsForStore rebuilds them with a fresh
	 * adapter; the pager is given that adapter, jumps to its start (the first graph) and the
	 * indicator is reset to the new count.
	 */
	@Override
	public void refresh() {
		locationLabel.setText(Stores.currentStore().getName());
		for (GraphViewController graph : mGraphViewControllers) {
			graph.recycle();
		}
		mGraphViewControllers.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		resetGraphsForStore(Stores.currentStore());
		setGraphsToShow(Stores.currentStore());
		kNumberOfPages = graphsToShowArray.size();
		graphViewHolder.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		graphViewHolder.invalidate();
		graphViewHolder.setCurrentItem(adapter.getStartPosition());
		pagerIndicator.setupView(mGraphViewControllers.size(), 0, graphViewHolder);
	}

	/**
	 * Graph types 0, 3 and 4 always appear; 5 unless the store is QSR, 1 and 2 with labor, and 6
	 * with KDS, sorted ascending. Example: a non-QSR store with labor and no KDS gets [0, 1, 2, 3,
	 * 4, 5], six pages. The rank shows as "#n" only when it is positive.
	 */
	void setGraphsToShow(MinifiedStore store) {
		if (store.getRank().intValue() > 0)
			rankLabel.setText(String.format("#%d", store.getRank()));
		else
			rankLabel.setText("");

		List<Integer> tempGraphsToShow = new ArrayList<Integer>(Arrays.asList(0, 3, 4));
		if (!store.isQsr()) {
			tempGraphsToShow.add(5);
		}
		if (store.isHasLabor()) {
			tempGraphsToShow.add(1);
			tempGraphsToShow.add(2);
		}
		if (store.isHasKds()) {
			tempGraphsToShow.add(6);
		}
		Collections.sort(tempGraphsToShow, new Comparator<Integer>() {
			@Override
			public int compare(Integer i1, Integer i2) {
				if (i1 < i2) {
					return -1;
				} else if (i1 > i2) {
					return 1;
				} else {
					return 0;
				}
			}
		});
		graphsToShowArray = tempGraphsToShow;
		kNumberOfPages = tempGraphsToShow.size();
	}

	void resetGraphsForStore(MinifiedStore store) {
		// The static graphs now show this store, which the next instance compares against.
		lastStoreId = store.getLocationId();
		lastRevenueCentreId = store.getRevenueCentreId();
		setGraphsToShow(store);
		kNumberOfPages = graphsToShowArray.size();
		removeGraphs();
		createGraphs();
		loadAllGraphDataForStore(store);
	}

	public void reloadGraphs() {
		loadAllGraphDataForStore(Stores.currentStore);
	}

	void loadAllGraphDataForStore(MinifiedStore store) {
		// A store whose location id is zero loads nothing and keeps the previous maxLastHour.
		if (store != null && BigInteger.ZERO.equals(store.getLocationId())){
			return;
		}
		maxLastHour = -1;
		for (GraphViewController graph : mGraphViewControllers) {
			// Each controller gets the location and is flagged as new before refreshGraph, so it
			// reloads for this store.
			graph.locationId = store.getLocationId();
			graph.isNewLocation = true;
			graph.refreshGraph();
		}
	}

	void clearAllGraphs() {
		for (GraphViewController graph : mGraphViewControllers) {
			graph.clearGraph();
		}
	}

	void removeGraphs() {
		for (GraphViewController graph : mGraphViewControllers) {
			graph.recycle();
		}
		mGraphViewControllers.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Controllers are created in page order, so controller i shows graphsToShowArray[i]; all
	 * refresh actions start before a new adapter replaces the static one.
	 */
	void createGraphs() {
		for (int i = 0; i < kNumberOfPages; ++i) {
			GraphViewController gvc = loadScrollViewWithPage(graphsToShowArray, this, graphViewHolder, i, graphColors, highlightColors, graphTitleArray);
			mGraphViewControllers.add(gvc);
		}
		for (GraphViewController gvc : mGraphViewControllers) {
			gvc.startRefreshButtonAction();
		}

		adapter = new GraphViewPagerAdapter(mGraphViewControllers);

		// Pager Indicator
		pagerIndicator = (PagerIndicatorView) view.findViewById(R.id.pager_indicator);
		pagerIndicator.setupView(mGraphViewControllers.size(), 0, graphViewHolder);

		int position = adapter.getStartPosition();
		setupGraphViewHolder(position);
	}

	public GraphViewController loadScrollViewWithPage(List<Integer> graphsToShowArray, MainFragment parentFragment, ViewPager pager, int graphIndex, List<Integer> graphColors, List<Integer> highlightColors,
			List<String> graphTitleArray) {
		// graphType, not graphIndex, indexes the colour, highlight and title lists, so those
		// resource arrays are ordered by graph type.
		int graphType = graphsToShowArray.get(graphIndex);
		GraphViewController gvc = getGraphViewController(parentFragment, pager, graphType);
		gvc.setGraphColor(graphColors.get(graphType));
		gvc.setHighlightColor(highlightColors.get(graphType));
		gvc.setGraphLabel(graphTitleArray.get(graphType));
		return gvc;
	}

	public GraphViewController getGraphViewController(MainFragment parentFragment, ViewGroup pager, int graphType) {
		// Cache server API versions above 5 get the compare-and-view controller, and lower ones
		// get the compare-only controller.
		if (Constants.CACHE_SERVER_VERSION_FOR_API > 5) {
			return new CompareAndViewGraphViewController(parentFragment, (ViewGroup) pager, graphType);
		} else {
			return new CompareOnlyGraphViewController(parentFragment, (ViewGroup) pager, graphType);
		}
	}

	private void setupGraphViewHolder(int position) {
		graphViewHolder.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Skips when the selected page already matches the indicator. Otherwise the previous
		// controller's headings reset and its animation pauses, the new one's animation resumes,
		// and lastViewedGraph takes the raw position; for example, with 6 controllers page 3001
		// resumes controller 1.
		graphViewHolder.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int selectedPage) {

				Crittercism.leaveBreadcrumb("Scroll to graph " + selectedPage);
				if (selectedPage != pagerIndicator.getCurrentSelected()) {
					int currentPos = mGraphViewControllers.size();
					pagerIndicator.setCurrentSelected(selectedPage);
					GraphViewController lastViewedGVC = mGraphViewControllers.get(lastViewedGraph % currentPos);
					lastViewedGVC.resetHeadings();

					if (lastViewedGVC != null) {
						lastViewedGVC.pauseAnimation();
					}
					GraphViewController currentGVC = mGraphViewControllers.get(selectedPage % currentPos);
					if (currentGVC != null) {
						currentGVC.resumeAnimation();
					}
					lastViewedGraph = selectedPage;

				}
			}
		});

		// Every caller here passes the adapter's start position, so the pager opens on the first
		// graph.
		graphViewHolder.setCurrentItem(position);

	}

	/**
	 * Left empty; this screen's data is loaded by the graph controllers through
	 * loadAllGraphDataForStore.
	 */
	@Override
	public void loadTableData() {
	}
}
