/*
 * Drives MainActivity under Robolectric through its buttons, dialogs, touch events and permission
 * callbacks, then checks the pixels, files, toasts and views it leaves behind. Each test builds
 * its own activity with launch or an ActivityController, and tests that need private frames write
 * them with privateFrame before launching. The helpers turn views into bitmaps, compare colours
 * with a tolerance, click dialog buttons and build multi-pointer touches. Several tests read the
 * photo through the static PinchWidget.getImage, so each check sees the last edit made in that
 * test.
 */
package dorvovia.manoftheyearbestbookphotoframe;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both storage permissions, in the order the activity is expected to request them and the
     * order they are passed back to onRequestPermissionsResult.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * SKY and GOLD are the colours the saved image is expected to show at its sampled rows,
     * compared through assertNear's tolerance.
     */
    private static final int SKY = Color.rgb(135, 206, 235);
    private static final int GOLD = Color.rgb(184, 134, 11);

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume, so its views are laid out and
     * measurable before a test uses them.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Renders the view into a new bitmap of the view's current size; a view that has not been laid
     * out has zero width or height, and createBitmap would throw.
     */
    private static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Passes when red, green and blue each differ by at most 15, so JPEG and scaling drift is
     * tolerated; alpha is ignored, and the failure message is the actual colour in hex.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }

    /** Clicks a button of the latest dialog and lets the click's message run. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The button's click reaches the dialog's listener through a message on the main looper,
        // so without idling the result would not exist yet when the test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a touch with one pointer per x, y pair. */
    private static void touch(View view, int action, float... xy) {
        // The pointer count is xy.length / 2, so an odd trailing value is ignored; (100, 100, 150,
        // 150) builds two pointers.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, matching the index a caller encodes into
            // ACTION_POINTER_DOWN.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the trailing arguments give no meta or
        // button state, precision 1, and zero device, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private File privateFrame(String name, int width, int height) throws Exception {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Writes into the app's private directory named by server_folder_name, which the frame
        // tests treat as the source of private frames; the solid red fill lets them tell these
        // frames from asset frames.
        File file = new File(app.getDir(app.getString(R.string.server_folder_name), Context.MODE_PRIVATE), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // The build, the start and saving

    @Test
    public void launchShowsTheDefaultPhotoTheToolsAndTheBanner() {
        MainActivity activity = launch();
        View canvas = activity.findViewById(R.id.canvas_view);
        Bitmap photo = ((BitmapDrawable) activity.getDrawable(R.drawable.a1dflt)).getBitmap();
        // The default drawable's pixel at (240, 320) must match the centre of the rendered canvas.
        assertNear(photo.getPixel(240, 320), shot(canvas).getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        for (int id : new int[]{R.id.btncamera, R.id.btngallery, R.id.btnframes, R.id.btneffects, R.id.btnsave}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        assertEquals("Text", ((TextView) activity.findViewById(R.id.btn_text)).getText().toString());
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.adView)).getChildCount());

        // With no active network, a second launch must leave the banner container empty, where the
        // default network gave it one child.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, ((RelativeLayout) launch().findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void saveWritesTheFramedPhotoWithoutTheBannerToTheFilesFolder() {
        // Granting storage up front lets the save run on the click instead of waiting for a
        // permission request.
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = launch();
        // With no private frames, selecting in the frame dialog applies the first asset frame
        // before the save.
        activity.findViewById(R.id.btnframes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        activity.findViewById(R.id.btnsave).performClick();

        // Without mounted external storage, exactly one image is expected in the folder_name
        // subfolder of the files folder.
        File[] saved = new File(activity.getFilesDir(), activity.getString(R.string.folder_name)).listFiles();
        assertEquals(1, saved.length);
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved image must be as wide as mainFrame, with GOLD at row 5 and SKY at row 35.
        assertEquals(activity.findViewById(R.id.mainFrame).getWidth(), jpeg.getWidth());
        assertNear(GOLD, jpeg.getPixel(jpeg.getWidth() / 2, 5));
        assertNear(SKY, jpeg.getPixel(jpeg.getWidth() / 2, 35));
        assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.hasSaved);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void saveGoesToExternalStorageWhenItIsMounted() {
        shadowOf(app).grantPermissions(STORAGE);
        // Mounting external storage moves the target: _location still ends in folder_name but no
        // longer lies under getFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = launch();
        activity.findViewById(R.id.btnsave).performClick();
        File folder = new File(activity._location);
        assertEquals(activity.getString(R.string.folder_name), folder.getName());
        assertFalse(folder.getPath().startsWith(activity.getFilesDir().getPath()));
        assertEquals(1, folder.listFiles().length);
    }

    @Test
    public void saveAsksForStorageFirstAndSavesOnceGranted() {
        MainActivity activity = launch();
        // Without the permission, the click only requests it with code 222 and saves nothing;
        // replaying the grant through onRequestPermissionsResult with that code performs the save.
        activity.findViewById(R.id.btnsave).performClick();
        assertFalse(activity.hasSaved);
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(222, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.hasSaved);
    }

    @Test
    public void backConfirmsBeforeASaveAndLeavesAfterOne() {
        MainActivity activity = launch();
        // Before any save, back opens a confirm dialog: negative keeps the activity open, and
        // positive finishes it.
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        MainActivity saved = launch();
        // Setting hasSaved directly skips the dialog, so back shows the good_work toast and
        // finishes at once.
        saved.hasSaved = true;
        saved.onBackPressed();
        assertEquals(saved.getString(R.string.good_work), ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isFinishing());
    }

    @Test
    public void rotationTurnsTheToolStripIntoAColumnAndBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LinearLayout tools = activity.findViewById(R.id.mainsec);
        RelativeLayout.LayoutParams frame;

        // After the land qualifier and a configuration change, the same activity instance must
        // remain, so the layout is rearranged in place: the tool strip turns vertical and
        // mainFrame sits to its right.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(LinearLayout.VERTICAL, tools.getOrientation());
        frame = (RelativeLayout.LayoutParams) activity.findViewById(R.id.mainFrame).getLayoutParams();
        assertEquals(R.id.mainsec, frame.getRules()[RelativeLayout.RIGHT_OF]);

        // Back in portrait, the strip is horizontal again and mainFrame is placed above it.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(LinearLayout.HORIZONTAL, tools.getOrientation());
        frame = (RelativeLayout.LayoutParams) activity.findViewById(R.id.mainFrame).getLayoutParams();
        assertEquals(R.id.mainsec, frame.getRules()[RelativeLayout.ABOVE]);
    }

    // The photo: flip, move and pinch, pick, effects

    @Test
    public void flipMirrorsThePhotoAndTwiceGivesItBack() {
        MainActivity activity = launch();
        Bitmap before = PinchWidget.getImage();
        activity.findViewById(R.id.btngallery).performClick();
        // btngallery must mirror the photo horizontally, so the pixels at columns 100 and 379
        // trade places; a second click must restore an identical bitmap.
        assertEquals(before.getPixel(100, 260), PinchWidget.getImage().getPixel(379, 260));
        assertEquals(before.getPixel(379, 260), PinchWidget.getImage().getPixel(100, 260));
        activity.findViewById(R.id.btngallery).performClick();
        assertTrue(before.sameAs(PinchWidget.getImage()));
    }

    @Test
    public void oneFingerMovesThePhotoAndTwoPinchIt() {
        MultiTouchView view = launch().findViewById(R.id.canvas_view);
        float[] start = new float[9];
        float[] now = new float[9];
        // The matrix is read before any touch, so translation and scale changes are measured from
        // these values.
        view.widget.matrix.getValues(start);

        // One finger moving from (100, 100) to (140, 130) over two moves must add 40 to the x
        // translation and 30 to the y translation.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 120, 110);
        touch(view, MotionEvent.ACTION_MOVE, 140, 130);
        touch(view, MotionEvent.ACTION_UP, 140, 130);
        view.widget.matrix.getValues(now);
        assertEquals(start[Matrix.MTRANS_X] + 40, now[Matrix.MTRANS_X], 0.01);
        assertEquals(start[Matrix.MTRANS_Y] + 30, now[Matrix.MTRANS_Y], 0.01);

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer goes down at index 1. The eight moves then spread the fingers from 50
        // to 210 pixels apart on each axis, so the scale must grow.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 150);
        for (int d = 10; d <= 80; d += 10) {
            touch(view, MotionEvent.ACTION_MOVE, 100 - d, 100 - d, 150 + d, 150 + d);
        }
        view.widget.matrix.getValues(now);
        assertTrue(now[Matrix.MSCALE_X] > start[Matrix.MSCALE_X]);
    }

    @Test
    public void aPickedPhotoIsShownAndTheEffectsWorkOnIt() throws Exception {
        MainActivity activity = launch();
        // A 40 by 30 PNG of one colour in the cache folder is returned as the camera button's
        // result, so the shown image must become 40 pixels wide.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 100, 200));
        File file = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.btncamera).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(40, PinchWidget.getImage().getWidth());

        activity.findViewById(R.id.btneffects).performClick();
        GridView effects = activity.findViewById(R.id.grideffect);
        effects.performItemClick(null, 0, 0);
        // Effect 0 raises each channel by 50, so rgb(10, 100, 200) becomes rgb(60, 150, 250).
        assertEquals(Color.rgb(60, 150, 250), PinchWidget.getImage().getPixel(20, 15));
    }

    @Test
    public void theEffectGridTogglesAndEachEffectReplacesTheLast() {
        MainActivity activity = launch();
        View button = activity.findViewById(R.id.btneffects);
        // Two clicks open and then close the effect grid, and picking an item also closes it.
        button.performClick();
        button.performClick();
        assertNull(activity.findViewById(R.id.grideffect));
        button.performClick();
        ((GridView) activity.findViewById(R.id.grideffect)).performItemClick(null, 1, 1);
        assertNull(activity.findViewById(R.id.grideffect));
        Bitmap blurred = PinchWidget.getImage();
        // The blurred image must differ from itemBitmap, so itemBitmap keeps the unedited photo.
        assertFalse(blurred.sameAs(activity.itemBitmap));

        button.performClick();
        ((GridView) activity.findViewById(R.id.grideffect)).performItemClick(null, 0, 0);
        // Brightness picked after blur must equal brightness applied to itemBitmap, so each effect
        // starts from the unedited photo and does not stack on the previous one.
        assertTrue(PinchWidget.getImage().sameAs(PhotoEffects.doBrightness(activity.itemBitmap, 50)));
    }

    // Frames

    @Test
    public void theDialogListsPrivateFramesFirstAndSelectSetsFrameAndOrientation() throws Exception {
        // The 150 by 100 private frame is wider than tall. Selecting it as page 0 must apply it,
        // lock landscape and close the dialog.
        privateFrame("pnfwide.png", 150, 100);
        MainActivity activity = launch();
        activity.findViewById(R.id.btnframes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        assertEquals(150, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With one private frame, page 1 is the first asset frame, and selecting it must switch to
        // portrait.
        activity.findViewById(R.id.btnframes).performClick();
        ((ViewPager) ShadowDialog.getLatestDialog().findViewById(R.id.pager)).setCurrentItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void theFrameGridListsPrivateFramesFirstAndATapAppliesOne() throws Exception {
        privateFrame("pnfwide.png", 150, 100);
        privateFrame("pnftall.png", 100, 150);
        MainActivity activity = launch();
        activity.findViewById(R.id.btnframes).performLongClick();
        GridView grid = activity.findViewById(R.id.gridview);
        // Two private frames plus three items in all leaves one asset frame. The red private
        // frames come first, and the asset frame is transparent at (50, 75).
        assertEquals(3, grid.getCount());
        assertEquals(Color.RED, ((Bitmap) grid.getItemAtPosition(0)).getPixel(50, 50));
        assertEquals(Color.RED, ((Bitmap) grid.getItemAtPosition(1)).getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, ((Bitmap) grid.getItemAtPosition(2)).getPixel(50, 75));

        // Tapping the asset item closes the grid and applies a frame 640 pixels tall.
        grid.performItemClick(null, 2, 2);
        assertNull(activity.findViewById(R.id.gridview));
        assertEquals(640, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aLongPressDeletesAPrivateFrameOnceConfirmed() throws Exception {
        File folder = privateFrame("pnfone.png", 150, 100).getParentFile();
        privateFrame("pnftwo.png", 100, 150);
        MainActivity activity = launch();
        activity.findViewById(R.id.btnframes).performLongClick();
        GridView grid = activity.findViewById(R.id.gridview);

        // Cancelling the delete dialog keeps both files; confirming removes one file and drops the
        // grid to two items.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, folder.listFiles().length);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, folder.listFiles().length);
        assertEquals(2, grid.getCount());

        // After the reset, a long press on position 1, which is now the asset frame, must open no
        // dialog, so only private frames can be deleted.
        ShadowDialog.reset();
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Text stickers

    @Test
    public void addTextPutsAColouredStickerInTheMiddle() {
        MainActivity activity = launch();
        activity.findViewById(R.id.btn_text).performClick();
        // Idling runs any main-looper work left pending by the click before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.picker);
        EditText text = dialog.findViewById(R.id.etText);
        // A touch at 2.5/8 of the picker's width must set the text colour to red.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * 2.5f / 8, 10);
        int red = 0xFFE53935;
        assertEquals(red, text.getCurrentTextColor());

        // With empty text, Add keeps the dialog open; once text is entered, Add closes it.
        dialog.findViewById(R.id.tvAddText).performClick();
        assertTrue(dialog.isShowing());
        text.setText("HELLO");
        dialog.findViewById(R.id.tvAddText).performClick();
        assertFalse(dialog.isShowing());

        View stickers = activity.findViewById(R.id.sticker_view);
        // Cuts a 30-row band around the sticker view's vertical middle and counts the pixels that
        // are exactly red; more than 20 shows the coloured text landed near the centre.
        Bitmap middle = Bitmap.createBitmap(shot(stickers), 0, stickers.getHeight() / 2 - 15, stickers.getWidth(), 30);
        int[] pixels = new int[middle.getWidth() * middle.getHeight()];
        middle.getPixels(pixels, 0, middle.getWidth(), 0, 0, middle.getWidth(), middle.getHeight());
        int count = 0;
        for (int pixel : pixels) {
            count += pixel == red ? 1 : 0;
        }
        assertTrue(count > 20);
    }
}
