/*
 * Drives the scan screens under Robolectric. Each test logs in, opens the filter screen with a
 * type extra, picks a painted photo through the gallery and confirms the crop, then checks the
 * bitmaps, files, intents and texts that come back. The photo helper paints a known page, so pixel
 * checks can use fixed places and luma thresholds. All helpers share one AppHost. Cache listings
 * taken before and after a server step show that its temporary images are deleted.
 */
package com.taltatia.cicloud.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.taltatia.cicloud.AccountSteps;
import com.taltatia.cicloud.AppHost;
import com.taltatia.cicloud.common.utils.MyUtil;
import com.taltatia.cicloud.office.ton.TonYon;
import com.taltatia.cicloud.variety.model.user.UserLoginModel;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan and office: pick a photo of a page, crop it, clean it, and turn it into a scan, a clean page or a document. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
    /**
     * One host per test instance; every helper drives the app through it.
     */
    private final AppHost host = new AppHost();
    private UserLoginModel user;

    @Before
    public void logIn() {
        // The user is kept so the refusal test can log out with its token.
        user = AppHost.login();
    }

    @Test
    public void pickCropAndClean() throws IOException {
        // Returns the filter screen even though the gallery opened over it.
        ScanFilterActivity filter = open("scan");
        AccountSteps.pick(host, photo(3).getPath());
        // Picking a photo leads straight to the cutting screen.
        assertTrue(host.current() instanceof ScanCuttingActivity);
        tap("确定");
        // Confirming the crop comes back to the same filter instance, not a new one.
        assertEquals(filter, host.current());
        assertTrue(host.texts().contains("扫描件"));
        assertEquals(View.VISIBLE, host.byId("iv_desc").getVisibility());
        // The page found and straightened, then shrunk to at most 1920 px.
        Bitmap crop = BitmapFactory.decodeFile(ReflectionHelpers.getField(filter, "imgPath"));
        // photo(3) is 2400 x 3000, so the longest side is capped at 1920; the sheet is taller than
        // wide, hence the height exceeds 1.2 times the width.
        assertEquals(1920, Math.max(crop.getWidth(), crop.getHeight()));
        assertTrue(crop.getHeight() > crop.getWidth() * 1.2);
        assertCleaned(shown(), crop);

        tap("原图");
        // The uncropped photo is shown at its full width, 800 x 3.
        assertEquals(2400, shown().getWidth());
        tap("增强");
        assertCleaned(shown(), crop);

        // Cropping again deletes the earlier crop file and stores a new path.
        String first = ReflectionHelpers.getField(filter, "imgPath");
        tap("裁剪");
        tap("确定");
        assertFalse(new File(first).exists());
        assertNotEquals(first, ReflectionHelpers.getField(filter, "imgPath"));
    }

    @Test
    public void cropScreenFindsThePageTakesTheWholeImageAndTurns() throws IOException {
        File photo = photo(1);
        // The cutting screen is started on its own with an href extra, and its output path comes
        // back in the result intent's href.
        Activity cutting = host.start(new Intent(host.app(), ScanCuttingActivity.class).putExtra("href", photo.getPath()));
        tap("全图");
        tap("智能识别");
        tap("确定");
        Bitmap page = BitmapFactory.decodeFile(shadowOf(cutting).getResultIntent().getStringExtra("href"));
        // The turned sheet's corners (120,90) (690,60) (720,930) (80,890), straightened: no grey left at its corners.
        assertEquals(640, page.getWidth(), 10);
        assertEquals(870, page.getHeight(), 10);
        // The grey background has luma (110·3 + 110·6 + 115)/10 = 110, so above 200 at both left
        // corners means only paper remains.
        assertTrue(luma(page.getPixel(4, 4)) > 200 && luma(page.getPixel(4, page.getHeight() - 5)) > 200);

        cutting = host.start(new Intent(host.app(), ScanCuttingActivity.class).putExtra("href", photo.getPath()));
        tap("旋转");
        tap("全图");
        tap("确定");
        Bitmap whole = BitmapFactory.decodeFile(shadowOf(cutting).getResultIntent().getStringExtra("href"));
        // After one turn the whole 800 x 1000 photo comes back as 1000 x 800.
        assertEquals(Arrays.asList(1000, 800), Arrays.asList(whole.getWidth(), whole.getHeight()));
    }

    @Test
    public void cancellingThePickOrTheFirstCropClosesTheScreen() throws IOException {
        // An empty type still opens the gallery; backing out of it destroys the filter screen.
        Activity filter = open("");
        host.back();
        assertTrue(filter.isDestroyed());

        host.waitSeconds(1); // PictureSelector opens at most once in 800 ms
        filter = open("excel");
        AccountSteps.pick(host, photo(1).getPath());
        // Backing out of the first crop also destroys the filter screen.
        host.back();
        assertTrue(filter.isDestroyed());
    }

    @Test
    public void removingShadowsEvensThePaper() throws IOException {
        ScanFilterActivity filter = cropped("word");
        String crop = ReflectionHelpers.getField(filter, "imgPath");
        Bitmap before = BitmapFactory.decodeFile(crop);
        // Taken before the server step so that leftovers show up as a difference.
        List<String> files = cacheImages();
        removeShadows();
        // Blank paper in the shadow, near the right edge of the page.
        int x = before.getWidth() * 9 / 10;
        int y = before.getHeight() * 9 / 10;
        // The paper's luma is 243; near x 656 on the photo the shade adds about 27% black, leaving
        // about 177.
        assertTrue(luma(before.getPixel(x, y)) < 190);
        assertTrue(luma(shown().getPixel(x, y)) > 235);
        // The crop is kept for the next clean-up; the downloaded result is not.
        assertTrue(new File(crop).exists());
        assertEquals(files, cacheImages());
    }

    @Test
    public void scanGoesToTheGalleryAndIsSharedAsAnImage() throws IOException {
        // A scan needs no server; confirming goes straight to the result screen.
        cropped("scan");
        Bitmap cleaned = shown();
        tap("确定");
        ScanResultActivity result = (ScanResultActivity) host.current();
        // For a scan, href holds a content Uri, whereas Word and Excel pass a file path.
        Uri uri = Uri.parse(result.getIntent().getStringExtra("href"));
        try (InputStream in = host.app().getContentResolver().openInputStream(uri)) {
            assertEquals(cleaned.getWidth(), BitmapFactory.decodeStream(in).getWidth());
        }
        assertEquals(cleaned.getWidth(), ((ImageView) host.byId("iv_img")).getDrawable().getIntrinsicWidth());
        tap("分享");
        // The last intent handed out is a chooser whose EXTRA_INTENT holds the share intent.
        Intent share = last(host.takeHandedOut()).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void clearRemovesTheHandwritingAndItsUploads() throws IOException {
        cropped("clear");
        removeShadows();
        // The handwriting colour has blue 200 and red 30, so each stroke pixel passes the margin
        // of 60.
        assertTrue(blue(shown()) > 500);
        List<String> files = cacheImages();
        tap("确定");
        waitFor(() -> host.current() instanceof ScanResultActivity);
        Bitmap clean = ((BitmapDrawable) ((ImageView) host.byId("iv_img")).getDrawable()).getBitmap();
        // Clearing removes every blue pixel while the print stays dark.
        assertEquals(0, blue(clean));
        assertTrue(dark(clean) > 2000);
        // The upload copy and the downloaded result are gone.
        assertEquals(files, cacheImages());
    }

    @Test
    public void wordAndExcelKeepADocumentWithThePageAndShareIt() throws IOException {
        // Both types run in one test; the two backs at the end step back before the next type
        // opens its own screen.
        for (String type : new String[]{"word", "excel"}) {
            cropped(type);
            int width = shown().getWidth();
            tap("确定");
            waitFor(() -> host.current() instanceof ScanResultActivity);
            File document = new File(host.current().getIntent().getStringExtra("href"));
            // The document lands in the office directory for its type.
            assertEquals(TonYon.getOfficeDir(host.app(), type), document.getParentFile());
            byte[] picture;
            try (InputStream in = new FileInputStream(document)) {
                // Word is read with XWPFDocument and Excel with HSSFWorkbook; each must hold the
                // page as its first picture.
                picture = type.equals("word") ? new XWPFDocument(in).getAllPictures().get(0).getData()
                        : new HSSFWorkbook(in).getAllPictures().get(0).getData();
            }
            assertEquals(width, BitmapFactory.decodeByteArray(picture, 0, picture.length).getWidth());
            tap("分享");
            Intent share = last(host.takeHandedOut()).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(type.equals("word") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                    : "application/vnd.ms-excel", share.getType());
            // The shared stream is checked only by its ending, the document's file name.
            assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(document.getName()));
            host.back();
            host.back();
        }
    }

    @Test
    public void aRefusalShowsTheServersMessage() throws IOException {
        ScanFilterActivity filter = cropped("word");
        // Logging out directly with the user's token makes the server refuse the next request.
        okhttp3.Request logout = new okhttp3.Request.Builder().url(BackendServer.get().baseUrl() + "login/toLoginOut")
                .header("token", user.getToken()).post(okhttp3.RequestBody.create(new byte[0])).build();
        new okhttp3.OkHttpClient().newCall(logout).execute().close();
        List<String> files = cacheImages();
        tap("确定");
        waitFor(() -> host.texts().contains("请先登录"));
        // After the refusal, the confirm button works again, nothing is left in the cache, the
        // screen stays open and no Word document is written.
        assertTrue(host.byId("iv_ok").isEnabled());
        assertEquals(files, cacheImages());
        assertEquals(filter, host.current());
        assertEquals(0, TonYon.getOfficeDir(host.app(), "word").list().length);
    }

    @Test
    public void theMagnifierEnlargesTheTouchedAreaAlsoAtTheBottomEdge() {
        // A white 200 px view with a black 20 px square at its centre; radius 40 and scale 2 enlarge 40 px to 80.
        AtomicReference<Bitmap[]> lenses = new AtomicReference<>();
        // The views are built on the main thread, and the lenses are passed out through the
        // AtomicReference.
        host.onMain(() -> {
            Bitmap page = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            page.eraseColor(0xFFFFFFFF);
            new Canvas(page).drawRect(90, 90, 110, 110, new Paint());
            ImageView view = new ImageView(host.app());
            view.setImageBitmap(page);
            view.layout(0, 0, 200, 200);
            ScanTool tool = new ScanTool();
            // The second lens is taken at y 199, the view's bottom row.
            lenses.set(new Bitmap[]{tool.magnifying(view, 100, 100, 40, 2), tool.magnifying(view, 100, 199, 40, 2)});
        });
        // The lens centre (40,40) falls on the square; (10,40) is 15 px left of the touch at 2x,
        // so view x 85, outside 90..110, and white.
        assertEquals(0xFF000000, lenses.get()[0].getPixel(40, 40));
        assertEquals(0xFFFFFFFF, lenses.get()[0].getPixel(10, 40));
        // At y 199 the 40 px window of ±20 is cut to rows 179..199 plus one, 21 rows, doubled to
        // 42.
        assertEquals(Arrays.asList(80, 42), Arrays.asList(lenses.get()[1].getWidth(), lenses.get()[1].getHeight()));
    }

    private ScanFilterActivity open(String type) {
        host.start(new Intent(host.app(), ScanFilterActivity.class).putExtra("type", type));
        // The screen opens the gallery at once, which covers it.
        AtomicReference<ScanFilterActivity> opened = new AtomicReference<>();
        host.onMain(() -> {
            // Every lifecycle stage is searched because the filter screen may be paused or stopped
            // under the gallery; the last match wins.
            for (Stage stage : Stage.values()) {
                for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                    if (activity instanceof ScanFilterActivity) opened.set((ScanFilterActivity) activity);
                }
            }
        });
        return opened.get();
    }

    /** The screen of the type with a photo picked and its page cropped as found. */
    private ScanFilterActivity cropped(String type) throws IOException {
        ScanFilterActivity filter = open(type);
        AccountSteps.pick(host, photo(1).getPath());
        tap("确定");
        return filter;
    }

    /** A tap after a person's pause (the app ignores taps less than 400 ms apart). */
    private void tap(String text) {
        // The wait comes before the tap so that it also follows the previous step's own taps.
        host.waitSeconds(0.5);
        host.tapText(text);
    }

    /** 去阴影: the server's result (a JPEG, so without alpha, unlike qu_bei2's) is shown. */
    private void removeShadows() {
        host.waitSeconds(0.5);
        host.tapId("iv_auto");
        // Polls until the shown bitmap loses alpha, which marks the server's JPEG replacing the
        // earlier result.
        waitFor(() -> !shown().hasAlpha());
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) host.byId("iv_photo")).getDrawable()).getBitmap();
    }

    private static List<String> cacheImages() {
        String[] names = MyUtil.getCacheDir("image").list();
        // Sorted because File.list gives no order, so two listings compare equal only when they
        // hold the same names.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private void waitFor(BooleanSupplier done) {
        // At most 60 polls of half a second, 30 s in all, then the condition must hold.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) host.waitSeconds(0.5);
        assertTrue(done.getAsBoolean());
    }

    /** qu_bei2's result: grey, as large as the crop, white paper and dark print. */
    private static void assertCleaned(Bitmap shown, Bitmap crop) {
        assertEquals(crop.getWidth(), shown.getWidth());
        assertEquals(crop.getHeight(), shown.getHeight());
        // Bottom centre of the page, which is blank paper in the painted photo; equal red and blue
        // mean grey.
        int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 9 / 10);
        assertTrue(luma(c) > 235 && (c & 0xff) == ((c >> 16) & 0xff));
        assertTrue(dark(shown) > 1000);
    }

    private static int luma(int color) {
        // Integer luma with weights 3, 6 and 1 out of 10; for example, 0xFFF5F4EE gives (735 +
        // 1464 + 238)/10 = 243.
        return (((color >> 16) & 0xff) * 3 + ((color >> 8) & 0xff) * 6 + (color & 0xff)) / 10;
    }

    private static int count(Bitmap bitmap, java.util.function.IntPredicate test) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Reads the pixels row by row with a stride equal to the width, so the array holds every
        // pixel once.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return (int) Arrays.stream(pixels).filter(test).count();
    }

    private static int blue(Bitmap bitmap) {
        return count(bitmap, c -> (c & 0xff) - ((c >> 16) & 0xff) > 60);
    }

    private static int dark(Bitmap bitmap) {
        return count(bitmap, c -> luma(c) < 100);
    }

    /**
     * A photo of a page, 800 x 1000 times scale: a turned white sheet on grey with dark lines of
     * print and blue handwriting, its right side in shadow.
     */
    private static File photo(int scale) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(800 * scale, 1000 * scale, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling lets all the drawing below use 800 x 1000 coordinates at any scale.
        canvas.scale(scale, scale);
        canvas.drawColor(0xFF6E6E73);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path sheet = new Path();
        sheet.moveTo(120, 90);
        sheet.lineTo(690, 60);
        sheet.lineTo(720, 930);
        sheet.lineTo(80, 890);
        sheet.close();
        paint.setColor(0xFFF5F4EE);
        canvas.drawPath(sheet, paint);
        canvas.save();
        // The print is turned by −3° about the sheet's top left corner so that it follows the
        // tilted sheet.
        canvas.rotate(-3, 120, 90);
        paint.setColor(0xFF1E1E23);
        // Eight bars, each 12 px tall and 60 px apart; bars 2 and 5 end at 480 instead of 640.
        for (int i = 0; i < 8; i++) canvas.drawRect(170, 200 + i * 60, i % 3 == 2 ? 480 : 640, 212 + i * 60, paint);
        canvas.restore();
        paint.setColor(0xFF1E3CC8);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawLine(200, 700, 520, 660, paint);
        canvas.drawLine(220, 760, 560, 740, paint);
        canvas.drawCircle(560, 400, 30, paint);
        Paint shade = new Paint();
        // From transparent at x 440 to black of alpha 0x73 at 800, clamped, which darkens the
        // right side.
        shade.setShader(new LinearGradient(440, 0, 800, 0, 0x00000000, 0x73000000, Shader.TileMode.CLAMP));
        canvas.drawRect(440, 0, 800, 1000, shade);
        // PNG is lossless, so the picked file keeps the painted pixels.
        File file = File.createTempFile("page", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
