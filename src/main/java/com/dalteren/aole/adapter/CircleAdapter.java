/*
 * Backs a BaseAdapter list with CircleInfo entries; each row shows a thumbnail, name, description
 * and one action button whose label and colours depend on an adapter-wide mode. Rows reuse their
 * views through a holder stored in the row's tag. setItems replaces the internal list and notifies
 * observers itself. setMode only stores the value, so a new mode appears when rows are next drawn.
 * Button taps go to an optional CircleItemClickListener with the row position.
 */
package com.dalteren.aole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.R;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CircleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CircleInfo> items = new ArrayList<>();
    DisplayImageOptions imageOptions;
    /**
     * Starts at 1. Any value other than 1 or 2 leaves the button's look untouched in getView, so a
     * recycled row keeps whatever look it had before.
     */
    private int mode = 1;
    private CircleItemClickListener listener;

    public CircleAdapter(Context context, List<CircleInfo> items ) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        if( items != null && items.size() > 0 ) {
            this.items.addAll( items );
        }
    }

    /**
     * Does not redraw the list. Call notifyDataSetChanged or setItems afterwards so visible rows
     * pick up the new mode.
     */
    public void setMode( int mode ) {
        this.mode = mode;
    }

    public void setListener(CircleItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given entries into the internal list. Null or an empty list clears it, and the
     * notify call redraws any attached views.
     */
    public void setItems(List<CircleInfo> items) {
        this.items.clear();
        if( items != null && items.size() > 0 ) {
            this.items.addAll( items );
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get( position );
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list content changes.
        return position;
    }

    @Override
    public View getView( final int position, View rowView, ViewGroup parent) {
        final CircleInfo item = items.get( position );

        CircleViewHolder holder;

        // A new row inflates the layout and stores its child views in a holder set as the row's
        // tag. A recycled row reads the holder back from the tag, which avoids repeated
        // findViewById calls.
        if( rowView == null ) {
            rowView = inflater.inflate( R.layout.item_communitycircle, parent, false );
            holder = new CircleViewHolder();
            holder.avatarView = (RoundedImageView) rowView.findViewById(R.id.userIcon);
            holder.nameView = (TextView) rowView.findViewById(R.id.name);
            holder.contentView = (TextView) rowView.findViewById(R.id.content);
            holder.actionButton = (TextView)rowView.findViewById(R.id.apply);
            holder.bottomLine = rowView.findViewById( R.id.bottomLine );

            rowView.setTag( holder );
        } else {
            holder = (CircleViewHolder)rowView.getTag();
        }

        // Builds the thumbnail address from UrlConstants.pictureBaseUrl plus the entry's thumb
        // path.
        ImageLoader.getInstance().displayImage( UrlConstants.pictureBaseUrl + item.getThumb(), holder.avatarView, imageOptions );
        holder.nameView.setText( item.getName() );
        holder.contentView.setText( item.getDesc() );

        // mode 1 显示“进入”按钮，mode 2 显示“加入”按钮
        if( mode == 1 ) {
            holder.actionButton.setText( "进入" );
            holder.actionButton.setBackgroundResource( R.drawable.btn_red_ff758c_round_5dp );
            holder.actionButton.setTextColor( parent.getContext().getResources().getColor( R.color.white ) );
        }

        if( mode == 2 ) {
            holder.actionButton.setText( "加入" );
            holder.actionButton.setBackgroundResource( R.drawable.bg_red_ff758c_round_5dp );
            holder.actionButton.setTextColor(parent.getContext().getResources().getColor( R.color.top_head ) );
        }

        // A new click listener is attached on every getView call, so the captured position always
        // matches the row currently shown.
        holder.actionButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( listener != null ) {
                    listener.onItemClick( position );
                }
            }
        });

        return rowView;
    }

    public interface CircleItemClickListener {
        void onItemClick( int position );
    }

    private final class CircleViewHolder {
        RoundedImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView actionButton;
        View bottomLine;
    }
}
