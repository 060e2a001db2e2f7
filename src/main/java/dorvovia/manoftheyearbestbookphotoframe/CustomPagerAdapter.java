/*
 * Supplies one ImageView page per frame for the frame dialog's ViewPager. Private frames are
 * decoded from their files and the rest are loaded from assets under "frame/". A position indexes
 * the activity's privateFrames list first and then the frames array, so getCount and
 * instantiateItem must agree on that split.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;

/**
 * The frame dialog's pages, in the order the Select button reads them: the activity's private
 * frames first, then the asset frames "frame/name".
 */
public class CustomPagerAdapter extends PagerAdapter {

    /**
     * Its privateFrames list is read on every call, so the count and the pages follow its current
     * contents.
     */
    private final MainActivity activity;
    /**
     * Asset file names, relative to the "frame/" asset folder.
     */
    private final String[] frames;

    public CustomPagerAdapter(MainActivity activity, String[] frames) {
        this.activity = activity;
        this.frames = frames;
    }

    @Override
    public int getCount() {
        return activity.privateFrames.size() + frames.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bitmap bm = null;
        try {
            // With two private frames, position 1 decodes privateFrames[1] and position 2 loads
            // frames[0].
            if (position < activity.privateFrames.size()) {
                bm = BitmapFactory.decodeFile(activity.privateFrames.get(position).getPath());
            } else {
                bm = activity.getBitmapFromAsset("frame/" + frames[position - activity.privateFrames.size()]);
            }
        } catch (IOException e) {
            // A failed asset load leaves bm null, so the position still gets an empty ImageView.
            e.printStackTrace();
        }
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(bm);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned as the key.
        container.removeView((View) object);
    }
}
