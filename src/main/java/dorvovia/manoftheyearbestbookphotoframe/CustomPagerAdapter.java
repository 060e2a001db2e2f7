package dorvovia.manoftheyearbestbookphotoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

/**
 * The frame dialog's pages, in the order the Select button reads them: the private frames (the
 * "pnf" files in the server_folder_name folder) first, then the asset frames "frame/name".
 */
public class CustomPagerAdapter extends PagerAdapter {

    private final Context context;
    private final String[] frames;
    private final File[] privateFrames;

    public CustomPagerAdapter(Context context, String[] frames) {
        this.context = context;
        this.frames = frames;
        privateFrames = context.getDir(context.getString(R.string.server_folder_name), Context.MODE_PRIVATE)
                .listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.startsWith("pnf");
                    }
                });
    }

    @Override
    public int getCount() {
        return privateFrames.length + frames.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bitmap bm = null;
        if (position < privateFrames.length) {
            bm = BitmapFactory.decodeFile(privateFrames[position].getPath());
        } else {
            try (InputStream in = context.getAssets().open("frame/" + frames[position - privateFrames.length])) {
                bm = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(bm);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
