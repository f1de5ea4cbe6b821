/*
 * Binds a list of PlayerEntity records to rows of the item_player layout, one row per entry, and a
 * null list yields zero rows. getView reuses a recycled row through the Holder kept in its tag, or
 * inflates a new row and caches its child views there. It then fills in the name, the birthday
 * text, a round avatar loaded by ImageLoader with option 0, and a position badge chosen from the
 * numeric pos field.
 */
package com.torverex.duomeng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torverex.duomeng.R;
import com.torverex.duomeng.model.PlayerEntity;
import com.torverex.duomeng.utils.ImageOptionsUtil;
import com.torverex.duomeng.widget.RoundPhoto;

import java.util.List;

public class PlayerAdapter extends BaseAdapter {
    private List<PlayerEntity> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Display options are fetched once in the constructor and shared by every avatar load.
     */
    private DisplayImageOptions option0;

    public PlayerAdapter(Context context, List<PlayerEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        option0 = ImageOptionsUtil.getOption(0);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A row counts as reusable only when it carries a Holder tag; otherwise a new row is
        // inflated against parent with attachToRoot false, so its layout params resolve but the
        // list view adds it itself.
        if (convertView != null && convertView.getTag() != null) {
            holder = (Holder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.item_player, parent, false);
            holder = new Holder();
            holder.img_position = (ImageView) convertView.findViewById(R.id.img_position);
            holder.img_head = (RoundPhoto) convertView.findViewById(R.id.img_player_head);
            holder.txt_player_name = (TextView) convertView.findViewById(R.id.txt_player_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        }
        PlayerEntity item = list.get(position);
        String realName = item.getRealName();
        // Names with a middle dot show only the second segment: "A·B" shows "B", and "A·B·C" also
        // shows "B". realName must be non-null.
        if (realName.contains("·")) {
            String[] name = item.getRealName().split("·");
            holder.txt_player_name.setText(name[1]);
        } else {
            holder.txt_player_name.setText(realName);
        }
        holder.txt_time.setText(item.getBirthday());
        ImageLoader.getInstance().displayImage(item.getAvatar(), holder.img_head, option0);
        String pos = item.getPos();
        // pos must parse as an integer, or valueOf throws NumberFormatException; the values 1 to 4
        // select img_gk, img_df, img_mf and img_st in that order.
        switch (Integer.valueOf(pos)) {
            case 1:
                holder.img_position.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_gk));
                break;
            case 2:
                holder.img_position.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_df));
                break;
            case 3:
                holder.img_position.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_mf));
                break;
            case 4:
                holder.img_position.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_st));
                break;
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class Holder {
        RoundPhoto img_head;
        ImageView img_position;
        TextView txt_player_name;
        TextView txt_time;
    }
}
