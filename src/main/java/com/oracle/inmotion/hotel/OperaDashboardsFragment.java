/*
 * Shows the current store's name, two buttons that open fragments 1700 and 1800, and a pager that
 * repeats three hotel graphs across many positions. onCreate inflates the layout and loads the
 * localized titles and parsed colours, then calls resetGraphsForStore. That call recycles any old
 * controllers, builds new ones through loadScrollViewWithPage, wires the adapter, indicator and
 * page listener, and asks each graph to load data. The controller list, adapter and last-viewed
 * position are static, so every instance of this fragment shares them until createGraphs replaces
 * them. refresh repeats the rebuild and returns the pager to its start position.
 */
package com.oracle.inmotion.hotel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.oracle.inmotion.BaseInMotionFragment;
import com.oracle.inmotion.Graph.GraphViewController;
import com.oracle.inmotion.R;
import com.oracle.inmotion.Stores;
import com.oracle.inmotion.Utilities.Localization;
import com.oracle.inmotion.View.PagerIndicatorView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OperaDashboardsFragment extends BaseInMotionFragment {

	private ViewGroup view;
	private Context context;
	private PagerIndicatorView pagerIndicator = null;
	private TextView locationLabel;
	private ViewPager graphViewHolder;
	/**
	 * Replaced by each createGraphs call; refresh attaches whichever adapter that call last built.
	 */
	private static GraphViewPagerAdapter graphViewPagerAdapter;
	private List<String> graphTitleArray;
	private List<Integer> graphColors;
	
	/**
	 * createGraphs assigns a new list, so each adapter keeps the list that existed when the
	 * adapter was built.
	 */
	private static List<GraphViewController> viewControllers = new ArrayList<GraphViewController>();
	
	/**
	 * Holds a raw pager position, not a controller index, and is reduced modulo the list size
	 * before lookup; the initial 0 maps to controller 0.
	 */
	private static int lastViewedGraph = 0;

	@Override
	public Context getContext() {
		return context;
	}
	
	/**
	 * loadScrollViewWithPage indexes graphColors and graphTitleArray by page, so both arrays need
	 * at least this many entries.
	 */
	private int kNumberOfPages = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentID = 1600;
		setTitle("micros");
		
		final Activity activity = getActivity();
		// The application context is what getContext returns, and it is also used to load the
		// label font asset.
		context = activity.getApplicationContext();

		LayoutInflater inflater = activity.getLayoutInflater();
		view = (LinearLayout) inflater.inflate(
				R.layout.fragment_opera_dashboard, null);
		if (view == null)
			return;

		graphViewHolder = (ViewPager) view.findViewById(R.id.graph_view_holder);
		
		locationLabel = (TextView) view.findViewById(R.id.location_label);
		locationLabel.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/pts75f.ttf"));
		locationLabel.setText(Stores.currentStore().getName());
		Button todaysRevenueButton = (Button) view
				.findViewById(R.id.todays_revenue_button);
		Button todaysRoomsButton = (Button) view
				.findViewById(R.id.todays_rooms_button);

		todaysRevenueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInMotionActivity().startFragment(1700);
			}
		});
		todaysRoomsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getInMotionActivity().startFragment(1800);
			}
		});

		// Create graph titles array
		graphTitleArray = new ArrayList<String>();
		String[] tempGraphTitleArray = getResources().getStringArray(R.array.opera_graph_titles_array);
		// The titles are localized in the temporary array in place, before they are copied into
		// the list.
		localizeGraphTitles(tempGraphTitleArray);
		Collections.addAll(graphTitleArray, tempGraphTitleArray);

		// Create graph colours array
		graphColors = new ArrayList<Integer>();
		String[] tempGraphColorArray = getResources().getStringArray(R.array.opera_graph_colors_array);
		for (int i = 0; i < tempGraphColorArray.length; i++) {
			// Color.parseColor throws IllegalArgumentException on an entry it cannot parse.
			graphColors.add(Color.parseColor(tempGraphColorArray[i]));
		}

		setupActionBar(view);
		setActionBarType(ActionBarType.NO_ALERTS_LOGO);
		// Must run last, because building the graphs needs view, graphViewHolder, graphColors and
		// graphTitleArray to be set.
		resetGraphsForStore(Stores.currentStore());
	}

	/**
	 * Each resource string is used as a localization key, and the lookup result overwrites it in
	 * the same array.
	 */
	private void localizeGraphTitles(String[] graph_titles) {

		for (int i = 0; i < graph_titles.length; i++)
			graph_titles[i] = Localization.getLocalizedString(graph_titles[i]);
	}

	/**
	 * Returns the view built in onCreate instead of inflating a new one here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Return the generated view
		return getView();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void refresh() {
		// Refresh title
		locationLabel.setText(Stores.currentStore().getName());
		// Remove subviews and view controllers
		for (GraphViewController vc : viewControllers) {
			((GraphViewController) vc).recycle();
		}
		viewControllers.clear();

		// Recreate scroll subviews
		resetGraphsForStore(Stores.currentStore());

		// Re-attaches the adapter that createGraphs has just built and requests a redraw.
		graphViewHolder.setAdapter(graphViewPagerAdapter);
		graphViewPagerAdapter.notifyDataSetChanged();
		graphViewHolder.invalidate();

		// Reset pager to first view
		graphViewHolder.setCurrentItem(graphViewPagerAdapter.getStartPosition());
		// The indicator goes back to index 0, which matches the start position and so controller
		// 0.
		pagerIndicator.setupView(viewControllers.size(), 0, graphViewHolder);
	}
	
    /**
     * Recycles first, then creates, then loads, so data requests reach only the new controllers.
     */
    void resetGraphsForStore(MinifiedStore store) {
		removeGraphs();
		createGraphs();

		loadAllGraphDataForStore(store);
    }

	/**
	 * Each controller's refresh button calls this, so one tap reloads every graph.
	 */
	public void reloadGraphs() {
    	loadAllGraphDataForStore(Stores.currentStore());
    }
    
    void loadAllGraphDataForStore(MinifiedStore store) {
    	// A zero location id means there is nothing to load: the graphs keep their state and no
    	// request is sent.
    	if (store.getLocationId().equals(BigInteger.ZERO)) {
    		return;
    	}

    	for (GraphViewController graph : viewControllers) {
    		graph.locationId = store.getLocationId();
    		// refreshGraph runs after the new location id is set, and the Opera controller's load
    		// clears isNewLocation again.
    		graph.isNewLocation = true;
    		graph.refreshGraph();
    	}
    }
    
    void clearAllGraphs() {
    	for (GraphViewController graph : viewControllers) {
    		graph.clearGraph();
    	}
    }
    
    @Override
    public void loadTableData() {
    	// Do nothing
    }
    
    void removeGraphs() {
    	for (GraphViewController graph : viewControllers) {
    		graph.recycle();
    	}

		viewControllers.clear();
    }
    
    /**
     * With three controllers the start position is 3 × 500 = 1500, which maps to controller 0.
     */
    void createGraphs() {
		viewControllers = new ArrayList<GraphViewController>();

		for (int i = 0; i < kNumberOfPages; i++) {
			GraphViewController c = loadScrollViewWithPage(i);
			viewControllers.add(c);
		}
		
		for (GraphViewController viewController : viewControllers) {
			viewController.startRefreshButtonAction();
		}
		
		graphViewPagerAdapter = new GraphViewPagerAdapter(viewControllers);
		// The indicator is first looked up here, so refresh only works after createGraphs has run
		// once.
		pagerIndicator = (PagerIndicatorView) view.findViewById(R.id.pager_indicator);
		pagerIndicator.setupView(viewControllers.size(), 0, graphViewHolder);

		setupGraphViewHolder(graphViewPagerAdapter.getStartPosition());
    }
    
    private void setupGraphViewHolder(int position) {
    	graphViewHolder.setAdapter(graphViewPagerAdapter);
		graphViewHolder.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Crittercism.leaveBreadcrumb("Scroll to graph "+position);
				// Skips selections the indicator already shows, so the animations are not paused
				// and resumed again.
				if (position != pagerIndicator.getCurrentSelected()) {
					pagerIndicator.setCurrentSelected(position);
					
					// Pause the animation of the previous graph and resume the one of the current graph

					GraphViewController previousViewController = viewControllers.get(lastViewedGraph % viewControllers.size());
					// Positions are mapped to controllers by modulo: moving from 1500 to 1501 with
					// three controllers pauses controller 0 and resumes controller 1.
					if (previousViewController != null) previousViewController.pauseAnimation();

					GraphViewController currentViewController = viewControllers.get(position % viewControllers.size());
					if (currentViewController != null) currentViewController.resumeAnimation();
					
					// Set the last view graph to the current one
					lastViewedGraph = position;
				}
			}
		});

		// Starts in the middle of the range, so the user can swipe in both directions.
		graphViewHolder.setCurrentItem(position);
    }

    GraphViewController loadScrollViewWithPage(int page) {
        GraphViewController controller;
        
        // Pages 0, 1 and any other page get an OperaGraphViewController with a single highlight
        // colour; page 2 gets a housekeeping controller with its own colour list.
        switch (page) {
            case 0: // ARRIVALS GRAPH CONTROLLER
            case 1: // DEPARTURES GRAPH CONTROLLER
            	controller = new OperaGraphViewController(this, graphViewHolder, page);

            	controller.setHighlightColor(graphColors.get(page));
            	break;
            case 2:  // HOUSEKEEPING GRAPH CONTROLLER
            	HousekeepingGraphViewController housekeepingViewController = new HousekeepingGraphViewController(this, graphViewHolder, page);
            	controller = housekeepingViewController;

            	List<Integer> colorList = new ArrayList<Integer>();
            	String[] housekeepingColors = getResources().getStringArray(R.array.housekeeping_graph_colors_array);
    			for (String c : housekeepingColors) {
    				colorList.add(Color.parseColor(c));
    			}

    			housekeepingViewController.setColorList(colorList);
            	break;     
            default:
            	controller = new OperaGraphViewController(this, graphViewHolder, page);

            	controller.setHighlightColor(graphColors.get(page));
            	break;
        }

        // Every controller, the housekeeping one included, takes its base colour and title from
        // the entry at its page index.
        controller.setGraphColor(graphColors.get(page));
        controller.setGraphLabel(graphTitleArray.get(page));

        return controller;
    }

    /**
     * getCount is the controller count × 1000, and each position shows controller position % size;
     * with three controllers there are 3000 positions and position 1501 shows controller 1.
     */
    public class GraphViewPagerAdapter extends PagerAdapter {

    	private final int PAGE_MULTIPLIER = 1000;
    	final List<GraphViewController> controllers;
    	
    	public GraphViewPagerAdapter(List<GraphViewController> viewControllers) {
    		controllers = viewControllers;
    	}

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
			// Each controller owns one layout that is reused for every position mapping to it, so
			// the layout is detached from its current parent before it is added to the container.
			int previous_position = position % controllers.size();
            
            // If there is a view in the holder we are trying to use, clear the subview
            ViewGroup parent = (ViewGroup) controllers.get(previous_position).getLayout().getParent();
			if ( parent != null) {
			        	parent.removeView(controllers.get(previous_position).getLayout());
			}
			
			container.addView(controllers.get(previous_position).getLayout());
			
			return controllers.get(previous_position).getLayout();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	// With three or fewer controllers, destroyed pages leave their layouts in the
        	// container; instantiateItem detaches a layout when it is needed again.
        	if (controllers.size() > 3) {
        		container.removeView((View) object);
        	}
        }
        
        @Override
        public int getCount() {
        	return controllers.size() * PAGE_MULTIPLIER;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object item) {
            return view == item;
        }
        
        /**
         * Returns a multiple of the size near the middle of the range, so it maps to controller 0:
         * 3 × 500 = 1500.
         */
        public int getStartPosition() {
        	return controllers.size() * (PAGE_MULTIPLIER / 2);
        }
    }
    
}
