package dorvovia.manoftheyearbestbookphotoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The frame grid's adapter: one cell per thumbnail. The first privateCount cells are the private
 * frames, which a long press deletes; they show on an orange ground.
 */
public class ImageAdapter extends BaseAdapter {

    private final Context context;
    private final Bitmap[] thumbs;
    private final int privateCount;

    public ImageAdapter(Context context, Bitmap[] thumbs, int privateCount) {
        this.context = context;
        this.thumbs = thumbs;
        this.privateCount = privateCount;
    }

    public int getCount() {
        return thumbs.length;
    }

    public Object getItem(int position) {
        return thumbs[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setPadding(6, 6, 6, 6);
        imageView.setBackgroundColor(position < privateCount ? Color.rgb(239, 108, 0) : Color.TRANSPARENT);
        imageView.setImageBitmap(thumbs[position]);
        return imageView;
    }
}
