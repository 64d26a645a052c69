/*
 * Lets the user view, edit or add one stored document of a family member, with an optional
 * reminder and an attached file. onCreate loads the document and the member from local SugarRecord
 * storage, using the ids in the launching intent. A missing document puts the screen in add mode
 * with the edit form shown; otherwise the read-only view is filled and the edit form prefilled.
 * isAddMode and isEditMode, together with which of layoutView and layoutEdit is visible, decide
 * the menu and the flip direction. Saving runs validateInput, which copies the form into document,
 * then sends it with any picked file. The shared callback stores the result locally and returns to
 * the read-only view, while onActivityResult sets finalDocumentUri from chosen files.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellenia.medicinexpress.api.CreateDocument;
import com.ellenia.medicinexpress.api.UpdateDocument;
import com.ellenia.medicinexpress.dialogs.CertificateDialog;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.DocumentCategory;
import com.ellenia.medicinexpress.model.FamilyMember;
import com.ellenia.medicinexpress.model.ModelResponse;
import com.ellenia.medicinexpress.utility.FilesUtils;
import com.ellenia.medicinexpress.utility.FlipAnimation;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ColoredSnackbar;
import com.ellenia.medicinexpress.views.LoadingImageView;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class DocumentActivity extends AppCompatActivity {

    /**
     * Intent extra keys: a caller passes the document's local id and the owning member's id, and
     * an absent extra reads as 0.
     */
    public static final String ARG_DOCUMENT_ID = "DocumentId";
    public static final String ARG_MEMBER_ID = "MemberId";
    @Bind(R.id.layoutRoot)
    View layoutRoot;
    @Bind(R.id.layoutView)
    View layoutView;
    @Bind(R.id.layoutEdit)
    View layoutEdit;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.tvCategory)
    TextView tvCategory;
    @Bind(R.id.tvDate)
    TextView tvDate;
    @Bind(R.id.tvDescription)
    TextView tvDescription;
    @Bind(R.id.layoutReminder)
    View layoutReminder;
    @Bind(R.id.tvReminderFor)
    TextView tvReminderFor;
    @Bind(R.id.tvReminderOn)
    TextView tvReminderOn;
    @Bind(R.id.tvReminderEmail)
    TextView tvReminderEmail;
    @Bind(R.id.tvReminderMobile)
    TextView tvReminderMobile;
    @Bind(R.id.tvEditHeader)
    TextView tvEditHeader;
    @Bind(R.id.etName)
    EditText etName;
    @Bind(R.id.spinnerCategory)
    Spinner spinnerCategory;
    @Bind(R.id.etDate)
    EditText etDate;
    @Bind(R.id.etDescription)
    EditText etDescription;
    @Bind(R.id.toggleReminder)
    ToggleButton toggleReminder;
    @Bind(R.id.layoutReminderInput)
    View layoutReminderInput;
    @Bind(R.id.etReminderFor)
    EditText etReminderFor;
    @Bind(R.id.etReminderDate)
    EditText etReminderDate;
    @Bind(R.id.etReminderTime)
    EditText etReminderTime;
    @Bind(R.id.cbEmail)
    CheckBox cbEmail;
    @Bind(R.id.cbSms)
    CheckBox cbSms;
    @Bind(R.id.etReminderEmail)
    EditText etReminderEmail;
    @Bind(R.id.etReminderMobile)
    EditText etReminderMobile;
    @Bind(R.id.ivPic)
    LoadingImageView ivPic;
    @Bind(R.id.ivPicView)
    LoadingImageView ivPicView;
    /**
     * Null in add mode until validateInput creates it; after that the same instance is filled,
     * sent and saved.
     */
    private Document document;
    private FamilyMember familyMember;
    private Snackbar snackbar;
    /**
     * Loaded once in onCreate; documentCategoryLabels holds their names in the same order, so a
     * spinner position indexes this list directly, as openGallery, validateInput and
     * onActivityResult rely on.
     */
    private List<DocumentCategory> documentCategories;
    private List<String> documentCategoryLabels = new ArrayList<>();
    /**
     * Three states: add (isAddMode true), view (both false) and edit (isEditMode true);
     * toggleEditMode flips only isEditMode.
     */
    private boolean isEditMode = false, isAddMode = false;
    /**
     * The file picked or captured in this session. It stays null until onActivityResult accepts
     * one, and it is what gets uploaded and later written into the document's URLs.
     */
    private Uri finalDocumentUri = null;
    /**
     * Shared by both the create and the update request, so its success path handles a new and an
     * existing document alike.
     */
    private ResponseCallback<ModelResponse> updateDocumentCallback = new ResponseCallback<ModelResponse>(this) {
        @Override
        public void successCall(ModelResponse modelResponse, Response response) {
            Util.dismissZigyProgressDialog();
            if (modelResponse.status.equals("200")) {
                // Only a document that already has a positive local id is saved here; the
                // local-path and reminder steps below may save it again.
                if (document.getId() != null && document.getId() > 0) {
                    L.e("document= " + document.thumbnailURL);
                    SugarRecord.save(document);
                }
                snackbar = Snackbar.make(layoutRoot, getString(R.string.msg_document_updated), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.info(snackbar, DocumentActivity.this).show();
                // Setting isEditMode to true right before toggleEditMode makes the toggle end at
                // false, the view state, and clearing isAddMode lets the menu rebuild show edit
                // and delete. Example: after a create, the flags (add, edit) go from (true, false)
                // to (false, true), and the toggle leaves (false, false).
                isAddMode = false;
                isEditMode = true;
                // These two run before initViewUI, so the view shows the local file and a reminder
                // time built from the adjusted remindOn.
                updateDocImagePathWithLocalPath();
                updateDocRemindOnDateForServerBS();
                initViewUI();
                toggleEditMode();
            } else {
                snackbar = Snackbar.make(layoutRoot, modelResponse.message, Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, DocumentActivity.this).show();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // A failed request leaves the flags and the form unchanged, so the user can retry.
            Util.dismissZigyProgressDialog();
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_document_updated), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, DocumentActivity.this).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document);
        // Must run right after setContentView, because every view field used below is null until
        // bound.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        document = SugarRecord.findById(Document.class, getIntent().getLongExtra(ARG_DOCUMENT_ID, 0));
        familyMember = SugarRecord.findById(FamilyMember.class, getIntent().getLongExtra(ARG_MEMBER_ID, 0));
        // The categories are loaded before either init method runs, since both look up the
        // document's category by id in this list.
        documentCategories = SugarRecord.listAll(DocumentCategory.class);
        for (DocumentCategory documentCategory : documentCategories) {
            documentCategoryLabels.add(documentCategory.name);
        }
        // A null lookup means add mode: the form is shown without a flip and the title names a new
        // document. Otherwise both the read-only view and the edit form are filled now, so a later
        // flip needs no extra loading.
        if (document == null) {
            isAddMode = true;
            isEditMode = false;
            initAddUI();
            getSupportActionBar().setTitle(getString(R.string.title_screen_new_document));
        } else {
            Log.e("DOCUMENT ACTIVITY", "ON LOAD REMINDER ON :" + document.remindOn);
            isAddMode = false;
            isEditMode = false;
            initViewUI();
            initEditUI();
            getSupportActionBar().setTitle(getString(R.string.title_screen_view_document));
        }

        // The adapter is built from the label list, which keeps spinner positions equal to indexes
        // in documentCategories.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, documentCategoryLabels);
        adapter.setDropDownViewResource(R.layout.zigy_spinner_item);
        spinnerCategory.setAdapter(adapter);

        // The toggle only shows or hides the reminder inputs; their text stays, and validateInput
        // reads it only while the toggle is on.
        toggleReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layoutReminderInput.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Date fields open the picker both on click and on gaining focus. In touch mode a first
        // tap on an unfocused field only focuses it, so the focus listener covers that tap and the
        // click listener covers taps once the field is focused.
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDatePicker(DocumentActivity.this, etDate, true);
            }
        });

        etDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    Util.showDatePicker(DocumentActivity.this, etDate, true);
            }
        });

        // The reminder date uses the same two-listener pattern, but passes false as
        // Util.showDatePicker's last argument where etDate passes true.
        etReminderDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDatePicker(DocumentActivity.this, etReminderDate, false);
            }
        });

        etReminderDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    Util.showDatePicker(DocumentActivity.this, etReminderDate, false);
            }
        });

        etReminderTime.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    Util.showTimePicker(DocumentActivity.this, etReminderTime);
            }
        });

        etReminderTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showTimePicker(DocumentActivity.this, etReminderTime);
            }
        });

        // Each channel checkbox shows its contact field. initEditUI and initAddUI prefill those
        // fields, so checking a box reveals the member's email or phone.
        cbEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etReminderEmail.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        cbSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                etReminderMobile.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog opened by updateDocument is also dismissed whenever the activity
        // pauses, not only from the callback.
        Util.dismissZigyProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In add mode no menu is inflated, so no edit or delete item exists. After a successful
        // create, invalidateOptionsMenu calls this again with isAddMode false.
        boolean result = true;
        if (!isAddMode) {
            getMenuInflater().inflate(R.menu.menu_family_member, menu);
        } else {
            result = super.onCreateOptionsMenu(menu);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The edit item's icon shows the state a tap leads to: the edit icon while viewing, the
        // view icon while editing. This is skipped in add mode, where the item is absent.
        if (!isAddMode) {
            if (!isEditMode) {
                menu.findItem(R.id.action_edit).setIcon(R.drawable.ic_action_edit);
            } else {
                menu.findItem(R.id.action_edit).setIcon(R.drawable.ic_action_view);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @OnClick(R.id.ivPicView)
    public void onDocumentPreview(){
        // Passes the full file URL rather than the thumbnail, together with the document name.
        CertificateDialog certificateDialog = new CertificateDialog(this, null, document.mainURL, document.name);
        certificateDialog.createCertificateDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up intent carries the member id under "FamilyMemberId", so the list screen
                // reopens for the same member.
                Intent upIntent = new Intent(this, DocumentsActivity.class);
                upIntent.putExtra("FamilyMemberId", familyMember.getId());
                NavUtils.navigateUpTo(this, upIntent);
                break;
            case R.id.action_edit:
                toggleEditMode();
                break;
            case R.id.action_delete:
                // The local record is deleted only after the server reports status "200". Any
                // other status, or a failure, leaves the record and the screen in place and shows
                // a toast.
                Util.onDeleteDocument(this, document, new ResponseCallback<ModelResponse>(DocumentActivity.this) {
                    @Override
                    public void successCall(ModelResponse modelResponse, Response response) {
                        if (!"200".equals(modelResponse.status)) {
                            Toast.makeText(DocumentActivity.this, getString(R.string.error_document_deleted), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(DocumentActivity.this, getString(R.string.msg_document_deleted), Toast.LENGTH_SHORT).show();
                        SugarRecord.delete(document);
                        Intent upIntent = new Intent(DocumentActivity.this, DocumentsActivity.class);
                        upIntent.putExtra("FamilyMemberId", familyMember.getId());
                        NavUtils.navigateUpTo(DocumentActivity.this, upIntent);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        Toast.makeText(DocumentActivity.this, getString(R.string.error_document_deleted), Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * invalidateOptionsMenu makes onPrepareOptionsMenu swap the edit icon for the new state before
     * the flip animation starts.
     */
    private void toggleEditMode() {
        isEditMode = !isEditMode;
        invalidateOptionsMenu();
        flipViews();
    }

    private void flipViews() {
        // The animation runs from layoutView to layoutEdit unless layoutView is already GONE, in
        // which case it is reversed to flip back. The visible layout, not isEditMode, chooses the
        // direction.
        FlipAnimation flipAnimation = new FlipAnimation(layoutView, layoutEdit);
        if (layoutView.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        layoutRoot.startAnimation(flipAnimation);
    }

    private void initViewUI() {
        tvName.setText(document.name);
        // Matches the category by id; when none matches, tvCategory keeps its previous text.
        for (DocumentCategory documentCategory : documentCategories) {
            if (documentCategory.getId().longValue() == document.categoryID) {
                tvCategory.setText(documentCategory.name);
                break;
            }
        }
        tvDate.setText(document.date);
        tvDescription.setText(document.description);
        // The reminder block is hidden when reminderFor is null or empty. Otherwise remindOn is
        // parsed as a number, which validateInput stores in epoch seconds, and the email and
        // mobile rows are shown only when set.
        if (document.reminderFor == null || document.reminderFor.isEmpty()) {
            layoutReminder.setVisibility(View.GONE);
        } else {
            tvReminderFor.setText(document.reminderFor);
            tvReminderOn.setText(Util.getGMTFromISTDateWithTime(Long.parseLong(document.remindOn)));
            if (document.reminderEmail == null || document.reminderEmail.isEmpty()) {
                tvReminderEmail.setVisibility(View.GONE);
            } else {
                tvReminderEmail.setVisibility(View.VISIBLE);
                tvReminderEmail.setText(document.reminderEmail);
            }
            if (document.reminderMobileNumber == null || document.reminderMobileNumber.isEmpty()) {
                tvReminderMobile.setVisibility(View.GONE);
            } else {
                tvReminderMobile.setVisibility(View.VISIBLE);
                tvReminderMobile.setText(document.reminderMobileNumber);
            }
            layoutReminder.setVisibility(View.VISIBLE);
        }
        // A type of "pdf", in any case, shows a fixed icon. Other types load the thumbnail, and an
        // exception there is ignored, leaving the image as it was.
        if (document.type.equalsIgnoreCase("pdf")) {
            ivPicView.loadResource(R.drawable.pdf);
        } else {
            try {
                L.e("document.thumbnailURL= " + document.thumbnailURL);
                ivPicView.loadImage(document.thumbnailURL, true, document.mainURL);
            } catch (Exception ignored) {
            }
        }
    }

    private void initEditUI() {
        etName.setText(document.name);
        // cnt tracks the position in documentCategories, which equals the spinner position because
        // the labels share that order. With no match, the current selection stays.
        int cnt = 0;
        for (DocumentCategory documentCategory : documentCategories) {
            if (document.categoryID == documentCategory.getId().longValue()) {
                spinnerCategory.setSelection(cnt);
                break;
            }
            cnt++;
        }
        try {
            // The stored date is in the API format and is rewritten in the display format that the
            // form uses. An unparseable value blanks the field, which a later save rejects as
            // empty.
            etDate.setText(Util.DISPLAY_DATE_FORMAT.format(Util.DOCUMENT_API_DATE_FORMAT.parse(document.date)));
        } catch (ParseException e) {
            e.printStackTrace();
            etDate.setText("");
        }
        etDescription.setText(document.description);
        // A reminderFlag of 1 means on; any other value leaves the toggle off and the reminder
        // inputs hidden.
        toggleReminder.setChecked(document.reminderFlag == 1);
        layoutReminderInput.setVisibility(document.reminderFlag == 1 ? View.VISIBLE : View.GONE);
        if (document.reminderFor != null && !document.reminderFor.isEmpty()) {
            etReminderFor.setText(document.reminderFor);

        }
        if (document.remindOn != null && !document.remindOn.isEmpty()) {
            // remindOn holds epoch seconds as text, and it is parsed once for each of the two
            // strings that the date and time pickers edit.
            etReminderDate.setText(Util.convertGmtToLocalDate(Long.parseLong(document.remindOn)));
            etReminderTime.setText(Util.convertGmtToLocalTime(Long.parseLong(document.remindOn)));
        }
        // With no saved email, the field is prefilled with the member's email but kept hidden, and
        // cbEmail stays unchecked. With one, checking cbEmail also fires its listener, and the
        // visibility is then set again explicitly.
        if (document.reminderEmail == null || document.reminderEmail.isEmpty()) {
            etReminderEmail.setText(familyMember.email);
            etReminderEmail.setVisibility(View.GONE);
        } else {
            cbEmail.setChecked(true);
            etReminderEmail.setText(document.reminderEmail);
            etReminderEmail.setVisibility(View.VISIBLE);
        }
        // The mobile number follows the same rule, falling back to the member's phone.
        if (document.reminderMobileNumber == null || document.reminderMobileNumber.isEmpty()) {
            etReminderMobile.setText(familyMember.phone);
            etReminderMobile.setVisibility(View.GONE);
        } else {
            cbSms.setChecked(true);
            etReminderMobile.setText(document.reminderMobileNumber);
            etReminderMobile.setVisibility(View.VISIBLE);
        }
        tvEditHeader.setText(getString(R.string.label_header_edit_document));
        if (document.type.equalsIgnoreCase("pdf")) {
            ivPic.loadResource(R.drawable.pdf);
        } else {
            try {
                ivPic.loadImage(document.thumbnailURL, true, document.mainURL);
            } catch (Exception ignored) {
            }
        }
    }

    private void initAddUI() {
        // Add mode shows the edit layout directly with no animation. This leaves layoutView GONE,
        // so the first flipViews call after a successful create runs reversed and returns to the
        // view.
        layoutView.setVisibility(View.GONE);
        layoutEdit.setVisibility(View.VISIBLE);
        tvEditHeader.setText(getString(R.string.label_header_add_profile));
        etReminderEmail.setText(familyMember.email == null ? "" : familyMember.email);
        etReminderMobile.setText(familyMember.phone == null ? "" : familyMember.phone);
        tvEditHeader.setText(getString(R.string.label_header_add_document));
    }

    @OnClick(R.id.btnCamera)
    public void openCamera() {
        if (Util.isCameraSupported()) {
            Util.launchCustomCamera(this, 0);
        } else {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_camera_unsupported), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
        }
    }

    @OnClick(R.id.btnGallery)
    public void openGallery() {
        // The category selected in the spinner chooses the picker: the name "Doctor Prescription",
        // in any case, goes to Util.openImageFile, and every other category to Util.openFile.
        if(documentCategories.get(spinnerCategory.getSelectedItemPosition()).name.equalsIgnoreCase("Doctor Prescription"))
            Util.openImageFile(this, 0);
        else
            Util.openFile(this, 0);
    }

    @OnClick(R.id.btnUpdate)
    public void updateDocument() {
        // validateInput returns null after showing its own message, so nothing more is needed on
        // failure. On success it has already written the form into document.
        if (validateInput() != null) {
            if (Util.isNetworkAvailable(this)) {
                Util.showZigyProgressDialog(this);

                // finalDocumentUri is null when no new file was picked in this session, and it is
                // passed on as it is.
                TypedFile documentFile = FilesUtils.getTypedFileFromUri(DocumentActivity.this, finalDocumentUri);
                // A non-null, non-zero local id selects UpdateDocument, and a new document with a
                // null or 0 id goes to CreateDocument. Both report to updateDocumentCallback.
                if (document.getId() != null && document.getId() != 0) {
                    L.e("documentFile= " + documentFile);
                    UpdateDocument.execute(document, documentFile, updateDocumentCallback);
                } else {
                    CreateDocument.execute(document, documentFile, updateDocumentCallback);
                }
            } else {
                snackbar = Snackbar.make(layoutRoot, "Please check your internet connection", Snackbar.LENGTH_SHORT);
                ColoredSnackbar.info(snackbar, this).show();
            }
        }
    }

    private Document validateInput() {
        // In add mode the record is created here, before any check, so document is non-null from
        // the first save attempt on, even when validation fails.
        if (document == null) document = new Document();
        DocumentCategory selectedDocumentCategory = documentCategories.get(spinnerCategory.getSelectedItemPosition());
        String name = etName.getText().toString().trim();
        String date = etDate.getText().toString().trim();
        String description = etDescription.getText().toString().trim();
        String reminderFor = etReminderFor.getText().toString().trim();
        String reminderOnDateStr = etReminderDate.getText().toString().trim();
        String reminderOnTimeStr = etReminderTime.getText().toString().trim();
        String reminderEmail = etReminderEmail.getText().toString().trim();
        String reminderMobile = etReminderMobile.getText().toString().trim();
        // A parse failure, as with the empty strings of a form without a reminder, leaves
        // reminderOnDate null. It is read only when the reminder toggle is on, after the
        // empty-field checks.
        Date reminderOnDate = null;
        try {
            reminderOnDate = getReminderDate(reminderOnDateStr, reminderOnTimeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Checks run in a fixed order and stop at the first failure. Each failure shows a
        // snackbar, moves focus to the field where one applies and returns null.
        if (name.isEmpty()) {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_name), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
            etName.requestFocus();
            return null;
        }

        if (date.isEmpty()) {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_date), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
            etDate.requestFocus();
            return null;
        } else if (Util.timestamp > (System.currentTimeMillis() / 1000)) {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_wrong_doc_date), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
            return null;
        }

        if (description.isEmpty()) {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_description), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
            etDescription.requestFocus();
            return null;
        }

        if (toggleReminder.isChecked()) {
            if (reminderFor.isEmpty()) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_for), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, this).show();
                etReminderFor.requestFocus();
                return null;
            }
            if (reminderOnDateStr.isEmpty()) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_date), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, this).show();
                etReminderDate.requestFocus();
                return null;
            }
            if (reminderOnTimeStr.isEmpty()) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_time), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, this).show();
                etReminderTime.requestFocus();
                return null;
            }

            // The reminder must be strictly in the future, so a time equal to now also fails.
            if (reminderOnDate.compareTo(new Date()) <= 0) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_invalid_reminder_date), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, this).show();
                etReminderDate.requestFocus();
                return null;
            }

            // Email needs both text and a valid format, while SMS only needs text.
            if (cbEmail.isChecked()) {

                if (reminderEmail.isEmpty()) {
                    snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_email), Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.alert(snackbar, this).show();
                    etReminderEmail.requestFocus();
                    return null;
                }
                if (!Util.isEmailValid(reminderEmail)) {
                    snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_valid_email), Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.alert(snackbar, this).show();
                    etReminderEmail.requestFocus();
                    return null;
                }
            }
            if (cbSms.isChecked() && reminderMobile.isEmpty()) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_phone), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, this).show();
                etReminderMobile.requestFocus();
                return null;
            }
            if (!cbSms.isChecked() && !cbEmail.isChecked()) {
                snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_reminder_email_or_phone), Snackbar.LENGTH_SHORT);
                ColoredSnackbar.alert(snackbar, this).show();
                cbEmail.requestFocus();
                return null;
            }
        }
        // A file is required: either the document already has a mainURL or a new file was picked.
        // No form value is written into document before this point, so any earlier failure leaves
        // its fields unchanged.
        if ((document.mainURL != null && !document.mainURL.isEmpty()) || finalDocumentUri != null) {
            String extension = null;
            // A newly picked file's type comes from Util.getFileType, falling back to "png";
            // without a new file the saved type is kept. Example: editing a stored PDF without
            // picking a file keeps the type "pdf".
            if (finalDocumentUri != null) {
                Util.getExtension(finalDocumentUri.toString());
                extension = Util.getFileType(this, finalDocumentUri);
                if (extension == null) {
                    extension = "png";
                }
            } else if (document.type != null) {
                extension = document.type;
            }
            document.memberId = familyMember.getId();
            document.memberName = familyMember.name;
            document.name = name;
            document.description = description;
            document.date = date;
            document.categoryID = selectedDocumentCategory.getId();
            document.reminderFlag = toggleReminder.isChecked() ? 1 : 0;
            if (toggleReminder.isChecked()) {
                document.reminderFor = reminderFor;
                document.reminderEmail = reminderEmail;
                document.reminderMobileNumber = reminderMobile;
                try {
                    // remindOn is stored as epoch seconds in text after Util.convertIstToUtc.
                    // Example: a converted time of 1700000000000 ms is stored as "1700000000". A
                    // ParseException leaves the previous remindOn.
                    Date reminderUTCDate = Util.convertIstToUtc(reminderOnDate);
                    Log.e("DOCUMENT ACTIVITY", "UTC DATE :" + reminderUTCDate);
                    document.remindOn = String.valueOf((reminderUTCDate.getTime() / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("DOCUMENT ACTIVITY", "REMINDER ON :" + document.remindOn);
            } else {
                // Turning the reminder off clears all four reminder fields, so neither the request
                // nor the local copy keeps an old reminder.
                document.reminderFor = null;
                document.reminderEmail = null;
                document.reminderMobileNumber = null;
                document.remindOn = null;
            }
            // type is set last, and it is null when there is neither a new file nor a stored type.
            document.type = extension;
        } else {
            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_file), Snackbar.LENGTH_SHORT);
            ColoredSnackbar.alert(snackbar, this).show();
            return null;
        }
        return document;
    }

    /**
     * Combines the display-format date with the clock time from the time text. Both parses throw
     * ParseException on empty or malformed input, and seconds and milliseconds come from the date
     * parse.
     */
    private Date getReminderDate(String date, String time) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        Calendar timecalendar = Calendar.getInstance();
        calendar.setTime(Util.DISPLAY_DATE_FORMAT.parse(date));
        timecalendar.setTime(Util.TIME_DISPLAY_FORMAT.parse(time));
        // HOUR with AM_PM and HOUR_OF_DAY are all copied from the same parsed time, so whichever
        // pair Calendar resolves with gives the same hour. Example: a time of 14:30 gives HOUR 2,
        // AM_PM PM and HOUR_OF_DAY 14, so the result is 14:30 either way.
        calendar.set(Calendar.HOUR, timecalendar.get(Calendar.HOUR));
        calendar.set(Calendar.HOUR_OF_DAY, timecalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timecalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.AM_PM, timecalendar.get(Calendar.AM_PM));

        return calendar.getTime();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The category is read before the result is examined, using whatever the spinner shows
        // when the result returns.
        DocumentCategory selectedDocumentCategory = documentCategories.get(spinnerCategory.getSelectedItemPosition());

        // Results other than RESULT_OK, and request codes not listed below, are ignored and leave
        // finalDocumentUri as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201:
                    // This result carries its file in the "output" extra, which becomes the upload
                    // file at once. A prescription category then sends it on to
                    // Util.launchPrescriptionMerge.
                    finalDocumentUri = (Uri) data.getExtras().get("output");
                    L.e(getClass().getSimpleName() + " finalDocumentUri= " + finalDocumentUri);
                    ivPic.loadImageUri(finalDocumentUri, false, null);

                    if (Util.isPrescriptionCategory(selectedDocumentCategory)) {
                        Util.launchPrescriptionMerge(this, true, false, finalDocumentUri);
                    }

                    break;
                case 1:
                    // The "MergedUri" extra replaces finalDocumentUri, so the merged file rather
                    // than the first one is uploaded.
                    Uri imageUri = (Uri) data.getExtras().get("MergedUri");
                    finalDocumentUri = imageUri;
                    L.e(getClass().getSimpleName() + " finalDocumentUri= " + imageUri);
                    ivPic.loadImageUri(imageUri, false, null);
                    break;
                case 101:
                    Uri pickedUri = data.getData();

                    // The type comes first from the URI text, then from Util.getFileType, with
                    // null turned into "". PDFs show a fixed icon, while jpeg, jpg, png or an
                    // empty type get a preview. Any other type shows an error and breaks out
                    // before finalDocumentUri is set, so a rejected file is never uploaded.
                    // Example: an extension of "docx" keeps the previous file.
                    String extension = Util.getExtension(pickedUri.toString());
                    if (extension != null && extension.toLowerCase().contains("pdf")) {
                        ivPic.loadResource(R.drawable.pdf);
                    } else {
                        if (extension == null) {
                            extension = Util.getFileType(this, pickedUri);
                            if (extension == null) extension = "";
                        }
                        if (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("png") || extension.isEmpty()) {
                            try {
                                ivPic.loadImageUri(pickedUri, true, null);
                            } catch (Exception ignored) {
                            }
                        } else {
                            snackbar = Snackbar.make(layoutRoot, getString(R.string.error_msg_enter_doc_file), Snackbar.LENGTH_SHORT);
                            ColoredSnackbar.alert(snackbar, this).show();
                            break;
                        }
                    }

                    finalDocumentUri = pickedUri;
                    if (Util.isPrescriptionCategory(selectedDocumentCategory)) {
                        Util.launchPrescriptionMerge(this, true, false, finalDocumentUri);
                    }
                    break;
            }
        }
    }

    /**
     * After a successful save, the local URI string replaces both mainURL and thumbnailURL and is
     * stored, so this screen and later ones load the file from the device. Nothing happens when no
     * file was picked.
     */
    private void updateDocImagePathWithLocalPath() {
        if (document != null && finalDocumentUri != null) {
            document.mainURL = finalDocumentUri.toString();
            document.thumbnailURL = finalDocumentUri.toString();
            SugarRecord.save(document);
        }
    }

    /**
     * Runs after every successful save: remindOn seconds are turned into milliseconds, moved
     * forward 330 minutes and turned back. Example: "1700000000" becomes "1700019800", which is
     * 19800 seconds later. The shifted value is saved locally and then shown by initViewUI.
     */
    private void updateDocRemindOnDateForServerBS() {
        if (document.remindOn != null && !document.remindOn.isEmpty()) {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(Long.parseLong(document.remindOn) * 1000));
            // shift by +5:30 (IST offset)
            c.add(Calendar.MINUTE, 330);
            document.remindOn = String.valueOf(c.getTime().getTime() / 1000);
            SugarRecord.save(document);
        }
    }
}
