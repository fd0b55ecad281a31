/*
 * Fragment that only inflates fragment_verander_groeps_naam and has no logic of its own.
 * GroepsOverzicht adds it on top of its content area from toonVeranderNaam. The framework uses the
 * empty public constructor to recreate it.
 */
package Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.dravatix.hardloopapp.R;

public class Verander_groeps_naam extends Fragment {


    public Verander_groeps_naam() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_verander_groeps_naam, container, false);
        return rootView;
    }

}
