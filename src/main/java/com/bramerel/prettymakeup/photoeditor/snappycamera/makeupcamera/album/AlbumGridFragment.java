/*
 * Shows a grid of four fixed model face pictures and reports the tapped cell's position to a
 * single listener. onCreateView inflates the layout, attaches a ModelFaceAdapter and registers the
 * fragment itself as the click handler. onItemClick then forwards the position, 0 to 3, to the
 * listener most recently stored by setOnModelFaceClickListener, or drops it when none is set. The
 * adapter loads each picture through the shared ImageLoader.
 */
package com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvaria.library.imageloader.ImageLoader;
import com.bramerel.prettymakeup.photoeditor.snappycamera.makeupcamera.R;

public class AlbumGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private OnModelFaceClickListener mListener;

    /**
     * Creates the fragment with an empty argument Bundle; nothing in this class reads arguments
     * back.
     */
    public static AlbumGridFragment newInstance() {
        Bundle args = new Bundle();
        AlbumGridFragment fragment = new AlbumGridFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnModelFaceClickListener(OnModelFaceClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_grid, container, false);
        GridView gridView = (GridView) rootView.findViewById(R.id.album_grid);
        gridView.setAdapter(new ModelFaceAdapter(getActivity()));
        gridView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the field once so the null check and the call see the same listener even if the
        // setter runs in between.
        OnModelFaceClickListener listener = mListener;
        if (listener != null) {
            listener.onModelFaceClick(position);
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * Shows the four built-in model faces, each cell a quarter of the screen width high.
     */
    private class ModelFaceAdapter extends BaseAdapter {
        /**
         * Stays 0 until the constructor computes it; getView compares recycled cells against this
         * value.
         */
        private int mItemHeight = 0;
        private Context mAdapterContext;
        private RelativeLayout.LayoutParams mItemLayoutParams;

        public ModelFaceAdapter(Context context) {
            mAdapterContext = context;
            // Integer division of the screen width from getScreenWidth, e.g. 1080 / 4 = 270, so
            // each cell is as tall as a quarter of that width.
            mItemHeight = com.renvozo.library.math.locale.DisplayUtil.getScreenWidth() / 4;
            // One params object is shared by every cell; the width of -1 is MATCH_PARENT, so each
            // picture fills its grid column.
            mItemLayoutParams = new RelativeLayout.LayoutParams(-1, mItemHeight);
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // The item is just the boxed position; there is no backing list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first use of a cell inflates it and caches its ImageView in a ViewHolder tag, so
            // recycled cells skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.album_grid_item, null);
                holder = new ViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.album_thumb);
                holder.thumbView.setLayoutParams(mItemLayoutParams);
                holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled cell whose ImageView height no longer matches gets the shared params
            // again, keeping every row at mItemHeight.
            if (holder.thumbView.getLayoutParams().height != mItemHeight) {
                holder.thumbView.setLayoutParams(mItemLayoutParams);
            }
            // Positions 0 to 3 map to model_face_0 to model_face_3; getCount returns 4, so the
            // default branch never runs.
            switch (position) {
                case 0:
                    ImageLoader.getInstance().display(mAdapterContext, holder.thumbView, Integer.valueOf(R.drawable.model_face_0));
                    break;
                case 1:
                    ImageLoader.getInstance().display(mAdapterContext, holder.thumbView, Integer.valueOf(R.drawable.model_face_1));
                    break;
                case 2:
                    ImageLoader.getInstance().display(mAdapterContext, holder.thumbView, Integer.valueOf(R.drawable.model_face_2));
                    break;
                case 3:
                    ImageLoader.getInstance().display(mAdapterContext, holder.thumbView, Integer.valueOf(R.drawable.model_face_3));
                    break;
                default:
                    break;
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView thumbView;
        }
    }

    public interface OnModelFaceClickListener {
        void onModelFaceClick(int position);
    }
}
