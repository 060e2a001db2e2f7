/*
 * Builds a photo-framing screen: a picked photo is drawn under a semi-transparent frame image,
 * text stickers can be layered on top, and the stacked layout is captured to a JPEG. onCreate
 * wires every control and builds the frame thumbnails, with files named with the pnf prefix from a
 * private folder first and the bundled asset frames after them. The grid tap and the delete dialog
 * map positions in that same private-then-asset order. The picked photo arrives through
 * onActivityResult and is kept in itemBitmap, which every effect reads as its source. Saving goes
 * through requestSavePermissions, which calls saveImage only once storage permissions are held and
 * then sets hasSaved, which onBackPressed reads.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class MainActivity extends Activity{

    /**
     * Read once when the class loads; saveImage appends newFolder to it when external storage is
     * mounted.
     */
    private static String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
    /**
     * Set in onCreate to "/" plus the folder_name string, so saveImage depends on onCreate having
     * run first.
     */
    private static String newFolder;

    private static final int RC_SAVE_APP_PERM = 222;

    private static final int RC_CAM_APP_PERM = 111;

    /**
     * Corner controls built in onCreate and attached to the sticker view each time loadStickerText
     * runs: delete at left-top, zoom at right-bottom, flip at right-top.
     */
    private BitmapStickerIcon deleteIcon;
    private BitmapStickerIcon zoomIcon;
    private BitmapStickerIcon flipIcon;
    private BitmapStickerIcon heartIcon;

    /**
     * Names of bundled frames. Each name is read from assets "thumb/" for the grid and from
     * "frame/" for the full-size overlay, so both asset folders need the same file names.
     */
    String[] Frames = {"frm01.png"};

    private ImageView btnSelectImage = null;
    private ImageView btnFlipImage = null;
    private ImageView btnFrame = null;
    private ImageView btneffects = null;
    private ImageView btnsave = null;
    private ImageView frameView = null;

    /**
     * Frame-picker panel, inflated once and added to or removed from mainFrame rather than shown
     * as a dialog; its presence is tested by looking up R.id.gridview inside mainFrame.
     */
    private View gridView;
    /**
     * Last colour picked in the text dialog. It starts at 0, a fully transparent ARGB value, and
     * keeps its value between dialogs, so a sticker added without touching the picker gets the
     * previous choice.
     */
    private int textColor = 0;

    /**
     * Effect-picker panel, toggled in mainFrame the same way as gridView and found by
     * R.id.grideffect.
     */
    private View gridEffect;
    File tempFile;
    /**
     * Index into privateFrames set by a long press and read later by the delete dialog's YES
     * handler; the long-press guard keeps it below privateFrames.size() when it is set.
     */
    private int deleteframeposition;
    private StickerView stickerView;
    /**
     * Asset path of the font loaded for every text sticker.
     */
    private String textType = "Dosis-Book.ttf";
    /**
     * Set only after saveImage returns without throwing; once true, onBackPressed leaves without
     * asking.
     */
    Boolean hasSaved = false;
    /**
     * Width of the display in pixels, filled at the end of onCreate.
     */
    private static int screenWidth;
    /**
     * Container for the banner ad; onConfigurationChanged clears it and puts in a new banner.
     */
    private RelativeLayout adView = null;


    /**
     * Container whose drawing cache becomes the saved picture, and the parent that the frame and
     * effect grids are added to.
     */
    private RelativeLayout mainFrame;
    MultiTouchView multiTouchView;
    /**
     * Grid thumbnails, with the private frames first and the asset frames after; rebuilt whole
     * whenever a private frame is deleted.
     */
    Bitmap[] frameThumbs;
    /**
     * Frame files found in the private folder. A grid index i below its size maps to
     * privateFrames.get(i); entries are added only in onCreate and removed only by the delete
     * dialog.
     */
    ArrayList<File> privateFrames = new ArrayList<File>();
    private GridView gridview;
    private GridView gridvieweffect;
    private ImageAdapter imageAdapter = null;
    InterstitialAd inter;
    private static Uri imageUri;
    private String path;
    String data = "";

    /**
     * Builds every control and the shared state in one pass. The listeners registered here rely on
     * privateFrames, frameThumbs and itemBitmap being filled before the first tap.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Asks the VM for a collection before the large bitmaps below are decoded; the VM may
        // ignore the request.
        System.gc();

        setContentView(R.layout.activity_main);

        frameView = findViewById(R.id.imageView1);
        stickerView = findViewById(R.id.sticker_view);
        deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());
        flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        // The frame is drawn at 80% opacity while editing so the photo under it stays visible;
        // saveImage raises it to 1 for the capture and then puts 0.8 back.
        frameView.setAlpha(0.8f);


        // getDir creates the named private folder if it is missing, so listFiles below reads an
        // existing directory.
        File dir = getDir(getString(R.string.server_folder_name), MODE_PRIVATE).getAbsoluteFile();

        // Frames stored in the private folder are prefixed with "pnf"
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.startsWith("pnf");
            }
        };

        for (File f : dir.listFiles(filter)) {
            privateFrames.add(f);
        }


        // Created here because the effect grid handler shows and dismisses it around each effect.
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.applying_effect));

        // One interstitial is shared by the effect grid and the image button. The close listener
        // loads the next ad, so isLoaded can be true again for a later show.
        inter = new InterstitialAd(this);
        inter.setAdUnitId(getString(R.string.inter_ad_unit_id));
        requestNewInterstitial();

        inter.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });


        // A banner is added only when a network is connected at start; otherwise the container
        // stays empty until onConfigurationChanged tries again.
        adView = findViewById(R.id.adView);
        if (isNetworkAvailable()) {
            AdView adBanner  = new AdView(this);
            adBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
            adBanner.setAdSize(AdSize.SMART_BANNER);
            adBanner.loadAd(new AdRequest.Builder().build());

            adView.addView(adBanner);
        }

        newFolder = "/" + getString(R.string.folder_name);

        multiTouchView = findViewById(R.id.canvas_view);

        // A bundled placeholder is the first image and the first effect source, so effects and
        // flipping work before any photo is picked.
        Drawable drawable = getResources().getDrawable(R.drawable.a1dflt);
        itemBitmap = ((BitmapDrawable) drawable).getBitmap();
        multiTouchView.setPinchWidget(itemBitmap);

        mainFrame = findViewById(R.id.mainFrame);

        findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTextDialog();
            }
        });

        // The thumbnail array holds the private frames first, at 0 to privateFrames.size()-1, and
        // the asset frames after them. For example, 2 private files and 1 asset frame give a length
        // of 3, with the asset thumbnail at index 2.
        frameThumbs = new Bitmap[Frames.length + (privateFrames == null? 0: privateFrames.size())];
        int i = 0;
        try {
            if(privateFrames != null){
                for (i = 0; i < privateFrames.size(); i++) {
                    Bitmap bm = BitmapFactory.decodeFile(privateFrames.get(i).getPath());
                    Bitmap scaled;
                    // Landscape sources become 150x100 thumbnails and portrait or square ones
                    // 100x150: a 1200x800 frame gives 150x100, and an 800x800 frame gives 100x150.
                    // The fixed size ignores the exact aspect ratio.
                    if(bm.getWidth() > bm.getHeight()){
                        scaled = Bitmap.createScaledBitmap(bm, 150, 100, false);
                    }else{
                        scaled = Bitmap.createScaledBitmap(bm, 100, 150, false);
                    }
                    frameThumbs[i] = scaled;
                }
            }
            // This relies on i being left at privateFrames.size() by the loop above, so asset
            // thumbnails start right after the private ones. When privateFrames is empty, i stays 0.
            for (int j = 0; j < Frames.length; j++) {
                frameThumbs[i + j] = getBitmapFromAsset("thumb/" + Frames[j]);
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        // Both grids are inflated once with no parent and kept, so adding one back to mainFrame
        // after removeView shows the same panel with its adapter intact.
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView = inflater.inflate(R.layout.framegrid, null);

        gridview = gridView.findViewById(R.id.gridview);
        // The adapter gets the thumbnails and the number of private ones at the front of the
        // array.
        imageAdapter = new ImageAdapter(MainActivity.this, frameThumbs, privateFrames==null?0:privateFrames.size());
        gridview.setAdapter(imageAdapter);

        // Picking a frame closes the panel, loads the full-size image and locks the screen
        // orientation to match the frame's shape.
        gridview.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                mainFrame.removeView(gridView);
                Bitmap bm = null;
                try {
                    if(privateFrames != null){
                        // A grid position below privateFrames.size() names a private file. Any
                        // other position names asset frame position - privateFrames.size(). For
                        // example, with 2 private files, position 2 loads Frames[0].
                        if(position < privateFrames.size()){
                            bm = BitmapFactory.decodeFile(privateFrames.get(position).getPath());
                        }else{
                            // The "frame/" folder holds the full-size image; "thumb/" was used
                            // only for the grid picture.
                            bm = getBitmapFromAsset("frame/" + Frames[position - privateFrames.size()]);
                        }
                    }else{
                        bm = getBitmapFromAsset("frame/" + Frames[position]);
                    }
                    frameView.setImageBitmap(bm);
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // A frame wider than it is tall forces landscape, and anything else forces
                // portrait: 1000x700 gives landscape, while 700x700 and 700x1000 give portrait.
                if(bm.getWidth() > bm.getHeight()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }


                // The sticker view is raised last so the text stays above the newly set frame.
                frameView.bringToFront();
                adView.bringToFront();
                stickerView.bringToFront();



            }
        });
        // Built once and reused; each long press on a private frame calls show on this builder,
        // which creates a new dialog every time.
        deleteFrameDialog = new AlertDialog.Builder(MainActivity.this);

        // Setting Dialog Title
        deleteFrameDialog.setTitle("Confirm Delete...");

        // Setting Dialog Message
        deleteFrameDialog.setMessage("Are you sure you want delete this Frame?");

        // Setting Icon to Dialog
        deleteFrameDialog.setIcon(R.drawable.delete);

        // Setting Positive "Yes" Button
        deleteFrameDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The file is deleted and its list entry removed while deleteframeposition
                        // still points at it. The thumbnails and adapter are then rebuilt so grid
                        // positions line up with privateFrames again.
                        privateFrames.get(deleteframeposition).delete();
                        // Removing by index shifts every later private frame down by one, which is
                        // why the thumbnail array below is rebuilt from scratch.
                        privateFrames.remove(deleteframeposition);
                        frameThumbs = new Bitmap[Frames.length + (privateFrames == null? 0: privateFrames.size())];
                        // As in onCreate, i ends at the new privateFrames.size() and is where the
                        // asset thumbnails begin.
                        int i = 0;
                        try {
                            if(privateFrames != null){
                                for (i = 0; i < privateFrames.size(); i++) {
                                    Bitmap bm = BitmapFactory.decodeFile(privateFrames.get(i).getPath());
                                    Bitmap scaled;
                                    if(bm.getWidth() > bm.getHeight()){
                                        scaled = Bitmap.createScaledBitmap(bm, 150, 100, false);
                                    }else{
                                        scaled = Bitmap.createScaledBitmap(bm, 100, 150, false);
                                    }
                                    frameThumbs[i] = scaled;
                                }
                            }
                            for (int j = 0; j < Frames.length; j++) {
                                frameThumbs[i + j] = getBitmapFromAsset("thumb/" + Frames[j]);
                            }
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                        // A new adapter is set so the grid gets both the rebuilt array and the
                        // smaller private count.
                        imageAdapter = new ImageAdapter(MainActivity.this, frameThumbs, privateFrames.size());
                        gridview.setAdapter(imageAdapter);
                        gridview.invalidateViews();

                        Toast.makeText(getApplicationContext(),
                                "Frame Deleted", Toast.LENGTH_SHORT).show();
                    }
                });

        // Setting Negative "NO" Button
        deleteFrameDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Toast.makeText(getApplicationContext(), "You clicked NO",
                                Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                    }
                });


        // Only private frames can be deleted. A long press on an asset frame does nothing but
        // still returns true, which consumes the press so no normal click follows it.
        gridview.setOnItemLongClickListener(new GridView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
                if(privateFrames != null && position < privateFrames.size() ){
                    deleteframeposition = position;
                    deleteFrameDialog.show();
                }
                return true;
            }
        });

        gridEffect = inflater.inflate(R.layout.effectgrid, null);

        gridvieweffect = gridEffect.findViewById(R.id.grideffect);
        gridvieweffect.setAdapter(new EffectImageAdapter(this));

        // Each tap closes the effect panel, may show an interstitial, and then passes the effect
        // result to PinchWidget.setImage before redrawing multiTouchView.
        gridvieweffect.setOnItemClickListener(new GridView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

                mainFrame.removeView(gridEffect);

                if (inter.isLoaded()) {
                    inter.show();

                }

                progress.show();

                // Dispatch uses the drawable id stored in EffectImageAdapter.mThumbIds at the
                // tapped position, so the effect follows the thumbnail even if that array is
                // reordered. An id with no case sets no image, but the ad and progress dialog
                // still run.
                switch (EffectImageAdapter.mThumbIds[position]) {
                    case R.drawable.e10:

                        // Each effect is computed from itemBitmap, which only the placeholder and
                        // the picker assign. Two effects in a row therefore don't combine, and an
                        // earlier flip is not carried into the result.
                        PinchWidget.setImage(PhotoEffects.doBrightness(itemBitmap, 50));
                        break;

                    case R.drawable.e12:

                        PinchWidget.setImage(PhotoEffects.applyGaussianBlur(itemBitmap));
                        break;

                    case R.drawable.e13:

                        PinchWidget.setImage(PhotoEffects.sharpen(itemBitmap, 12));
                        break;

                    case R.drawable.e15:

                        PinchWidget.setImage(PhotoEffects.smooth(itemBitmap, 5.0));
                        break;

                    case R.drawable.e18:

                        PinchWidget.setImage(PhotoEffects.boost(itemBitmap, 2, 50));
                        break;
                }
                // Asks for a collection after a full-size bitmap has been replaced; this is only a
                // request to the VM.
                System.gc();
                multiTouchView.invalidate();

                progress.dismiss();
            }
        });

        // This button opens the image picker, which also offers the camera; the chosen image comes
        // back through onActivityResult.
        btnSelectImage = findViewById(R.id.btncamera);
        btnSelectImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (inter.isLoaded()) {
                    inter.show();
                }

                // Single mode means getFirstImageOrNull in onActivityResult sees the one chosen
                // image.
                ImagePicker.create(MainActivity.this)
                        .returnMode(ReturnMode.ALL) // set whether pick and / or camera action should return immediate result or not.
                        .folderMode(true) // folder mode
                        .toolbarFolderTitle("Folder") // folder selection title
                        .toolbarImageTitle("Tap to select") // image selection title
                        .toolbarArrowColor(Color.BLACK) // Toolbar 'up' arrow color
                        .single() // single image mode
                        .showCamera(true) // show camera
                        .imageDirectory("Camera")   // directory name for captured image
                        .start(); // start image picker activity

            }
        });

        // Mirrors the image currently held by PinchWidget left to right; a second tap mirrors it
        // back.
        btnFlipImage = findViewById(R.id.btngallery);
        btnFlipImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                PinchWidget.setImage(flipImage(PinchWidget.getImage()));
                multiTouchView.invalidate();

            }
        });

        btnFrame = findViewById(R.id.btnframes);
        btnFrame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showImageSwipeDialog();

            }
        });
        // A long press toggles the frame grid, as btneffects toggles the effect grid.
        btnFrame.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // The frame panel's grid is found inside mainFrame only while the panel is
                // attached, so this lookup decides whether to add it or remove it.
                if (mainFrame.findViewById(R.id.gridview) == null) {
                    mainFrame.addView(gridView);
                } else {
                    mainFrame.removeView(gridView);
                }
                return true;
            }
        });

        btneffects = findViewById(R.id.btneffects);
        btneffects.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same attach test as the frame panel, here keyed on the effect grid id.
                View gridViewCheck = mainFrame.findViewById(R.id.grideffect);

                if (gridViewCheck == null) {
                    mainFrame.addView(gridEffect);
                } else {
                    mainFrame.removeView(gridEffect);
                }
            }
        });

        btnsave = findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Saving always goes through the permission check, so a first tap may only show the
               // permission request; the save then runs from the annotation after a grant.
               requestSavePermissions();
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        tempFile = new File(Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg");

        try{
        imageUri = Uri.fromFile(tempFile);
        }catch (Exception e){
            Toast.makeText(this, "Please check SD card! Image shot is impossible!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts loading the next interstitial. Every show call first checks isLoaded, so nothing
     * appears until this load has finished.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        inter.loadAd(adRequest);
    }


    /**
     * Mirrors src horizontally. preScale(-1, 1) negates x, and createBitmap maps the result into a
     * new bitmap of the same size with filtering on. A 300x200 image stays 300x200, and the pixel
     * at x=0 moves to x=299.
     */
    public Bitmap flipImage(Bitmap src) {

        Matrix m = new Matrix();
        m.preScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network, getActiveNetworkInfo gives null and the method returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected())
                return true;
        }
        return false;
    }

    /**
     * Rearranges the tool strip and mainFrame by hand for the new orientation instead of reloading
     * the layout, so all views and their state stay in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the tool strip turns vertical, its current height becomes its width, and
        // mainFrame is placed to its right. A 1080x200 strip becomes 200 pixels wide and fills the
        // height.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            LinearLayout mainSection = findViewById(R.id.mainsec);
            mainSection.setOrientation(LinearLayout.VERTICAL);
            int height = mainSection.getHeight();
            mainSection.getLayoutParams().height = LinearLayout.LayoutParams.FILL_PARENT;
            mainSection.getLayoutParams().width = height;

            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            layoutparams.addRule(RelativeLayout.RIGHT_OF, R.id.mainsec);
            mainFrame.setLayoutParams(layoutparams);
            // removeAllViews drops the earlier banner so the container holds only one; landscape
            // uses the fixed BANNER size, while portrait uses SMART_BANNER.
            if (isNetworkAvailable()) {
                AdView adBanner = new AdView(this);
                adBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                adBanner.setAdSize(AdSize.BANNER);
                adBanner.loadAd(new AdRequest.Builder().build());
                adView.removeAllViews();
                adView.addView(adBanner);
                adView.bringToFront();
            }

        }else if (newConfig.orientation== Configuration.ORIENTATION_PORTRAIT){
                // In portrait the strip turns horizontal, its current width becomes its height,
                // and mainFrame is placed above it, the reverse of the landscape branch.
                LinearLayout mainSection = findViewById(R.id.mainsec);
                mainSection.setOrientation(LinearLayout.HORIZONTAL);
                int width = mainSection.getWidth();
                mainSection.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
                mainSection.getLayoutParams().height = width;

                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                layoutparams.addRule(RelativeLayout.ABOVE, R.id.mainsec);
                mainFrame.setLayoutParams(layoutparams);
                if (isNetworkAvailable()) {
                    AdView adBanner = new AdView(this);
                    adBanner.setAdUnitId(getString(R.string.banner_ad_unit_id));
                    adBanner.setAdSize(AdSize.SMART_BANNER);
                    adBanner.loadAd(new AdRequest.Builder().build());
                    adView.removeAllViews();
                    adView.addView(adBanner);
                    adView.bringToFront();
                }

        }
    }

    /**
     * Current source photo: the bundled placeholder from onCreate, replaced by each picked image.
     * The effect grid reads it as its input.
     */
    Bitmap itemBitmap = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // shouldHandle picks out results that belong to the image picker; anything else goes
        // straight to super.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            ImagePicker.getImages(data);
            // Only the first picked image is used
            Image image = ImagePicker.getFirstImageOrNull(data);

            itemBitmap = BitmapFactory.decodeFile(image.getPath());

            // When PinchWidget.objcount is 0, the bitmap goes through the two-argument
            // setPinchWidget call; otherwise it goes through PinchWidget.setImage.
            if(PinchWidget.objcount == 0){
                multiTouchView.setPinchWidget(itemBitmap, 1);
            }else{
                PinchWidget.setImage(itemBitmap);

            }
            multiTouchView.invalidate();
            // The sticker view is raised again so existing text stays above the new photo.
            stickerView.bringToFront();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED; a read-only mount counts as absent.
     */
    public static boolean isSdPresent() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);

    }

    public String _location;
    ProgressDialog progress;

    /**
     * Captures mainFrame as drawn, with the banner hidden and the frame fully opaque, and writes
     * it as a quality-100 JPEG named after the current time. Any failure other than
     * FileNotFoundException is rethrown as IOException, and requestSavePermissions then leaves
     * hasSaved unset.
     */
    public void saveImage() throws IOException {

        System.gc();
        // With external storage mounted, the folder goes under its root and mkdirs creates any
        // missing parents; otherwise the app's internal files directory is used.
        if (isSdPresent()) {
            File imagesFolder = new File(extStorageDirectory + newFolder);
            if (!imagesFolder.exists()) {
                imagesFolder.mkdirs();
            }
            _location = extStorageDirectory + newFolder;
        } else {
            File imagesFolder = null;
            try {
                // The fallback uses mkdir, which creates only the last folder; getFilesDir itself
                // is the parent.
                imagesFolder = new File(getFilesDir() + newFolder);
                if (!imagesFolder.exists()) {
                    imagesFolder.mkdir();
                }
            } catch (Exception e) {

                Toast.makeText(this, "Desire folder in sd card not found", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            _location = getFilesDir() + newFolder;
        }

       Calendar cal = Calendar.getInstance();
        // The pattern has an unpadded hour (H), so 5:07:09 ends in 50709 and 15:07:09 ends in
        // 150709. Names have one-second resolution, so two saves within the same second write to
        // the same file, and FileOutputStream overwrites it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMMddHmmss");

        String name = sdf.format(cal.getTime());

        File file = new File(_location + "/" + name + ".JPEG");
        // try-with-resources closes the stream on every path, including when the compress or
        // capture step throws.
        try (FileOutputStream out = new FileOutputStream(file)) {


            stickerView.bringToFront();
            // The sticker lock is flipped for the capture and set to false after a successful
            // write, so the stickers are unlocked after every save.
            stickerView.setLocked(!stickerView.isLocked());
            // INVISIBLE keeps the banner's space but not its pixels, so the capture leaves out the
            // ad without shifting the other views.
            adView.setVisibility(View.INVISIBLE);
            frameView.setAlpha(1f);
            mainFrame.setDrawingCacheEnabled(true);

            // A copy is taken because turning caching off on the next line releases the cache
            // bitmap.
            Bitmap bmp = Bitmap.createBitmap(mainFrame.getDrawingCache());

            mainFrame.setDrawingCacheEnabled(false);
            // Opacity and banner are restored before compression, so the screen returns to its
            // editing look even if the write below fails.
            frameView.setAlpha(0.8f);
            adView.setVisibility(View.VISIBLE);

            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_LONG).show();



            stickerView.setLocked(false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "May be not enough space. Please free some space", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // A failed capture leaves no partial file, and the caller does not count it as saved.
            file.delete();
            throw new IOException(e);
        }
        System.gc();
    }



    /**
     * Opens the named asset, decodes it and closes the stream. A missing asset makes open throw
     * IOException, which every caller here catches.
     */
    Bitmap getBitmapFromAsset(String strName) throws IOException {
        AssetManager assetManager = getAssets();

        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaves at once after a save. Otherwise it asks for confirmation: YES finishes the activity
     * without saving, and NO only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        if (hasSaved) {
            Toast.makeText(this, getString(R.string.good_work), Toast.LENGTH_SHORT).show();
            super.onBackPressed();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setIcon(android.R.drawable.ic_dialog_alert);

            builder.setTitle(getString(R.string.please_confirm));

            // Inside this branch hasSaved is false, so the message is always the save string.
            builder.setMessage((hasSaved == false ? getString(R.string.save) : ""));

            builder.setPositiveButton(getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    });
            builder.setNegativeButton(getString(R.string.no), null);

            builder.show();
        }
    }


    /**
     * Sets the three corner icons, builds a text sticker in textType's font and the given colour,
     * centres it, unlocks the view and closes the calling dialog. The maximum text size of 22 is
     * set before resizeText so the fit uses that cap.
     */
    private void loadStickerText(String text, final Dialog dialog, int textColor ) {
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));


        // The typeface is loaded from assets again for each sticker; a bad textType path makes
        // createFromAsset fail here.
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                textType);

        TextSticker sticker = new TextSticker(getApplicationContext());

        sticker.setText(text);
        sticker.setMaxTextSize(22);
        sticker.resizeText();
        sticker.setTextColor(textColor);
        sticker.setTypeface(typeface);

        stickerView.addSticker(sticker, Sticker.Position.CENTER);

        stickerView.setLocked(false);
        stickerView.bringToFront();

        dialog.dismiss();

    }

    //Dialog to add a coloured text sticker
    public void showAddTextDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_text_for_color, null);

        final LineColorPicker picker = dialogView.findViewById(R.id.picker);

        final TextView tvAddText = dialogView.findViewById(R.id.tvAddText);
        final EditText etText = dialogView.findViewById(R.id.etText);

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        // Each pick updates the shared field used by later dialogs and tints the input as a live
        // preview.
        picker.setOnColorChangedListener(new OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                textColor = color;
                etText.setTextColor(textColor);
            }
        });

        tvAddText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input leaves the dialog open and adds nothing; any non-empty text, even
                // spaces, becomes a sticker.
                if(!etText.getText().toString().isEmpty())
                 loadStickerText(etText.getText().toString(),dialog,textColor);
            }
        });


        dialog.show();
    }


    //show frame slided image view
    public void showImageSwipeDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.image_slide_dialog, null);

        // The pager is built from the asset frame names.
        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this, Frames);
        final ViewPager mViewPager = dialogView.findViewById(R.id.pager);
        Button btnSelect = dialogView.findViewById(R.id.btn_select);

        mViewPager.setAdapter(mCustomPagerAdapter);

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();


        btnSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The page shown when Select is tapped decides the frame, mapped through the same
                // private-then-asset rule as the frame grid.
                int position = mViewPager.getCurrentItem();
                Bitmap bm = null;
                try {
                    if(privateFrames != null){
                        if(position < privateFrames.size()){
                            bm = BitmapFactory.decodeFile(privateFrames.get(position).getPath());
                        }else{
                            bm = getBitmapFromAsset("frame/" + Frames[position - privateFrames.size()]);
                        }
                    }else{
                        bm = getBitmapFromAsset("frame/" + Frames[position]);
                    }
                    frameView.setImageBitmap(bm);
                } catch (IOException e) {

                    e.printStackTrace();
                }
                // Same shape rule as the grid: wider than tall gives landscape, otherwise
                // portrait.
                if(bm.getWidth() > bm.getHeight()){
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else{
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }


                frameView.bringToFront();
                adView.bringToFront();
                stickerView.bringToFront();

                // The dialog closes only after the frame is set and the views are restacked.
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Sends a capture intent with request code 1 to the camera app; the result comes back to
     * onActivityResult.
     */
    private void dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, 1);

        }
    }


    /**
     * Asks for CAMERA only if it isn't held yet. After a grant, the annotation makes
     * EasyPermissions call this method again, and since the permission is then held, that call
     * does nothing.
     */
    @AfterPermissionGranted(RC_CAM_APP_PERM)
    private void requestCameraPermissions() {
        String[] perms = {Manifest.permission.CAMERA};

        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "This app needs access to your camera ",
                    RC_CAM_APP_PERM, perms);

        }
    }

    /**
     * With both storage permissions held it saves at once and marks hasSaved. Otherwise it asks
     * for them, and the annotation reruns this method after a grant, so the save happens without
     * another tap.
     */
    @AfterPermissionGranted(RC_SAVE_APP_PERM)
    private void requestSavePermissions() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, perms)) {
            try {
                saveImage();
                hasSaved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            EasyPermissions.requestPermissions(this, "This app needs access to your storage",
                    RC_SAVE_APP_PERM, perms);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Shared builder for the delete confirmation, set up in onCreate and shown by the long-press
     * handler.
     */
    AlertDialog.Builder deleteFrameDialog;
}
