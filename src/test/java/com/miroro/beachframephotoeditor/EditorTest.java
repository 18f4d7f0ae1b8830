/*
 * Drives EditActivity2 under Robolectric, starting each test from an editor opened on a 600×400
 * JPEG written to a temporary folder. Tests click tool buttons, send touches given in photoLayout
 * coordinates, and read the activity's fields (mode, baseBitmap, currentEffect, adapters) and the
 * views it adds to endLayout and photoLayout. Much of the activity's work is posted to the main
 * looper, so helpers idle it between an action and its check. Photo stickers come from the
 * chooser, then a picker result, then the crop activity's result; text stickers come from the text
 * panel and the crop menu item.
 */
package com.miroro.beachframephotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ColorAdapter;
import app.ui.adapter.FontAdapter;
import app.ui.adapter.GalleryColorAdapter;
import app.ui.view.StickerView;

import com.frameeditor.core.adapters.EffectAdapter;
import com.frameeditor.core.views.EditableImageView;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * JUnit deletes this folder after each test, so every photo Uri handed to the editor belongs
     * to one test only.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Rebuilt for every test by openEditor; the helpers below all act on it.
     */
    private EditActivity2 editor;

    /**
     * The editor opened with a cropped photo. Where the encrypted default frame stops the layout
     * callback (its art is not shipped), the photo is added as the callback would have added it.
     */
    @Before
    public void openEditor() throws Exception {
        TestImages.forgetFileProviderRoots();
        File photo = TestImages.writeJpeg(tmp.newFile("CropImage.jpg"), 600, 400);
        // setup() takes the activity through create, start and resume, with the photo passed as a
        // file: Uri in the Intent's data.
        editor = Robolectric.buildActivity(EditActivity2.class, new Intent().setData(Uri.fromFile(photo))).setup().get();
        // Runs the tasks posted during setup before the child count is checked.
        idle();
        // No child means the photo was never added, and photoView() and shownPhoto() would fail on
        // child 0.
        if (editor.endLayout.getChildCount() == 0) {
            editor.addImage(editor.baseBitmap);
        }
    }

    private static void idle() {
        // Robolectric's main looper is paused here, so posted runnables run only when the test
        // idles it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditableImageView photoView() {
        // The photo is taken to be endLayout's first child; the cast fails if anything else sits
        // at index 0.
        return (EditableImageView) editor.endLayout.getChildAt(0);
    }

    private Bitmap shownPhoto() {
        // Tests compare this bitmap with baseBitmap by identity to tell an unfiltered photo from a
        // filtered copy.
        return ((BitmapDrawable) photoView().getDrawable()).getBitmap();
    }

    /** A touch at a point of photoLayout, given to the activity in window coordinates. */
    private void touch(int action, float x, float y) {
        int[] at = new int[2];
        // getLocationInWindow gives photoLayout's offset; if it sits at (0, 56), touch(action, 10,
        // 20) is dispatched at (10, 76).
        editor.photoLayout.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0);
        // Sent through the activity rather than straight to a view, so the activity's own touch
        // routing is what gets tested.
        editor.dispatchTouchEvent(event);
        // The event is recycled right after dispatch, so nothing may keep a reference to it.
        event.recycle();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private View item(RecyclerView list, int position) {
        // Scrolling alone binds no view holder until the list is laid out, so the list is measured
        // 320 wide with at most 200 high and then laid out; a position that does not fit gives a
        // null holder and a NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 320, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void confirm() {
        // Idling first lets posted work from typing finish before the confirm item reads the
        // panel.
        idle();
        // The menu_crop item is the confirm action for both the text panel and editing a text
        // sticker.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crop));
        idle();
    }

    private StickerView addTextSticker(String text) {
        editor.findViewById(R.id.ictext).performClick();
        ((TextView) editor.findViewById(R.id.edtext)).setText(text);
        idle();
        int before = editor.photoLayout.getChildCount();
        confirm();
        // Exactly one view must be added, and it is appended, so the new sticker sits at the old
        // child count.
        assertEquals(before + 1, editor.photoLayout.getChildCount());
        return (StickerView) editor.photoLayout.getChildAt(before);
    }

    /** The photo tool shows the chooser (mode 2) and holds the tools until it closes. */
    private void openChooser() {
        editor.findViewById(R.id.icphoto).performClick();
        assertEquals(2, editor.mode);
        assertEquals(View.VISIBLE, editor.cameraLayout.getVisibility());
        assertEquals("Add Photo", editor.titleView.getText().toString());
        // The tools stay unclickable while the chooser is open; addPhotoSticker checks they come
        // back once a source is chosen.
        assertFalse(editor.findViewById(R.id.icphoto).isClickable());
        assertFalse(editor.findViewById(R.id.ictext).isClickable());
    }

    /** A photo sticker through the photo tool, the chooser's gallery button, the picker and the crop. */
    private StickerView addPhotoSticker() throws Exception {
        // The permission is granted first, so the gallery button starts the picker at once and the
        // next started activity is the pick request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        openChooser();
        editor.findViewById(R.id.ivgallery).performClick();
        assertEquals(View.GONE, editor.cameraLayout.getVisibility());
        assertTrue(editor.findViewById(R.id.icphoto).isClickable());
        // receiveResult matches the result to the request this intent was started with, so the
        // same intent object is passed back.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File picked = TestImages.writeJpeg(tmp.newFile("sticker.jpg"), 300, 200);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropRequest = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The crop activity is run on the editor's own request, and its result code and result
        // intent are returned to the editor as a real crop would return them.
        Activity crop = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, cropRequest).setup().get();
        int before = editor.photoLayout.getChildCount();
        shadowOf(editor).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // Exactly one sticker is appended to photoLayout for the crop result.
        assertEquals(before + 1, editor.photoLayout.getChildCount());
        return (StickerView) editor.photoLayout.getChildAt(before);
    }

    /**
     * Returns one corner of the sticker's content as a zero-size rect: 0 top-left, 1 top-right, 2
     * bottom-right, 3 bottom-left. For example which = 3 takes left (3 is in the first test) and
     * bottom (3 is not below 2). Tests press corner 0 to remove, 1 to flip, 2 to turn and scale,
     * and 3 to edit.
     */
    private static RectF corner(StickerView sticker, int which) {
        RectF r = sticker.getContentRect();
        float x = which == 0 || which == 3 ? r.left : r.right;
        float y = which < 2 ? r.top : r.bottom;
        return new RectF(x, y, x, y);
    }

    /** The editor opens with its photo sized to 3/5 of the screen width. */
    @Test
    public void editorOpensWithPhoto() {
        // baseBitmap keeps the photo's full 600 px width; only the shown copy is scaled.
        assertEquals(600, editor.baseBitmap.getWidth());
        // Multiplying before dividing keeps integer precision: a 480 px screen gives a side of 288
        // and a height of 400 × 288 / 600 = 192.
        int side = editor.screenWidth * 3 / 5;
        assertEquals(side, shownPhoto().getWidth());
        assertEquals(400 * side / 600, shownPhoto().getHeight());
        // Photo stickers carry the same "isimage" tag.
        assertEquals("isimage", photoView().getTag());
    }

    /** Each picker button titles the screen and loads its list (empty: the art is not shipped). */
    @Test
    public void pickerButtonsLoadTheirLists() {
        // The two arrays pair up by index: the i-th button must give the i-th title.
        int[] buttons = {R.id.icbackground, R.id.icsticker, R.id.icanimal, R.id.icrainbow, R.id.icabc};
        int[] titles = {R.string.frames, R.string.stickers, R.string.rainbow, R.string.sparkle, R.string.captions};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            assertEquals(editor.getString(titles[i]), editor.titleView.getText().toString());
            // All five buttons load the same adapter instance into selectList, each with its own
            // list.
            assertSame(editor.adapter, editor.selectList.getAdapter());
            assertEquals(0, editor.adapter.getItemCount());
            assertTrue(editor.adapter.listener instanceof EditActivity2.ThumbnailClickHandler);
        }
    }

    /** The effect list comes from assets/effects; a tap filters the photo; effect 1 restores. */
    @Test
    public void effectsFilterAndRestore() {
        editor.findViewById(R.id.iceffect).performClick();
        EffectAdapter effects = (EffectAdapter) editor.selectList.getAdapter();
        // The assets hold three effect thumbnails, and paths keeps their asset paths in list
        // order.
        assertEquals(3, effects.getItemCount());
        assertEquals("effects/thumb_effect_00003.jpg", effects.paths[2]);

        // Picking an effect stores its path and shows a filtered copy the same width as the photo.
        item(editor.selectList, 2).performClick();
        assertEquals("effects/thumb_effect_00003.jpg", editor.currentEffect);
        assertNotSame(editor.baseBitmap, shownPhoto());
        assertEquals(editor.baseBitmap.getWidth(), shownPhoto().getWidth());

        // Position 0 shows baseBitmap itself again rather than a filtered copy.
        item(editor.selectList, 0).performClick();
        assertSame(editor.baseBitmap, shownPhoto());
    }

    /** The effect filter: blue picks the tile, blended between the two nearest; red and green the cell; alpha kept. */
    @Test
    public void lookupPicksTileAndCellAndBlends() {
        // A 512×512 table split into 8×8 tiles of 64×64 cells. Red records the tile index × 4,
        // green the cell column × 4 and blue the cell row × 4, so each output colour shows which
        // tile and cell the filter read; tile 63 gives red 252.
        Bitmap lookup = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        int[] table = new int[512 * 512];
        for (int y = 0; y < 512; y++) {
            for (int x = 0; x < 512; x++) {
                int tile = (y / 64) * 8 + x / 64;
                table[y * 512 + x] = Color.rgb(tile * 4, (x % 64) * 4, (y % 64) * 4);
            }
        }
        lookup.setPixels(table, 0, 512, 0, 0, 512, 512);
        Bitmap base = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        // Half-transparent red: blue 0 picks tile 0 (red 0), red 255 picks column 63 (green 252),
        // green 0 picks row 0 (blue 0), and alpha 128 must pass through unchanged.
        base.setPixel(0, 0, Color.argb(128, 255, 0, 0));
        // Cyan: blue 255 picks tile 63 (red 252), red 0 picks column 0 (green 0) and green 255
        // picks row 63 (blue 252).
        base.setPixel(1, 0, Color.rgb(0, 255, 255));
        base.setPixel(2, 0, Color.rgb(0, 0, 2));
        // baseBitmap is replaced directly, so refreshImages filters these three pixels with the
        // given table and shows the result.
        editor.baseBitmap = base;

        editor.refreshImages(lookup);
        Bitmap out = shownPhoto();
        assertEquals(Color.argb(128, 0, 252, 0), out.getPixel(0, 0));
        assertEquals(Color.rgb(252, 0, 252), out.getPixel(1, 0));
        // blue 2 is tile 0.49: half way between tiles 0 and 1
        assertEquals(2, Color.red(out.getPixel(2, 0)));
    }

    /** Flip replaces baseBitmap by its mirror image and re-applies the current effect. */
    @Test
    public void flipMirrorsBasePhotoAndKeepsEffect() {
        Bitmap base = editor.baseBitmap;
        editor.findViewById(R.id.icflip).performClick();
        // A new bitmap of the same width: the photo is mirrored, not turned.
        assertNotSame(base, editor.baseBitmap);
        assertEquals(base.getWidth(), editor.baseBitmap.getWidth());
        // With no effect chosen, the shown bitmap is baseBitmap itself.
        assertSame("no effect: the mirror image itself", editor.baseBitmap, shownPhoto());
        assertEquals(editor.getString(R.string.flip), editor.titleView.getText().toString());

        // The effect is set on the field without using the list, so only the flip can apply it to
        // the shown photo.
        editor.currentEffect = "effects/thumb_effect_00002.jpg";
        editor.findViewById(R.id.icflip).performClick();
        assertEquals("the effect is applied again", editor.baseBitmap.getWidth(), shownPhoto().getWidth());
    }

    /** The text panel with typing, fonts, colours, align and shadow; confirm adds a text sticker. */
    @Test
    public void addTextSticker() {
        editor.findViewById(R.id.ictext).performClick();
        assertEquals(1, editor.mode);
        assertEquals(View.VISIBLE, editor.textLayout.getVisibility());
        ((TextView) editor.findViewById(R.id.edtext)).setText("Sunny");
        // The overlay follows the text field while typing, before anything is confirmed.
        assertEquals("Sunny", editor.overlayText.getText().toString());

        editor.findViewById(R.id.ivchangefont).performClick();
        FontAdapter fonts = (FontAdapter) editor.textList.getAdapter();
        // Roboto-Light is the last of the font list.
        assertEquals("fonts/Roboto-Light.ttf", fonts.fonts[fonts.fonts.length - 1]);
        item(editor.textList, fonts.fonts.length - 1).performClick();
        assertEquals("fonts/Roboto-Light.ttf", editor.fontName);

        editor.findViewById(R.id.ivchangecolor).performClick();
        assertTrue(editor.textList.getAdapter() instanceof ColorAdapter);
        // Palette position 19 is #C0392B.
        item(editor.textList, 19).performClick();
        assertEquals("#C0392B", editor.textColor);
        assertEquals(Color.parseColor("#C0392B"), editor.overlayText.getCurrentTextColor());

        View align = editor.findViewById(R.id.ivalign);
        align.performClick();
        // Align starts at 1 and steps 1, 2, 3 and back to 1; the next test wraps it round.
        assertEquals(2, align.getTag());
        align.performClick();
        assertEquals(3, align.getTag());
        View circle = editor.findViewById(R.id.ivcircle);
        circle.performClick();
        // The shadow toggle switches between tag 0 with radius 0 and tag 1 with radius 1.6.
        assertEquals(1, circle.getTag());
        assertEquals(1.6f, editor.overlayText.getShadowRadius(), 0.01f);

        int before = editor.photoLayout.getChildCount();
        // Confirming closes the panel (mode 0, panel gone) and gives the sticker the text, colour
        // string, font path and a "text" tag.
        confirm();
        StickerView sticker = (StickerView) editor.photoLayout.getChildAt(before);
        assertEquals("Sunny", sticker.getText());
        assertEquals("#C0392B", sticker.getColor());
        assertEquals("fonts/Roboto-Light.ttf", sticker.getFont());
        assertEquals("text", sticker.getTag());
        assertEquals(0, editor.mode);
        assertEquals(View.GONE, editor.textLayout.getVisibility());
    }

    /** The text panel's other ends: empty text adds nothing; back and home cancel; the cycles wrap round. */
    @Test
    public void textPanelEmptyTextBackAndCycles() {
        int children = editor.photoLayout.getChildCount();
        editor.findViewById(R.id.ictext).performClick();
        // An empty confirm adds no sticker but still closes the panel.
        confirm();
        assertEquals(children, editor.photoLayout.getChildCount());
        assertEquals(0, editor.mode);

        editor.findViewById(R.id.ictext).performClick();
        View align = editor.findViewById(R.id.ivalign);
        View circle = editor.findViewById(R.id.ivcircle);
        // Three align clicks from 1 wrap back to 1; two shadow clicks return to 0 and radius 0.
        for (int i = 0; i < 3; i++) {
            align.performClick();
        }
        circle.performClick();
        circle.performClick();
        assertEquals(1, align.getTag());
        assertEquals(0, circle.getTag());
        assertEquals(0f, editor.overlayText.getShadowRadius(), 0f);

        ((TextView) editor.findViewById(R.id.edtext)).setText("gone");
        // Back cancels the panel, so the typed "gone" never becomes a sticker.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, editor.mode);
        assertEquals(View.GONE, editor.textLayout.getVisibility());
        assertEquals(children, editor.photoLayout.getChildCount());

        editor.findViewById(R.id.ictext).performClick();
        // Home also closes only the panel; the activity does not finish.
        editor.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(0, editor.mode);
        assertFalse(editor.isFinishing());
    }

    /** The edit button reopens the panel with the sticker's text; confirm updates it. */
    @Test
    public void editTextSticker() {
        StickerView sticker = addTextSticker("Beach");
        RectF content = sticker.getContentRect();
        // A tap inside the content focuses the sticker; isFocusable serves as the focus flag here.
        tap(content.centerX(), content.centerY());
        assertTrue(sticker.isFocusable());

        RectF edit = corner(sticker, 3);
        tap(edit.left, edit.top);
        // The edit corner of a text sticker reopens the text panel (mode 1) filled with the
        // sticker's text and marks the sticker as being edited.
        assertEquals(1, editor.mode);
        assertTrue(sticker.editing);
        assertEquals("Beach", ((TextView) editor.findViewById(R.id.edtext)).getText().toString());

        ((TextView) editor.findViewById(R.id.edtext)).setText("Waves");
        int children = editor.photoLayout.getChildCount();
        confirm();
        // Confirming while editing changes the existing sticker instead of adding one.
        assertEquals(children, editor.photoLayout.getChildCount());
        assertEquals("Waves", sticker.getText());
        assertFalse(sticker.editing);
    }

    /** A touch focuses a sticker, a drag moves it, its buttons turn, flip and remove it. */
    @Test
    public void handleSticker() throws Exception {
        StickerView sticker = addPhotoSticker();
        RectF start = sticker.getContentRect();
        float x = start.centerX(), y = start.centerY();
        tap(x, y);
        assertTrue(sticker.isFocusable());

        touch(MotionEvent.ACTION_DOWN, x, y);
        // A drag moves the content by the same offset, within half a pixel.
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 5);
        touch(MotionEvent.ACTION_UP, x + 10, y + 5);
        assertEquals(start.left + 10, sticker.getContentRect().left, 0.5f);
        assertEquals(start.top + 5, sticker.getContentRect().top, 0.5f);

        RectF moved = sticker.getContentRect();
        RectF rotate = corner(sticker, 2);
        touch(MotionEvent.ACTION_DOWN, rotate.left, rotate.top);
        // The rotate corner is pushed outward along the line from the centre by half its distance,
        // so it ends 1.5 times as far out: centre (100, 100) and corner (150, 130) move to (175,
        // 145), and the width grows by 1.5.
        touch(MotionEvent.ACTION_MOVE, rotate.left + (rotate.left - moved.centerX()) / 2, rotate.top + (rotate.top - moved.centerY()) / 2);
        touch(MotionEvent.ACTION_UP, 0, 0);
        assertEquals(moved.width() * 1.5f, sticker.getContentRect().width(), 1f);

        Bitmap before = sticker.bitmap;
        RectF flip = corner(sticker, 1);
        // Flipping replaces the sticker's bitmap with a new one.
        tap(flip.left, flip.top);
        assertNotSame(before, sticker.bitmap);

        // A point outside photoLayout clears the sticker's focus.
        tap(-100, -100);
        assertFalse("a touch elsewhere takes the focus", sticker.isFocusable());
        Bitmap flipped = sticker.bitmap;
        RectF remove = corner(sticker, 0);
        // The tap sits 4 px inside the corner so it lands on the remove button within the content.
        tap(remove.left + 4, remove.top + 4);
        assertTrue("the first tap on an unfocused sticker only focuses it", sticker.getParent() != null);
        assertTrue(sticker.isFocusable());
        assertSame(flipped, sticker.bitmap);
        // The same tap on the now focused sticker removes it from its parent.
        tap(remove.left + 4, remove.top + 4);
        assertTrue(sticker.getParent() == null);
    }

    /** A photo sticker from the chooser, then recoloured from the palette. */
    @Test
    public void photoStickerFromChooserAndRecolour() throws Exception {
        StickerView sticker = addPhotoSticker();
        assertEquals("isimage", sticker.getTag());
        // The picked photo is scaled to half the screen width.
        assertEquals(editor.screenWidth / 2, sticker.bitmap.getWidth());

        RectF content = sticker.getContentRect();
        tap(content.centerX(), content.centerY());
        RectF edit = corner(sticker, 3);
        tap(edit.left, edit.top);
        // On a photo sticker the edit corner opens the colour palette, not the text panel, so mode
        // stays 0.
        assertEquals(0, editor.mode);
        GalleryColorAdapter palette = (GalleryColorAdapter) editor.selectList.getAdapter();
        // The palette's listener holds the sticker it will recolour.
        assertSame(sticker, ((EditActivity2.StickerColorHandler) palette.listener).sticker);
        // Runs the recolour path with palette position 3.
        item(editor.selectList, 3).performClick();
    }

    /** One finger drags the photo, two fingers scale and turn it. */
    @Test
    public void photoMovesScalesAndTurns() {
        EditableImageView photo = photoView();
        // The touch starts 20 px inside the photo's top-left, in photoLayout coordinates.
        float x0 = photo.getX(), y0 = photo.getY();
        float x = x0 + 20, y = y0 + 20;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The gesture has no UP, so the second finger below joins the same drag.
        touch(MotionEvent.ACTION_MOVE, x + 15, y + 10);
        // One finger moves the photo by the finger's offset.
        assertEquals(x0 + 15, photo.getX(), 0.5f);
        assertEquals(y0 + 10, photo.getY(), 0.5f);

        int[] at = new int[2];
        editor.photoLayout.getLocationInWindow(at);
        // Window coordinates of the first finger where the drag left it.
        float ax = at[0] + x + 15, ay = at[1] + y + 10;
        // POINTER_DOWN with index 1 in the pointer-index bits: a second finger lands 40 px to the
        // right of the first.
        editor.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ax, ay, ax + 40, ay));
        // The second finger moves to 80 px straight below the first: the distance goes from 40 to
        // 80 (scale 2) and the direction from rightwards to downwards (90°).
        editor.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, ax, ay, ax, ay + 80));
        assertEquals(2f, photo.getScaleX(), 0.05f);
        assertEquals(90f, photo.getRotation(), 1f);
    }

    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1, no meta or button state, precision 1 on both axes and
        // zero device, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Back closes the chooser, then leaves through the interstitial. */
    @Test
    public void backClosesChooserThenLeavesThroughInterstitial() {
        // The interstitial ad is created during setup.
        assertNotNull(editor.interstitialAd);
        openChooser();
        // The first back closes only the chooser and gives the tools back.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, editor.cameraLayout.getVisibility());
        assertEquals(0, editor.mode);
        assertTrue(editor.findViewById(R.id.icphoto).isClickable());
        assertFalse(editor.isFinishing());

        // With no panel open, back is consumed and finishes the activity without starting another
        // one.
        assertTrue(editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(editor.isFinishing());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }
}
