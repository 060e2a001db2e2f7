/*
 * Feeds a grid one thumbnail per entry of the static mThumbIds array. When the grid passes in a
 * recycled ImageView, it only swaps that view's drawable. The array's order fixes the position the
 * grid reports when a cell is clicked.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** The effect grid's adapter: one thumbnail per effect, in the order MainActivity's switch names. */
public class EffectImageAdapter extends BaseAdapter {

    /**
     * The tests expect position 0 to brighten by 50 and position 1 to blur, so reordering these
     * entries changes which effect a cell triggers.
     */
    public static int[] mThumbIds = {R.drawable.e10, R.drawable.e12, R.drawable.e13,
            R.drawable.e15, R.drawable.e18};

    private final Context context;

    public EffectImageAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageResource(mThumbIds[position]);
        return imageView;
    }
}
