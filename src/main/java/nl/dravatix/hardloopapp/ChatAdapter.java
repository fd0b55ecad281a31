/*
 * Binds a list of ChatRow objects to a list view. For each position it inflates the chatrow layout
 * and copies the row's name, message and messageRechts into three text views. The same list is
 * handed to the ArrayAdapter base, so changes made to it show up after notifyDataSetChanged.
 */
package nl.dravatix.hardloopapp;

import Controllers.ChatRow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatRow> {
    // arraylist van chatmessages
    private final ArrayList<ChatRow> itemsArrayList;
    private final Context context;

    public ChatAdapter(Context context, ArrayList<ChatRow> itemsArrayList) {

        super(context, R.layout.row, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // layout van chatrow
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // A new view is inflated on every call and convertView is not reused, so each row's text
        // views start fresh before being filled.
        View rowView = inflater.inflate(R.layout.chatrow, parent, false);



        TextView username = (TextView) rowView.findViewById(R.id.T_chatnaam);
        TextView message = (TextView) rowView.findViewById(R.id.T_bericht);
        TextView messagerechts = (TextView) rowView.findViewById(R.id.T_messagerechts);
        //textviews vullen met de message en username
        username.setText(itemsArrayList.get(position).getNaam());
        message.setText(itemsArrayList.get(position).getMessage());
        messagerechts.setText(itemsArrayList.get(position).getMessageRechts());


        return rowView;
    }
}
