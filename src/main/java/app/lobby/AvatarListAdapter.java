/*
 * Supplies list rows that each show one avatar bitmap. For a given position, getView reuses the
 * recycled row when one is passed in and inflates the row layout otherwise. It then sets that
 * row's image view to the bitmap of the AvatarItem stored at the same position in the data list.
 */
package app.lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import app.res.ResId;

public class AvatarListAdapter extends ArrayAdapter {
    private final Context context;
    private int layoutResourceId;
    private ArrayList data = new ArrayList();

    public AvatarListAdapter(Context context, int layoutResourceId, ArrayList data){
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            row = inflater.inflate(layoutResourceId, null);
        }
        // Each element must be an AvatarItem; any other type fails this cast.
        AvatarItem item = (AvatarItem) data.get(position);
        ImageView image = ((ImageView)row.findViewById(ResId.image));
        image.setImageBitmap(item.getImage());

        return row;
    }
}
