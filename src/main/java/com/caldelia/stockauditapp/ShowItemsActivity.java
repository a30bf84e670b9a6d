/*
 * Shows the items of one document, identified by the "doc_id" intent extra, in a table, and lets
 * the user scan more items, export the document to Excel or share that file. onCreate reads the
 * document name and item count through MyDbHelper, closing the database after each lookup, then
 * fills the table via PopulateTableUtility. Scanning needs camera permission and an existing item
 * master. Sharing first exports, then sends the file found by ExportToExcelUtility.getFilePath
 * through a FileProvider URI. A permission check that has to ask returns false at once, and
 * onRequestPermissionsResult only shows a toast, so the user repeats the tap after granting.
 */
package com.caldelia.stockauditapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.caldelia.stockauditapp.data.MyDbHelper;
import com.caldelia.stockauditapp.utility.DbUtility;
import com.caldelia.stockauditapp.utility.ExportToExcelUtility;
import com.caldelia.stockauditapp.utility.PopulateTableUtility;

import java.io.File;
import java.util.Objects;

//Show data into the items table view
public class	ShowItemsActivity extends AppCompatActivity {

	/**
	 * Request codes passed to checkPermission and told apart in onRequestPermissionsResult.
	 */
	private static final int CAMERA_PERMISSION_CODE = 100;
	private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 101;
	private static final int READ_EXTERNAL_STORAGE_PERMISSION_CODE = 102;

	// Variables (Objects)
	public TextView docNameTextView, itemCountTextView;
	Button scanBtn, backBtn, expBtn, shareBtn;
	TableLayout table_header, table_layout;
	MyDbHelper myDbHelper;

	/**
	 * Fixed from the intent in onCreate; every query, the scanner extra and the export use it.
	 */
	private int doc_id;
	/**
	 * Also names the exported file, since shareExcelFile looks the file up with
	 * getFilePath(doc_name).
	 */
	private String doc_name;  // Document name property

	@Override
	public void onBackPressed() {
		// DocumentsActivity is started before the default back handling finishes this screen.
		startActivity(new Intent(ShowItemsActivity.this, DocumentsActivity.class));
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared database resource when the activity goes away, after any lookups
		// done while it was shown.
		DbUtility.closeDbResource();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_items);
		myDbHelper = new MyDbHelper(ShowItemsActivity.this);

		//Get doc id from the intent
		doc_id = Objects.requireNonNull(getIntent().getExtras()).getInt("doc_id");
		// The extras must be present or requireNonNull throws; a missing "doc_id" key makes getInt
		// return 0.
		doc_name = myDbHelper.getDocName(doc_id);   // Define doc_name
		DbUtility.closeDbResource();

		docNameTextView = findViewById(R.id.docNameTextView);
		itemCountTextView = findViewById(R.id.itemCountTextView);

		table_layout = findViewById(R.id.tableLayout1);
		table_header = findViewById(R.id.table_header);

		backBtn = findViewById(R.id.backBtn);
		scanBtn = findViewById(R.id.scanBtn);
		expBtn = findViewById(R.id.expBtn);
		shareBtn = findViewById(R.id.shareBtn);

		docNameTextView.setText(doc_name);   // Display to docName TextView
		docNameTextView.setMaxWidth(400);

		// "%s%d" appends the count directly after the total_count text, so a count of 12 shows as
		// that label followed by 12.
		itemCountTextView.setText(String.format("%s%d", getString(R.string.total_count), myDbHelper.getItemCount(doc_id)));
		DbUtility.closeDbResource();
		itemCountTextView.setTextSize(10f);

		//Popluate items of dynamic tableview
		PopulateTableUtility.populateTable(ShowItemsActivity.this, table_layout, table_header, doc_id);

		backBtn.setOnClickListener(view -> {
			Intent intent = new Intent(ShowItemsActivity.this, DocumentsActivity.class);
			startActivity(intent);
			finish();
		});

