/*
 * Fragment that only inflates the fragment_trainingschema layout and holds no state or handlers.
 * inflate is told not to attach the view to the container, because the framework adds the returned
 * view itself.
 */
package Fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import nl.dravatix.hardloopapp.R;

public class F_Trainingschema extends Fragment {


    public F_Trainingschema() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trainingschema, container, false);
        return rootView;
    }
}
