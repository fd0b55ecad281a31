/*
 * Supplies ListView rows for a list of Item objects: each row comes from R.layout.row, and its two
 * text views get the title and tijd of the item at that position.
 */
package nl.dravatix.hardloopapp;

import Controllers.Item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapter extends ArrayAdapter<Item> {
    // arraylist van items met titel en tijd
    private final ArrayList<Item> itemsArrayList;
    private final Context context;

    public ListAdapter(Context context, ArrayList<Item> itemsArrayList) {
        // The same list goes to ArrayAdapter, so the adapter's count and getItem come from the
        // items that getView reads by position.
        super(context, R.layout.row, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call; attachToRoot is false because the ListView adds the
        // returned view itself.
        View rowView = inflater.inflate(R.layout.row, parent, false);

        TextView title = (TextView) rowView.findViewById(R.id.T_title);
        TextView tijd = (TextView) rowView.findViewById(R.id.T_tijd);
        //textviews vullen met titel en tijd
        title.setText(itemsArrayList.get(position).getTitle());
        tijd.setText(itemsArrayList.get(position).getTijd());

        return rowView;
    }
}
