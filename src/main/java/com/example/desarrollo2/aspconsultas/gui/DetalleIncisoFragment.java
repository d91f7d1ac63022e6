/*
 * Fragment that only inflates the detalle inciso layout and holds no state or logic of its own.
 */
package com.example.desarrollo2.aspconsultas.gui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.desarrollo2.aspconsultas.R;

/**
 * Fragment para el detalle de inciso arancelario.
 */
public class DetalleIncisoFragment extends Fragment {
    public DetalleIncisoFragment() {
        // Constructor vacío requerido.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager, which adds the returned
        // root to the container.
        View root = inflater.inflate(R.layout.fragment_detalle_inciso, container, false);
        return root;
    }
}
