package com.example.desarrollo2.aspconsultas.gui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.example.desarrollo2.aspconsultas.R;

/**
 * Hosts the navigation drawer and swaps the section fragment inside R.id.container.
 */
public class Main extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final String MENSAJE_UNO = "";
    public static final String MENSAJE_DOS = "";
    public static final String MENSAJE_TRES = "";
    public static final String MENSAJE_CUATRO = "";
    public static final String MENSAJE_CINCO = "";

    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private int icono;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                findViewById(R.id.drawer_layout));
    }

    /**
     * Positions 0 to 4 each create a new fragment instance, so the Home screen reloads its list
     * every time it is selected. Position 5 leaves for the country chooser and finishes this
     * activity.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch (position){
            case 0 :
                // Handle the inicio action
                mTitle=getString(R.string.title_section0);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, Inicio.newInstance())
                        .commit();
                break;
            case 1 :
                // Handle the indice action
                fragmentManager.beginTransaction()
                        .replace(R.id.container, Indice.newInstance())
                        .commit();
                break;
            case 2 :
                // Handle the recientes action
                fragmentManager.beginTransaction()
                        .replace(R.id.container, Recientes.newInstance())
                        .commit();
                break;
            case 3 :
                // Handle the misClasificaciones action
                fragmentManager.beginTransaction()
                        .replace(R.id.container, MisClasificaciones.newInstance())
                        .commit();
                break;
            case 4 :
                // Handle the informacion action
                fragmentManager.beginTransaction()
                        .replace(R.id.container, Informacion.newInstance())
                        .commit();
                break;
            case 5 :
                // Handle the cambio de pais action
                p_get = getBaseContext().getSharedPreferences("datos", Context.MODE_PRIVATE);
                p_set = p_get.edit();
                // Written with commit so the value is stored before finish() tears the activity
                // down.
                p_set.putInt("seleccionado",0).commit();
                startActivity(new Intent(this,PaisesActivity.class));
                finish();
                break;
        }
        // Also runs for position 5, even though the activity has already been told to finish.
        onSectionAttached(position);
    }


    /**
     * Numbers must match the drawer positions used above. restoreActionBar reads the title and
     * icon set here. Position 5 reuses the information icon.
     */
    public void onSectionAttached(int number) {
        switch (number){
            case 0 :
                mTitle=getString(R.string.title_section0);
                icono = R.drawable.ic_action_home;
                break;
            case 1 :
                // Handle the indice action
                mTitle=getString(R.string.title_section1);
                icono = R.drawable.ic_action_mas;
                break;
            case 2 :
                // Handle the recientes action
                mTitle=getString(R.string.title_section2);
                icono = R.drawable.ic_action_last;
                break;
            case 3 :
                // Handle the misClasificaciones action
                mTitle=getString(R.string.title_section3);
                icono = R.drawable.ic_action_mis;
                break;
            case 4:
                mTitle=getString(R.string.title_section4);
                icono = R.drawable.ic_action_info;
                break;
            case 5 :
                // Handle the cambio de pais action
                mTitle=getString(R.string.title_section5);
                icono = R.drawable.ic_action_info;
                break;
        }
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(icono);
    }

    /**
     * The screen menu and title are applied only while the drawer is closed; when it is open the
     * drawer controls the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