			//Starting point of the Scanner
			scanBtn.setOnClickListener(v -> {
				// False here means the request has just been started; the scanner only opens on a
				// later tap once the permission is granted.
				if(checkPermission(android.Manifest.permission.CAMERA, CAMERA_PERMISSION_CODE)){
					// The scanner opens only when checkIfExistItemMaster reports true; otherwise
					// the user is told to import an item master in Settings first.
					if (myDbHelper.checkIfExistItemMaster()) {
						Intent intent = new Intent(ShowItemsActivity.this, ScannerActivity.class);
						intent.putExtra("doc_id", doc_id);
						startActivity(intent);
					} else
						Toast.makeText(ShowItemsActivity.this, "Import Item Master In Settings First", Toast.LENGTH_LONG).show();
				}
			});

			//Export button click event
			expBtn.setOnClickListener(v -> export2Excel("export"));

			   //Share button click event
			shareBtn.setOnClickListener(v -> {
				//check if file is generated successfully and it will pass the path to share
				if(export2Excel("share")){
					// Sharing runs only after a successful export; on releases below Android 11 it
					// also needs read permission, which may start a request instead.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
						if (checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE_PERMISSION_CODE)) {
							shareExcelFile();
						}
					}else{
						shareExcelFile();
					}

				}
			});
	}

	private void shareExcelFile(){
		File shareFile = new File(ExportToExcelUtility.getFilePath(doc_name));

		// The authority string must match a FileProvider declared by the app, or getUriForFile
		// throws.
		Uri fileUri = FileProvider.getUriForFile(getApplicationContext(), "com.caldelia.stockauditapp.provider", shareFile);

		//Share File
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("application/vnd.ms-excel"); //the mime type
		shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
		// Lets the app receiving the share read the content URI without any storage permission of
		// its own.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "Send File"));
	}


	/**
	 * Returns true only when exportData ran and reported success; returns false when access was
	 * missing and a permission request or the all-files settings page was started instead.
	 * exportType is passed through unchanged, "export" or "share".
	 */
	private Boolean export2Excel(String exportType){

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
				if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_PERMISSION_CODE)) {
					return new ExportToExcelUtility().exportData(ShowItemsActivity.this, doc_id, doc_name, exportType);
				}

			}else{
				 if (Environment.isExternalStorageManager())
					return new ExportToExcelUtility().exportData(ShowItemsActivity.this, doc_id, doc_name, exportType);

					// request for the permission
					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					Uri uri = Uri.parse("package:" + getPackageName());
					intent.setData(uri);
					startActivity(intent);
			}

			return false;
	}

	/**
	 * Returns true when the permission is already held; otherwise starts an asynchronous request
	 * under requestCode and returns false.
	 */
	public Boolean checkPermission(String permission, int requestCode)
	{
		 if (ContextCompat.checkSelfPermission(ShowItemsActivity.this, permission) == PackageManager.PERMISSION_DENIED) {

			// Requesting the permission
			ActivityCompat.requestPermissions(ShowItemsActivity.this, new String[] { permission }, requestCode);
			return false;
		}

		return true;

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode,
				permissions,
				grantResults);

		//Camera Permission Request
		if (requestCode == CAMERA_PERMISSION_CODE) {

			// Each request code only reports the outcome; nothing the user tapped is retried after
			// a grant.
			if (grantResults.length > 0
					&& grantResults[0]
					== PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(ShowItemsActivity.this,
						"Camera Permission Granted",
						Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ShowItemsActivity.this,
						"Camera Permission Denied",
						Toast.LENGTH_SHORT)
						.show();
			}

		} else if(requestCode == READ_EXTERNAL_STORAGE_PERMISSION_CODE){

			if (grantResults.length > 0
					&& grantResults[0]
					== PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(ShowItemsActivity.this,
						"Storage Permission Granted",
						Toast.LENGTH_SHORT)
						.show();
			}
			else {
				Toast.makeText(ShowItemsActivity.this,
						"Storage Permission Denied",
						Toast.LENGTH_SHORT)
						.show();
			}

		} else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {

			if (grantResults.length > 0
					&& grantResults[0]
					== PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(ShowItemsActivity.this,
						"Storage Permission Granted",
						Toast.LENGTH_SHORT)
						.show();
			}
			else {
				Toast.makeText(ShowItemsActivity.this,
						"Storage Permission Denied",
						Toast.LENGTH_SHORT)
						.show();
			}

		}
	}
}
