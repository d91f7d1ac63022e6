/*
 * Builds the drawer's ListView in code, keeps the highlighted row in the adapter's selected field
 * and routes every pick, whether a row click or the first pick in onCreate, through selectItem.
 * The host activity is captured in onAttach and released in onDetach, while setUp supplies the
 * DrawerLayout and the view that holds this fragment. Until setUp runs, picks still reach the
 * host, but the drawer is neither closed nor reported open.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;
import com.example.desarrollo2.aspconsultas.lo.DrawerItem;
import com.example.desarrollo2.aspconsultas.lo.DrawerListAdapter;

import java.util.ArrayList;

/**
 * The navigation drawer: lists the six sections of Main and tells it which one was picked. The
 * first section is picked once when the drawer starts.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private DrawerListAdapter mAdapter;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // NavigationDrawerCallbacks; onAttach runs before onCreate, so the host is already set
        // when selectItem(0) fires.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter does not exist yet here, so this first pick only notifies the host and
        // refreshes its menu; it does not set the row highlight.
        selectItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Row order fixes the positions the host receives: position 0 is title_section0, and so on
        // up to 5 for title_section5; sections 4 and 5 share an icon.
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        items.add(new DrawerItem(getString(R.string.title_section0), R.drawable.ic_action_home));
        items.add(new DrawerItem(getString(R.string.title_section1), R.drawable.ic_action_mas));
        items.add(new DrawerItem(getString(R.string.title_section2), R.drawable.ic_action_last));
        items.add(new DrawerItem(getString(R.string.title_section3), R.drawable.ic_action_mis));
        items.add(new DrawerItem(getString(R.string.title_section4), R.drawable.ic_action_info));
        items.add(new DrawerItem(getString(R.string.title_section5), R.drawable.ic_action_info));
        mAdapter = new DrawerListAdapter(getContext(), items);

        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return listView;
    }

    /**
     * fragmentId must name the view in the activity layout that holds this fragment, since closing
     * the drawer and isDrawerOpen both act on that view.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    private void selectItem(int position) {
        if (mAdapter != null) {
            mAdapter.selected = position;
            mAdapter.notifyDataSetChanged();
        }
        if (mDrawerLayout != null) {
            // Passing false closes the drawer without the slide animation.
            mDrawerLayout.closeDrawer(mFragmentContainerView, false);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
        // getActivity() is used without a check, so selectItem needs the fragment to be attached.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Implemented by the activity that hosts the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
