/*
 * Runs continuous camera barcode scanning for one document, whose id arrives as the doc_id extra.
 * Each newly decoded text is looked up through the helper: a known code is added as an item of
 * that document, while an unknown one only shows a toast. In both cases ShowItemsActivity is then
 * opened for the same document. The decoder accepts QR codes plus one format read from the
 * helper's stored setting, and scanning resumes and pauses with the activity.
 */
package com.caldelia.stockauditapp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.models.Item;
import com.caldelia.stockauditapp.utility.DbUtility;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ScannerActivity extends AppCompatActivity {

    MyDbHelper myDbHelper;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Text of the last accepted scan, used to drop the same code seen in consecutive frames;
     * scanning ABC, ABC, XYZ, ABC adds ABC twice and XYZ once.
     */
    private String lastText;
    private int doc_id;

    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result.getText() == null || result.getText().equals(lastText)) {
                // Prevent duplicate scans
                return;
            }

            lastText = result.getText();
            barcodeView.setStatusText(result.getText());
            beepManager.playBeepSoundAndVibrate();

            // Only codes the helper reports as existing are added, tagged with the current
            // document id; the beep and status text above happen for unknown codes too.
            if (myDbHelper.checkIfExistItem(lastText)) {
                Item item = new Item();
                item.setCode(lastText);
                item.setDoc_id(doc_id);
                myDbHelper.addItem(item);
            } else {
                Toast.makeText(ScannerActivity.this,
                        "Invalid barcode", Toast.LENGTH_LONG).show();
            }

            DbUtility.closeDbResource();
            // Show the scanned barcode image
            ImageView barcodePreview = findViewById(R.id.barcodePreview);
            barcodePreview.setImageBitmap(result.getBitmapWithResultPoints(Color.YELLOW));

            // Navigation happens after every new scan, whether or not the code was added.
            Intent intent = new Intent(ScannerActivity.this, ShowItemsActivity.class);
            intent.putExtra("doc_id", doc_id);
            startActivity(intent);
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * super is not called, so the back key does not finish this activity; instead
     * ShowItemsActivity is started on top with the same doc_id.
     */
    @Override
    public void onBackPressed() {
        DbUtility.closeDbResource();
        Intent intent = new Intent(this, ShowItemsActivity.class);
        intent.putExtra("doc_id", doc_id);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DbUtility.closeDbResource();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        myDbHelper = new MyDbHelper(this);
        // requireNonNull makes a start without any extras fail here; with extras but no doc_id
        // key, getInt yields 0.
        doc_id = Objects.requireNonNull(getIntent().getExtras()).getInt("doc_id");

        Button backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(v -> {
            Intent intent = new Intent(ScannerActivity.this, ShowItemsActivity.class);
            intent.putExtra("doc_id", doc_id);
            startActivity(intent);
        });

        // Initialize the barcode view
        barcodeView = findViewById(R.id.barcode_scanner);
        // Comes first: it also sets a decoder factory, which would replace the one below.
        barcodeView.initializeFromIntent(getIntent());
        // BarcodeFormat.valueOf needs the stored setting to be an exact enum name such as EAN_13;
        // any other string throws IllegalArgumentException while the activity is being created.
        List<BarcodeFormat> formats = Arrays.asList(
                BarcodeFormat.QR_CODE,
                BarcodeFormat.valueOf(myDbHelper.getBarcodeFormat()));
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.decodeContinuous(callback); // Start continuous scanning

        // Initialize BeepManager for sound feedback
        beepManager = new BeepManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeView.resume(); // Resume scanning
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause(); // Pause scanning
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance to handle each key, and only keys it does not
        // consume go on to the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
