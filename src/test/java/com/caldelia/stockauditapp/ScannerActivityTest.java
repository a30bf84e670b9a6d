package com.caldelia.stockauditapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.SourceData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Under Robolectric the camera sends no frames, so a test plays the camera: it decodes a frame
 * with the decoder that ScannerActivity set on its barcode view and hands the result to the
 * activity's callback, as the preview does.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /** The document scanned into, and a beep sound the host's media player can play. */
    @Before
    public void addDocumentAndBeep() {
        TestSupport.addDoc("Store A");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** J6: Scan opens the scanner; a known code is added and the document shows it. */
    @Test
    public void scanAddsAKnownCodeToTheDocument() {
        TestSupport.addItemMaster("12345");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShowItemsActivity items = Robolectric.buildActivity(ShowItemsActivity.class, TestSupport.docIntent(ShowItemsActivity.class, 1)).setup().get();

        items.findViewById(R.id.scanBtn).performClick();
        Intent scan = shadowOf(items).getNextStartedActivity();
        assertEquals(ScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(1, scan.getIntExtra("doc_id", 0));
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        hand(scanner, frame(scanner, BarcodeFormat.CODE_128, "12345"));

        Intent back = shadowOf(scanner).getNextStartedActivity();
        assertEquals(ShowItemsActivity.class.getName(), back.getComponent().getClassName());
        ShowItemsActivity shown = Robolectric.buildActivity(ShowItemsActivity.class, back).setup().get();
        assertEquals("Total count: 1", shown.itemCountTextView.getText().toString());
        assertEquals(List.of(List.of("12345", "1")), TestSupport.cells(shown.findViewById(R.id.tableLayout1)));
    }

    /** Scan needs the camera permission, then an item master. */
    @Test
    public void scanNeedsCameraPermissionAndAnItemMaster() {
        ShowItemsActivity items = Robolectric.buildActivity(ShowItemsActivity.class, TestSupport.docIntent(ShowItemsActivity.class, 1)).setup().get();

        items.findViewById(R.id.scanBtn).performClick();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, shadowOf(items).getLastRequestedPermission().requestedPermissions);
        assertNull("only the permission request starts", shadowOf(items).getNextStartedActivity().getComponent());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        items.findViewById(R.id.scanBtn).performClick();
        assertEquals("Import Item Master In Settings First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(items).getNextStartedActivity());
    }

    /** Only a repeat of the previous code is dropped; an unknown code adds nothing. */
    @Test
    public void dropsAnImmediateRepeatAndRefusesUnknownCodes() {
        TestSupport.addItemMaster("12345");
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, TestSupport.docIntent(ScannerActivity.class, 1)).setup().get();

        hand(scanner, frame(scanner, BarcodeFormat.CODE_128, "12345"));
        hand(scanner, frame(scanner, BarcodeFormat.CODE_128, "12345"));
        hand(scanner, frame(scanner, BarcodeFormat.QR_CODE, "99999"));
        assertEquals("Invalid barcode", ShadowToast.getTextOfLatestToast());
        hand(scanner, frame(scanner, BarcodeFormat.CODE_128, "12345"));

        MyDbHelper db = new MyDbHelper(RuntimeEnvironment.getApplication());
        assertEquals(2, db.getItemCount(1));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** QR and the format stored in Settings (CODE_128 at first) are decoded, no other. */
    @Test
    public void decodesOnlyQrAndTheStoredFormat() {
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, TestSupport.docIntent(ScannerActivity.class, 1)).setup().get();

        assertNotNull(frame(scanner, BarcodeFormat.QR_CODE, "12345"));
        assertNotNull(frame(scanner, BarcodeFormat.CODE_128, "12345"));
        assertNull(frame(scanner, BarcodeFormat.EAN_13, "4006381333931"));
    }

    /**
     * A camera frame (NV21: the brightness plane holds the barcode) decoded by the scanner's own
     * decoder; null when that decoder does not read it.
     */
    static BarcodeResult frame(ScannerActivity scanner, BarcodeFormat format, String code) {
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(code, format, 240, 160);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) nv21[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        SourceData sourceData = new SourceData(nv21, width, height, ImageFormat.NV21, 0);
        sourceData.setCropRect(new Rect(0, 0, width, height));
        DecoratedBarcodeView view = scanner.findViewById(R.id.barcode_scanner);
        Result result = view.getBarcodeView().getDecoderFactory().createDecoder(new HashMap<>()).decode(sourceData.createSource());
        return result == null ? null : new BarcodeResult(result, sourceData);
    }

    static void hand(ScannerActivity scanner, BarcodeResult result) {
        BarcodeCallback callback = ReflectionHelpers.getField(scanner, "callback");
        callback.barcodeResult(result);
    }
}
