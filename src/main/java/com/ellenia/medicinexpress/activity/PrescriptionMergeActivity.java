/*
 * Lets the user choose a mandatory front prescription image and an optional back image, then
 * either hands the result back to the caller or uploads it. Images arrive through onActivityResult
 * from a selection dialog, a camera or a prescription-list screen opened after a login event. Each
 * of these sets frontUri, backUri and, for list picks, prescription. update picks the path: a
 * front image alone goes straight to upload or returnResult, while front plus back runs MergeTask,
 * which joins them into one JPEG off the UI thread and then uploads or returns it. Uploading
 * either sends a compressed file through UploadPrescriptionTask or, for a prescription taken from
 * the list, only updates its stored details.
 */
package com.ellenia.medicinexpress.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.ellenia.medicinexpress.api.UploadPrescription;
import com.ellenia.medicinexpress.dialogs.PrescriptionSelectionDialog;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.helper.PrefHelper;
import com.ellenia.medicinexpress.helper.PrescriptionHelper;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.CountingTypedFile;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ColoredSnackbar;
import com.google.gson.Gson;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrescriptionMergeActivity extends AppCompatActivity {

    /**
     * onCreate reads the ARG_FRONT_IMAGE_PATH, ARG_UPLOAD_IMAGE and ARG_BASIC_OPTIONS_ONLY extras,
     * and returnResult writes ARG_RETURN_URI into the result Intent.
     */
    public static final String ARG_FRONT_IMAGE_PATH = "FrontImagePath";
    public static final String ARG_UPLOAD_IMAGE = "UploadImage";
    public static final String ARG_RETURN_URI = "MergedUri";
    public static final String ARG_BASIC_OPTIONS_ONLY = "BasicOptionsOnly";

    @Bind(R.id.layoutRoot)
    View layoutRoot;
    @Bind(R.id.layoutFront)
    View layoutFront;
    @Bind(R.id.layoutBack)
    View layoutBack;
    @Bind(R.id.btnDeleteFront)
    View btnDeleteFront;
    @Bind(R.id.btnDeleteBack)
    View btnDeleteBack;
    @Bind(R.id.ivFront)
    ImageView ivFront;
    @Bind(R.id.ivBack)
    ImageView ivBack;
    @Bind(R.id.layoutMergeLoader)
    View layoutMergeLoader;
    @Bind(R.id.layoutUploadLoader)
    View layoutUploadLoader;
    @Bind(R.id.pbUpload)
    NumberProgressBar pbUpload;

    private PrescriptionSelectionDialog prescriptionSelectionDialog;
    /**
     * Read once in onCreate from ARG_UPLOAD_IMAGE: true sends the final image to the server, false
     * hands its Uri back to the caller.
     */
    private boolean shouldUploadImage;
    private Snackbar snackbar;
    /**
     * update requires frontUri; backUri is optional and, when set, causes a merge.
     */
    private Uri frontUri;
    private Uri backUri;
    /**
     * Set only when the front image came from the prescription list (request codes 2 and 3). A
     * non-null value makes uploadImage update the stored record instead of uploading a file.
     */
    private Prescription prescription;
    /**
     * True for request code 3 and false for code 2; it is passed on to
     * PrefHelper.updatePrescriptionDetails.
     */
    private boolean isPrevPrescription;
    private boolean basicOptionsOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_merge);
        // bind must run before any view field is used below. After register, onLoginEvent receives
        // bus events until onDestroy unregisters.
        ButterKnife.bind(this);
        BusProvider.getInstance().register(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Without a starting path the user is asked for a front image right away; with one, the
        // image is shown and its delete button made visible.
        String frontImagePath = getIntent().getStringExtra(ARG_FRONT_IMAGE_PATH);
        if (frontImagePath == null) {
            // Show options to user to add front image:
            showSelectionDialog(true);
        } else {
            frontUri = Uri.parse(frontImagePath);
            loadImage(frontUri, ivFront, btnDeleteFront);
        }
        shouldUploadImage = getIntent().getBooleanExtra(ARG_UPLOAD_IMAGE, false);
        basicOptionsOnly = getIntent().getBooleanExtra(ARG_BASIC_OPTIONS_ONLY, false);
        // Both loaders start hidden; MergeTask and UploadPrescriptionTask show them while they
        // run.
        layoutMergeLoader.setVisibility(View.GONE);
        layoutUploadLoader.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean reply;
        switch (item.getItemId()) {
            // The up arrow behaves like the back key and consumes the event.
            case android.R.id.home:
                reply = true;
                onBackPressed();
                break;
            default:
                reply = super.onOptionsItemSelected(item);
                break;
        }
        return reply;
    }

    @OnClick(R.id.btnUpdate)
    public void update() {
        // Example: with only the front set and UploadImage false, the front Uri is returned
        // unchanged. With both set, MergeTask always runs, and it checks the upload flag itself
        // afterwards.
        if (frontUri == null) {
            Snackbar snackbar = Snackbar.make(layoutRoot, getString(R.string.error_mandatory_front_img), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, PrescriptionMergeActivity.this).show();
        } else if (backUri == null) {
            if (shouldUploadImage) {
                uploadImage(frontUri.toString());
            } else {
                returnResult(frontUri);
            }
        } else {
            new MergeTask().execute();
        }
    }

    @OnClick(R.id.ivFront)
    public void showPrescriptionSelectionForFront() {
        showSelectionDialog(true);
    }

    @OnClick(R.id.ivBack)
    public void showPrescriptionSelectionForBack() {
        showSelectionDialog(false);
    }

    @OnClick(R.id.btnDeleteFront)
    public void clearFront() {
        // Clearing the front also drops any list-picked prescription, so a later upload goes back
        // to sending a file.
        clearImage(ivFront, btnDeleteFront);
        prescription = null;
        isPrevPrescription = false;
        frontUri = null;
    }

    @OnClick(R.id.btnDeleteBack)
    public void clearBack() {
        clearImage(ivBack, btnDeleteBack);
        backUri = null;
    }

    /**
     * Shows the delete button first, then Glide loads the Uri into the view asynchronously.
     */
    private void loadImage(Uri imageUri, ImageView iv, View delete) {
        delete.setVisibility(View.VISIBLE);
        Glide.with(this).load(imageUri).into(iv);
    }

    private void clearImage(ImageView iv, View delete) {
        iv.setImageResource(R.drawable.image_placeholder);
        delete.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The back slot is shown again on every result, including cancelled ones; only the list
        // cases 2 and 3 below hide it again.
        layoutBack.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 101 and 102 carry a picked Uri in data, which getUri checks for a
                // supported image type. A rejected pick sets the slot's Uri to null without
                // touching the view.
                case 101:
                    // A newly picked front picture replaces any list-picked prescription.
                    prescription = null;
                    frontUri = getUri(data, this, layoutRoot);
                    if (frontUri != null) {
                        loadImage(frontUri, ivFront, btnDeleteFront);
                    }
                    break;
                case 102:
                    backUri = getUri(data, this, layoutRoot);
                    if (backUri != null) {
                        loadImage(backUri, ivBack, btnDeleteBack);
                    }
                    break;
                // Codes 201 and 202 read the Uri from MediaStore.EXTRA_OUTPUT in the extras rather
                // than from data.getData().
                case 201:
                    prescription = null;
                    frontUri = (Uri) data.getExtras().get(MediaStore.EXTRA_OUTPUT);
                    loadImage(frontUri, ivFront, btnDeleteFront);
                    break;
                case 202:
                    backUri = (Uri) data.getExtras().get(MediaStore.EXTRA_OUTPUT);
                    loadImage(backUri, ivBack, btnDeleteBack);
                    break;
                case 2:
                    layoutBack.setVisibility(View.GONE);
                    // The returned prescription's image field becomes the front Uri. If parsing
                    // yields null, frontUri keeps its old value but prescription is now null.
                    prescription = getPrescriptionFromIntent(data);
                    if (prescription != null) {
                        isPrevPrescription = false;
                        frontUri = Uri.parse(prescription.image);
                        loadImage(frontUri, ivFront, btnDeleteFront);
                    }
                    break;
                case 3:
                    layoutBack.setVisibility(View.GONE);
                    prescription = getPrescriptionFromIntent(data);
                    if (prescription != null) {
                        isPrevPrescription = true;
                        frontUri = Uri.parse(prescription.image);
                        loadImage(frontUri, ivFront, btnDeleteFront);
                    }
                    break;
            }
        }
    }

    private static Prescription getPrescriptionFromIntent(Intent intent) {
        // Get data from intent
        String prescriptionJSON = intent.getStringExtra("Prescription");
        // Parse json
        Gson gson = new Gson();
        // Gson returns null when the Prescription extra is absent, which both callers check before
        // use.
        return gson.fromJson(prescriptionJSON, Prescription.class);
    }

    private static Uri getUri(Intent data, Activity context, View layoutRoot) {
        // The type is taken from the Uri string's extension first and, if that yields null, from
        // Util.getFileType. Only jpeg, jpg or png in any letter case pass; anything else shows the
        // error snackbar and returns null.
        Uri uri = data.getData();
        String fileRepresentation = Util.getExtension(uri.toString());
        if (fileRepresentation == null) {
            fileRepresentation = Util.getFileType(context, uri);
        }
        if (fileRepresentation != null
                && (fileRepresentation.equalsIgnoreCase("jpeg")
                || fileRepresentation.equalsIgnoreCase("jpg")
                || fileRepresentation.equalsIgnoreCase("png"))) {
            return uri;
        } else {
            Snackbar snackbar = Snackbar.make(layoutRoot, context.getString(R.string.error_msg_enter_doc_file), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, context).show();
            return null;
        }
    }

    /**
     * Replaces any open selection dialog with a new one for the front or back image.
     */
    private void showSelectionDialog(boolean isForFront) {
        if (prescriptionSelectionDialog != null) {
            prescriptionSelectionDialog.dismiss();
        }
        // Only the latest dialog is kept in the field, so the next call can dismiss it before
        // opening another.
        prescriptionSelectionDialog = new PrescriptionSelectionDialog(this, snackbar, isForFront, basicOptionsOnly);
    }

    private void returnResult(Uri finalUri) {
        Intent data = new Intent();
        // The Uri goes in as a Parcelable extra under ARG_RETURN_URI, and finish delivers it with
        // RESULT_OK to the caller.
        data.putExtra(ARG_RETURN_URI, finalUri);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Runs on MergeTask's background thread. Util.processingBitmap combines the two images, and
     * the result is written as JPEG at quality 100 to Prescription.jpg in the external storage
     * root. FileOutputStream truncates that file, so each merge replaces the previous contents.
     */
    private File mergeImages() throws IOException {
        OutputStream fOutputStream = null;
        File file = null;
        try {
            Bitmap mergedImgBitmap = Util.processingBitmap(frontUri, backUri);
            String path = Environment.getExternalStorageDirectory().toString();

            file = new File(path, "Prescription.jpg");
            // A failed createNewFile is only logged; opening the FileOutputStream below then
            // raises its own IOException to the caller.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fOutputStream = new FileOutputStream(file);
            mergedImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
            // The bitmap is recycled once it is written. The stream is flushed and closed in
            // finally whenever it was opened, even if compress throws.
            mergedImgBitmap.recycle();
        } finally {
            if (fOutputStream != null) {
                try {
                    fOutputStream.flush();
                    fOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns the file on success; an IOException thrown inside the try escapes to
        // doInBackground, which turns it into a null result.
        return file;
    }

    private void uploadImage(String imagePath) {
        // Two paths: with no list-picked prescription, the image is re-encoded by compressImage
        // and uploaded with fileType 1 (FileType.IMAGE); otherwise only the stored details are
        // updated.
        if (prescription == null) {
            try {
                if (Uri.parse(imagePath) != null) {
                    // Upload image
                    new UploadPrescriptionTask(PrescriptionMergeActivity.this, compressImage(imagePath), 1, layoutUploadLoader, pbUpload).execute();
                }
            } catch (Exception e) {
                // compressImage runs before the task is built, so an error there is only logged
                // and the upload loader never appears.
                e.printStackTrace();
            }
        } else {
            Callback<Prescription> prescriptionCallback = new Callback<Prescription>() {
                @Override
                public void success(Prescription prescription, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            };
            // The result is set and the activity finished at once; the callback's methods are
            // empty, so the outcome of the update is not awaited.
            PrefHelper.updatePrescriptionDetails(isPrevPrescription, prescription, prescriptionCallback);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Decodes the Uri with Util.decodeFileToBitmap, writes it as JPEG quality 100 to a new file
     * from PrescriptionHelper.createImageFile, and returns that file's absolute path. The bitmap
     * is recycled only after the stream is closed.
     */
    private String compressImage(String uri) throws IOException {
        Bitmap outBitmap = Util.decodeFileToBitmap(Uri.parse(uri));
        File imageFile = PrescriptionHelper.createImageFile();
        FileOutputStream fOutputStream = new FileOutputStream(imageFile);
        try {
            outBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
        } finally {
            fOutputStream.close();
        }
        String compressedImagePath = imageFile.getAbsolutePath();
        outBitmap.recycle();
        return compressedImagePath;
    }

    @Subscribe
    public void onLoginEvent(LoginEvent loginEvent) {
        // A value of 1 opens the prescription list with src 0 and request code 2, and a value of 2
        // opens it with src 1 and request code 3. onActivityResult then sets isPrevPrescription to
        // true only for code 3. Any other value does nothing.
        if (loginEvent.fwdOnLogin > 0) {
            if (loginEvent.fwdOnLogin == 2) {
                Intent intent = new Intent(this, PrescriptionListSelectionActivity.class);
                intent.putExtra("src", 1);
                startActivityForResult(intent, 3);
            } else if (loginEvent.fwdOnLogin == 1) {
                Intent intent = new Intent(this, PrescriptionListSelectionActivity.class);
                intent.putExtra("src", 0);
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Merges front and back off the UI thread and shows layoutMergeLoader while it runs.
     * onPreExecute and onPostExecute run on the UI thread, so they can change views directly.
     */
    private class MergeTask extends AsyncTask<Void, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutMergeLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = null;
            try {
                file = mergeImages();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            layoutMergeLoader.setVisibility(View.GONE);
            if (file == null) {
                Toast.makeText(PrescriptionMergeActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
            } else {
                Uri finalUri;
                String imagePath = "file://" + file.getPath();
                try {
                    // Add the file to the media store:
                    MediaStore.Images.Media.insertImage(PrescriptionMergeActivity.this.getContentResolver(), file.getAbsolutePath(), file.getName(), file.getName());
                    if (shouldUploadImage) {
                        uploadImage(imagePath);
                    } else {
                        finalUri = Uri.parse("file://" + compressImage(imagePath));
                        returnResult(finalUri);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(PrescriptionMergeActivity.this, "Failed to save image", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Sends one file with progress reporting through UploadPrescription. On success it records the
     * returned prescription through PrefHelper and finishes the activity with RESULT_OK. The
     * constructor makes the upload loader visible, so it must be built on the UI thread.
     */
    private class UploadPrescriptionTask extends AsyncTask<Void, Integer, UploadPrescription.Response> {
        /**
         * Possible fileType values; this activity only passes IMAGE.
         */
        public class FileType {
            public static final int PDF = 0;
            public static final int IMAGE = 1;
        }

        private int fileType;
        private Context context;
        private String filePath;
        private CountingTypedFile.ProgressListener listener;
        private View layoutUploadLoader;
        private NumberProgressBar pbUpload;

        public UploadPrescriptionTask(Context context, String filePath, int fileType, View layoutUploadLoader, NumberProgressBar pbUpload) {
            this.context = context;
            this.filePath = filePath;
            this.fileType = fileType;
            this.pbUpload = pbUpload;
            this.layoutUploadLoader = layoutUploadLoader;
            this.layoutUploadLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected UploadPrescription.Response doInBackground(Void... params) {
            UploadPrescription.Response uploadPrescriptionResponse;
            try {
                // Determine the size of the file to determine upload progress.
                final File file = new File(filePath);
                // Example: for a 2000-byte file, transferred(500) publishes (500 / 2000f) * 100 =
                // 25; the float division keeps the fraction before the int cast.
                final long totalSize = file.length();
                listener = new CountingTypedFile.ProgressListener() {
                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                };
                CountingTypedFile countingTypedFile =
                        new CountingTypedFile("multipart/form-data", new File(filePath), listener);
                // Any exception from the call or from updating the details is stored in a fresh
                // Response instead of being thrown, so onPostExecute tells success from failure by
                // the exception field alone.
                uploadPrescriptionResponse = UploadPrescription.execute(countingTypedFile);
                // Update prescriptions list:
                PrefHelper.updatePrescriptionDetails(false, uploadPrescriptionResponse.prescription, null);
            } catch (Exception e) {
                uploadPrescriptionResponse = new UploadPrescription.Response();
                uploadPrescriptionResponse.exception = e;
            }
            return uploadPrescriptionResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Receives the 0 to 100 percentages published from transferred.
            pbUpload.setProgress((progress[0]));
        }

        @Override
        protected void onPostExecute(UploadPrescription.Response response) {
            // On success the loader stays visible while the activity closes. On failure it is
            // hidden and the user stays on this screen, where update can be pressed again.
            if (response.exception == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                layoutUploadLoader.setVisibility(View.GONE);
                handleException(response.exception);
            }
        }

        private void handleException(Throwable exception) {
            exception.printStackTrace();
            String errorMessage = "Unexpected error occurred";
            // Network and HTTP kinds of RetrofitError get the connection message; every other
            // error keeps the generic text.
            if (exception instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) exception;
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK) ||
                        retrofitError.getKind().equals(RetrofitError.Kind.HTTP)) {
                    errorMessage = "Either the server is not responding or you do not have an active internet connection";
                }
            }
            Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
