/*
 * Lets the user pick one prescription and returns it to the caller as JSON under
 * RESULT_ARG_PRESCRIPTION with RESULT_OK. The ARG_SRC extra picks the source. SRC_VAULT reads
 * document categories, from local SugarRecord storage or from the API when none are stored, finds
 * the prescription category, fetches documents and groups them by member behind a spinner. Any
 * other value loads previous prescriptions into one list. onLoadingBegin, onError and onSuccess
 * switch which of loader, failure layout, list and spinner is shown. memberNamePrescriptionsMap is
 * shared between the document load and onMemberSelected.
 */
package com.ellenia.medicinexpress.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.bumptech.glide.Glide;
import com.ellenia.medicinexpress.api.GetDocumentCategories;
import com.ellenia.medicinexpress.api.GetDocuments;
import com.ellenia.medicinexpress.api.GetPrescriptionForDocument;
import com.ellenia.medicinexpress.api.GetPreviousPrescriptions;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.DocumentCategory;
import com.ellenia.medicinexpress.model.Prescription;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.ellenia.medicinexpress.views.ZigyTextView;
import com.google.gson.Gson;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PrescriptionListSelectionActivity extends AppCompatActivity {
    /**
     * The value is Gson JSON: either a Prescription row as it is, or the prescription fetched for
     * a vault document.
     */
    public static final String RESULT_ARG_PRESCRIPTION = "Prescription";
    /**
     * This is an int extra. A missing extra counts as SRC_PREV_PRESCRIPTIONS.
     */
    public static final String ARG_SRC = "src";
    public static final int SRC_VAULT=0;
    public static final int SRC_PREV_PRESCRIPTIONS=1;

    @Bind(R.id.rvPrescriptions)
    RecyclerView rvPrescriptions;
    @Bind(R.id.layoutFailure)
    View layoutFailure;
    @Bind(R.id.tvError)
    TextView tvError;
    @Bind(R.id.pbLoader)
    ZigyIndeterminateProgressBar pbLoader;

    @Bind(R.id.spinnerMembers)
    Spinner spinnerMembers;

    /**
     * Only one of these two adapters is created per screen, depending on src.
     */
    private PrescriptionsAdapter prescriptionsAdapter;
    private PrescriptionDocumentsAdapter prescriptionDocumentsAdapter;
    private int src;
    /**
     * Maps each member name to that member's prescription documents. It stays null until vault
     * documents load, and onMemberSelected checks for that.
     */
    private Map<String, List<Document>> memberNamePrescriptionsMap;


    /**
     * Returns the id of the first category that Util.isPrescriptionCategory accepts. An empty list
     * or no match gives -1, and loadPrescriptionDocuments then keeps only documents whose
     * categoryID equals -1.
     */
    private static long getPrescriptionCategoryId(List<DocumentCategory> categories) {
        for(DocumentCategory category : categories ) {
            if(Util.isPrescriptionCategory(category)) {
                return category.getId();
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_prescription_selection);
        // This must follow setContentView, because the bound views are required lookups in the
        // inflated layout.
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Any value other than SRC_VAULT takes the previous-prescriptions path.
        src = getIntent().getIntExtra(ARG_SRC, SRC_PREV_PRESCRIPTIONS);
        rvPrescriptions.setLayoutManager(new LinearLayoutManager(this));
        // Loading starts directly from onCreate, so each creation of the activity fetches the data
        // again.
        onLoadingBegin();
    }

    /**
     * Everything except the loader is hidden first. The load then runs, and its callbacks later
     * move the screen to onSuccess or onError.
     */
    private void onLoadingBegin() {
        pbLoader.setVisibility(View.VISIBLE);
        layoutFailure.setVisibility(View.GONE);
        rvPrescriptions.setVisibility(View.GONE);
        spinnerMembers.setVisibility(View.GONE);

        if(src==SRC_VAULT) {
            loadVaultPrescriptions();
            getSupportActionBar().setTitle(getString(R.string.title_screen_vault_prescriptions));
        }
        else {
            loadPreviousPrescriptions();
            getSupportActionBar().setTitle(getString(R.string.title_screen_previous_prescriptions));
        }
    }

    /**
     * Hides the list and spinner as well, so after a failure no row can be picked on this screen.
     */
    private void onError(String msg) {
        pbLoader.setVisibility(View.GONE);
        layoutFailure.setVisibility(View.VISIBLE);
        tvError.setText(msg);

        rvPrescriptions.setVisibility(View.GONE);
        spinnerMembers.setVisibility(View.GONE);
    }

    /**
     * When emptyData is true, the list stays hidden as onLoadingBegin left it, and the dialog's
     * button closes the activity without setting a result.
     */
    private void onSuccess(boolean emptyData) {
        pbLoader.setVisibility(View.GONE);
        layoutFailure.setVisibility(View.GONE);
        if(emptyData) {
            spinnerMembers.setVisibility(View.GONE);
            Util.showInfoDialog(this, getString(R.string.title_dialog_no_prescriptions),
                    src==SRC_VAULT ? getString(R.string.msg_dialog_no_vault_prescriptions) : getString(R.string.msg_dialog_no_prev_prescriptions),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        } else {
            rvPrescriptions.setVisibility(View.VISIBLE);
            // The spinner only matters for vault documents, which are grouped by member.
            spinnerMembers.setVisibility(src==SRC_VAULT ? View.VISIBLE : View.GONE);
        }
    }

    private void loadVaultPrescriptions() {
        // Local storage is read first; the network is used only when no category is stored.
        List<DocumentCategory> categories = SugarRecord.listAll(DocumentCategory.class);
        if(categories==null || categories.isEmpty()) {
            GetDocumentCategories.execute(new ResponseCallback<GetDocumentCategories.Response>(this) {
                @Override
                public void successCall(GetDocumentCategories.Response model, Response response) {
                    // The for-each in getPrescriptionCategoryId throws if model.data.categories is
                    // null.
                    loadPrescriptionDocuments(getPrescriptionCategoryId(model.data.categories));
                }

                @Override
                public void failure(RetrofitError error) {
                    error.printStackTrace();
                    onError("Please check your Internet Connection and Try Again");
                }
            });
        } else {
            loadPrescriptionDocuments(getPrescriptionCategoryId(categories));
        }
    }

    private void loadPreviousPrescriptions() {
        GetPreviousPrescriptions.execute(new ResponseCallback<GetPreviousPrescriptions.Response>(this) {
            @Override
            public void successCall(GetPreviousPrescriptions.Response model, Response response) {
                // The status is a string compared case-insensitively with "200"; any other status
                // shows the server's message.
                if (model.status.equalsIgnoreCase("200")) {
                    // A null or empty list counts as empty data, which shows the dialog and then
                    // finishes.
                    if (model.prescriptions == null || model.prescriptions.isEmpty())
                        onSuccess(true);
                    else {
                       // The adapter keeps the response's list and shows it without grouping or
                       // filtering.
                       prescriptionsAdapter = new PrescriptionsAdapter(model.prescriptions);
                        rvPrescriptions.setAdapter(prescriptionsAdapter);
                        prescriptionsAdapter.notifyDataSetChanged();
                        onSuccess(false);
                    }
                } else {
                    onError(model.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                onError("Please check your Internet Connection and Try Again");

            }
        });
    }

    /**
     * categoryId is final so the anonymous callback can read it when it filters documents.
     */
    private void loadPrescriptionDocuments(final long categoryId) {
        GetDocuments.execute(new ResponseCallback<GetDocuments.Response>(this) {

            @Override
            public void successCall(GetDocuments.Response model, Response response) {
                // Here the status must equal "200" exactly, unlike the case-insensitive check in
                // loadPreviousPrescriptions.
                if (model.status.equals("200")) {
                    if(model==null || model.documents==null || model.documents.isEmpty()) {
                        onSuccess(true);
                    }
                    else {
                        // group the prescription documents by member; the default profile goes first
                        final List<String> memberNames=new ArrayList<>();
                        memberNamePrescriptionsMap=new HashMap<>();
                        for(Document doc : model.documents) {
                            // Documents of other categories are skipped. Example: A(m1, default
                            // "0"), B(m2, default "1"), C(m1) gives memberNames [m2, m1] and a map
                            // of m1 to [A, C] and m2 to [B].
                            if(doc.categoryID == categoryId) {
                                if (!memberNamePrescriptionsMap.containsKey(doc.memberName)) {

                                    // defaultProfile is checked only on a member's first document.
                                    // Each default member is inserted at index 0, so if several
                                    // members are default, the last one found comes first.
                                    if(doc.defaultProfile.equalsIgnoreCase("1")) {
                                        memberNames.add(0, doc.memberName);
                                    }
                                    else {
                                        memberNames.add(doc.memberName);
                                    }
                                    List<Document> prescriptions = new ArrayList<Document>();
                                    prescriptions.add(doc);
                                    memberNamePrescriptionsMap.put(doc.memberName, prescriptions);
                                } else {
                                    List<Document> documentList = memberNamePrescriptionsMap.get(doc.memberName);
                                    documentList.add(doc);
                                }
                            }
                        }
                        // memberNames is empty when no document matched the category; that is
                        // treated like no data.
                        if(!memberNames.isEmpty()) {
                            // The list starts on the first member, which matches the spinner's
                            // first item. The list is never null, because every name in
                            // memberNames was put into the map.
                            prescriptionDocumentsAdapter=new PrescriptionDocumentsAdapter(memberNamePrescriptionsMap.get(memberNames.get(0)));

                            ArrayAdapter<String> memberNameAdapter = new ArrayAdapter<>(PrescriptionListSelectionActivity.this,
                                    android.R.layout.simple_spinner_item, memberNames);
                            memberNameAdapter.setDropDownViewResource(R.layout.zigy_spinner_item);
                            // The map and the adapter are both assigned before the spinner gets
                            // items. So if the selection listener fires for position 0,
                            // onMemberSelected finds both set and just assigns the same list
                            // again.
                            spinnerMembers.setAdapter(memberNameAdapter);
                            rvPrescriptions.setAdapter(prescriptionDocumentsAdapter);
                            prescriptionDocumentsAdapter.notifyDataSetChanged();
                            onSuccess(false);
                        } else
                            onSuccess(true);
                    }
                } else {
                    onError(model.message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                onError("Please check your Internet Connection and Try Again");
            }
        });
    }

    /**
     * pos is ignored; the spinner's selected item is used as the map key.
     */
    @OnItemSelected(R.id.spinnerMembers)
    public void onMemberSelected(int pos) {
        if(memberNamePrescriptionsMap!=null) {
            // Replaces the adapter's list in place, and the notify call that follows makes the
            // visible rows bind from the chosen member's documents.
            prescriptionDocumentsAdapter.prescriptionDocs = memberNamePrescriptionsMap.get((String) spinnerMembers.getSelectedItem());
            prescriptionDocumentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows one member's prescription documents. A row tap asks the API for that document's
     * prescription before returning it.
     */
    public class PrescriptionDocumentsAdapter extends RecyclerView.Adapter<PrescriptionDocumentsAdapter.ViewHolder> {
        private List<Document> prescriptionDocs;

        public PrescriptionDocumentsAdapter(List<Document> prescriptionDocs) {
            // Prints the list size on creation, so a null list would throw here.
            System.out.println("-----ON PrescriptionDocumentsAdapter init:"+prescriptionDocs.size());
            this.prescriptionDocs = prescriptionDocs;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.adapter_vault_prescription_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.updateUiValues(position);
        }

        @Override
        public int getItemCount() {
            // A member key with no list (null) shows zero rows instead of throwing.
            return prescriptionDocs == null ? 0 : prescriptionDocs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.ivIcon)
            ImageView ivIcon;
            @Bind(R.id.tvName)
            ZigyTextView tvName;
            @Bind(R.id.tvDate)
            ZigyTextView tvDate;

            /**
             * Holds the document bound last; selectPrescription uses its id.
             */
            Document prescription;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void updateUiValues(int pos) {
                // Reads the current prescriptionDocs, so after a member switch a rebound row shows
                // the new member's document.
                prescription = prescriptionDocs.get(pos);
                Glide.with(PrescriptionListSelectionActivity.this)
                        .load(prescription.thumbnailURL == null ? R.drawable.logo : prescription.thumbnailURL)
                        .placeholder(R.drawable.logo)
                        .into(ivIcon);
                tvName.setText(prescription.name);
                try {
                    // The API date string is parsed and shown in the display format. A
                    // ParseException leaves the date text empty.
                    tvDate.setText(Util.DISPLAY_DATE_FORMAT.format(Util.DOCUMENT_API_DATE_FORMAT.parse(prescription.date)));
                } catch (ParseException e) {
                    e.printStackTrace();
                    tvDate.setText("");
                }
            }

            @OnClick(R.id.layoutRoot)
            public void selectPrescription() {
                // Uses a plain retrofit Callback, so success checks the status itself before it
                // serializes model.prescription and returns it.
                GetPrescriptionForDocument.execute(prescription.getId(), new Callback<GetPrescriptionForDocument.Response>() {
                    @Override
                    public void success(GetPrescriptionForDocument.Response model, Response response) {
                        // A null model, a status other than "200", or a missing prescription all
                        // show an error. The server's message is used when present. This replaces
                        // the list with the failure layout.
                        if (model == null || !"200".equalsIgnoreCase(model.status) || model.prescription == null) {
                            onError(model != null && model.message != null ? model.message : "Please check your Internet Connection and Try Again");
                            return;
                        }
                        Gson gson = new Gson();
                        String prescriptionJSON=gson.toJson(model.prescription);
                        Intent data=new Intent();
                        data.putExtra(RESULT_ARG_PRESCRIPTION, prescriptionJSON);
                        // The result is set before finish so the caller receives the JSON along
                        // with RESULT_OK.
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        onError("Please check your Internet Connection and Try Again");
                    }
                });
            }

        }
    }

    /**
     * Shows the previous prescriptions in the order the API returned them; its list is never
     * replaced after it is created.
     */
    public class PrescriptionsAdapter extends RecyclerView.Adapter<PrescriptionsAdapter.ViewHolder> {
        private List<Prescription> prescriptions;

        public PrescriptionsAdapter(List<Prescription> prescriptions) {
            this.prescriptions = prescriptions;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.adapter_prescription_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.updateUiValues(position);
        }

        @Override
        public int getItemCount() {
            return prescriptions == null ? 0 : prescriptions.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.ivIcon)
            ImageView ivIcon;
            @Bind(R.id.tvPrescriptionId)
            ZigyTextView tvPrescriptionId;
            @Bind(R.id.tvPrescriptionDate)
            ZigyTextView tvPrescriptionDate;
            @Bind(R.id.tvPatientName)
            ZigyTextView tvPatientName;
            @Bind(R.id.tvDoctorName)
            ZigyTextView tvDoctorName;

            Prescription prescription;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void updateUiValues(int pos) {
                // prescription is cached so the click handler returns the row that was bound last.
                prescription = prescriptions.get(pos);

                // A null image loads the logo drawable, which is also the placeholder.
                Glide.with(PrescriptionListSelectionActivity.this)
                        .load(prescription.image == null ? R.drawable.logo : prescription.image)
                        .placeholder(R.drawable.logo)
                        .into(ivIcon);
                tvPrescriptionId.setText(prescription.prescriptionId);
                tvPrescriptionDate.setText(Util.getDateStr(prescription.prescriptionDate));
                tvDoctorName.setText(prescription.doctorName);
                tvPatientName.setText(prescription.patientName);
            }

            @OnClick(R.id.layoutRoot)
            public void selectPrescription() {
                Gson gson = new Gson();
                // The whole bound Prescription is serialized straight away, with no network call,
                // unlike the vault-document path.
                String prescriptionJSON=gson.toJson(prescription);
                Intent data=new Intent();
                data.putExtra(RESULT_ARG_PRESCRIPTION, prescriptionJSON);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }
}
