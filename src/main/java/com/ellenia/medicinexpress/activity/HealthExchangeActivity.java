/*
 * Shows a health dashboard for one family member at a time, chosen from a horizontal strip of
 * members. On resume it fetches the member list from the server, replaces the local Sugar table
 * with it, sorts it and hands it to MembersAdapter, which then selects the first entry. Selection
 * runs through the Otto bus: tapping a member posts a MemberSelectionEvent, and
 * onMemberSelectionEvent refreshes the profile, document count and progress panels from local
 * records only. The bus registration and the isActive flag both last from onResume to onPause, so
 * network callbacks that arrive while the activity is paused leave the views untouched.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.ellenia.medicinexpress.api.GetDocumentCategories;
import com.ellenia.medicinexpress.api.GetDocuments;
import com.ellenia.medicinexpress.api.GetFamilyMembers;
import com.ellenia.medicinexpress.api.GetRelationshipsAndGenders;
import com.ellenia.medicinexpress.event.LoginEvent;
import com.ellenia.medicinexpress.event.MemberSelectionEvent;
import com.ellenia.medicinexpress.healthexchange.pillreminder.PillScheduledActivity;
import com.ellenia.medicinexpress.helper.ResponseCallback;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.DocumentCategory;
import com.ellenia.medicinexpress.model.FamilyMember;
import com.ellenia.medicinexpress.model.Gender;
import com.ellenia.medicinexpress.model.ProgressEntry;
import com.ellenia.medicinexpress.model.Relationship;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.L;
import com.ellenia.medicinexpress.utility.Util;
import com.ellenia.medicinexpress.views.ZigyIndeterminateProgressBar;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import snow.skittles.Skittle;
import snow.skittles.SkittleBuilder;
import snow.skittles.SkittleLayout;
import snow.skittles.TextSkittle;

/**
 * Receives taps from the floating skittle menu built in onCreate; its text items are added later,
 * by addSkittles.
 */
public class HealthExchangeActivity extends AppCompatActivity implements SkittleBuilder.SkittleClickListener{

    /**
     * pbLoader, layoutFailure and layoutContent are switched by onLoadingBegin, onSuccess and
     * onError so that exactly one of them is visible.
     */
    @Bind(R.id.pbLoader)
    ZigyIndeterminateProgressBar pbLoader;

    @Bind(R.id.layoutFailure)
    View layoutFailure;

    @Bind(R.id.layoutContent)
    View layoutContent;

    @Bind(R.id.rvMembers)
    RecyclerView rvMembers;

    @Bind(R.id.skittleLayout)
    SkittleLayout skittleLayout;

    /**
     * Built in onCreate with only the main button; its item is added after the first successful
     * load.
     */
    private SkittleBuilder skittleBuilder;

    /**
     * Set once addSkittles has run, so later successful loads from retry or login do not add the
     * item a second time.
     */
    private boolean skittlesAdded;

    /**
     * Null until a successful response arrives; onResume and onLoginEvent treat null as "not
     * loaded yet" and fetch again. The adapter shares this list and appends its placeholder to it.
     */
    private List<FamilyMember> familyMembers;
    private MembersAdapter familyMembersAdapter;

    @Bind(R.id.tvMemberName)
    TextView tvMemberName;

    @Bind(R.id.tvMemberRelation)
    TextView tvMemberRelation;

    @Bind(R.id.tvMemberAge)
    TextView tvMemberAge;

    @Bind(R.id.tvProfileIncomplete)
    TextView tvProfileIncomplete;

    @Bind(R.id.layoutProgressValues)
    LinearLayout layoutProgressValues;

    @Bind(R.id.tvDocumentsCount)
    TextView tvDocumentsCount;

    @Bind(R.id.layoutDocuments)
    RelativeLayout layoutDocuments;

    /**
     * True between onResume and onPause; the members callbacks check it before touching any view.
     */
    private boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_health_exchange);

        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Horizontal and not reversed, so members run left to right in list order.
        rvMembers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        skittleBuilder = new SkittleBuilder.Builder(this, skittleLayout)
                .mainSkittleColor(R.color.light_pink)
                .mainSkittleIcon(R.drawable.ic_widgets_white_24dp) //Main Skittle Icon
                .animatable(true)
                .build();
    }

    /**
     * Adds the single text item and registers this activity for its taps; the item's label is the
     * text that onTextSkittleClick compares.
     */
    private void addSkittles() {
        skittleBuilder.makeTextSkittle(getResources().getString(R.string.label_fab_item_reminder), R.drawable.ic_fab_reminder)
                .setSkittleColor(R.color.light_pink).setTextBackground(R.color.light_pink).setTextColor(R.color.white).add();
        skittleBuilder.setSkittleListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means member taps and login events reach
        // this activity only while it is in the foreground.
        BusProvider.getInstance().register(this);
        isActive = true;
        // A null list means no load has succeeded yet, so fetch it; otherwise reuse the cached
        // list and only redraw the strip.
        if(familyMembers == null){
            loadMembers();
        } else{
            if(familyMembersAdapter == null){
                familyMembersAdapter = new MembersAdapter(familyMembers);
            }
            familyMembersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
        isActive = false;
    }

    /**
     * The up arrow enabled in onCreate returns to the parent activity; every other item goes to
     * the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadMembers(){

        // With no network connection, no request is made and the failure layout with its retry
        // button is shown.
        if (!Util.isNetworkAvailable(this)) {
            onError();
            return;
        }

        onLoadingBegin();

        // ResponseCallback is built with the activity, and the failure branch uses its mContext
        // for the toast.
        GetFamilyMembers.execute(new ResponseCallback<GetFamilyMembers.Response>(this) {
            @Override
            public void successCall(GetFamilyMembers.Response modelResponse, Response response) {
                // Skips all view work if the answer arrives after onPause.
                if(isActive) {
                    onSuccess();


                    // The status is compared as a string, ignoring case. Any other value, such as
                    // "500", shows the failure layout even though the transport succeeded.
                    if (modelResponse.status.equalsIgnoreCase("200")) {

                        familyMembers = modelResponse.familyMembers;

                        // A missing list becomes an empty one, so the adapter still gets a list;
                        // it will then hold only the placeholder.
                        if(familyMembers == null){
                            familyMembers = new ArrayList<>();
                        }
                        // Replaces the cached member table as a whole, so members removed on the
                        // server do not remain. The saves run before the adapter adds its
                        // placeholder, so the placeholder is never stored.
                        SugarRecord.deleteAll(FamilyMember.class);
                        for(FamilyMember familyMember : familyMembers) {
                            SugarRecord.save(familyMember);
                        }
                        // Uses FamilyMember's natural ordering.
                        Collections.sort(familyMembers);

                        // The answer is always a new list, so it always gets a new adapter.
                        familyMembersAdapter = new MembersAdapter(familyMembers);
                        // The new adapter appends the "New Member" entry to this same list after the
                        // sort, so it always ends up last.
                        rvMembers.setAdapter(familyMembersAdapter);

                        // The list is never empty here: fewer than six members get the
                        // placeholder, and otherwise there are at least six. Example: an empty
                        // response gives [New Member], so this event carries id -1 and opens
                        // FamilyMemberActivity directly.
                        onMemberSelectionEvent(new MemberSelectionEvent(familyMembers.get(0)));

                    } else {
                        onError();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if(isActive) {
                    // On a transport failure while active, shows a toast and then the failure
                    // layout.
                    Toast.makeText(mContext, "Please check your Internet Connection and Try Again", Toast.LENGTH_SHORT).show();
                    onError();
                }
            }
        });

        // Starts right after the members request is sent, not after it answers, so these requests
        // run alongside it.
        prefetchData();
    }

    private void onLoadingBegin(){
        pbLoader.setVisibility(View.VISIBLE);
        layoutFailure.setVisibility(View.GONE);
        layoutContent.setVisibility(View.GONE);
    }

    private void onSuccess(){
        pbLoader.setVisibility(View.GONE);
        layoutFailure.setVisibility(View.GONE);
        layoutContent.setVisibility(View.VISIBLE);
        // The skittle item is added on the first success only.
        if(!skittlesAdded){
            addSkittles();
            skittlesAdded = true;
        }
    }

    private void onError(){
        pbLoader.setVisibility(View.GONE);
        layoutFailure.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);
    }

    /**
     * Retry repeats the whole load, including the network check and the prefetch.
     */
    @OnClick(R.id.btnRetry)
    public void retryLoadingData(){
        loadMembers();
    }

    /**
     * viewDocuments, viewProgress and viewProfile all read the selected member from
     * familyMembersAdapter, so they rely on a successful load having created it. Each passes the
     * member's id under "FamilyMemberId".
     */
    @OnClick(R.id.layoutDocuments)
    public void viewDocuments(){
        Intent intent = new Intent(this, DocumentsActivity.class);
        L.e("familyMembersAdapter: " + familyMembersAdapter);
        intent.putExtra("FamilyMemberId", familyMembersAdapter.getSelectedMember().getId());
        startActivity(intent);
    }

    @OnClick({R.id.layoutProgressValues, R.id.btnProgressUpdate})
    public void viewProgress(){
        Intent intent = new Intent(this, TrackProgressActivity.class);
        intent.putExtra("FamilyMemberId", familyMembersAdapter.getSelectedMember().getId());
        startActivity(intent);
    }

    @OnClick({R.id.memberLayout})
    public void viewProfile(){
        Intent intent = new Intent(this, FamilyMemberActivity.class);
        intent.putExtra("FamilyMemberId", familyMembersAdapter.getSelectedMember().getId());
        startActivity(intent);
    }


    /**
     * Called by the bus for strip taps and directly after each successful load.
     */
    @Subscribe
    public void onMemberSelectionEvent(MemberSelectionEvent event){
        // Id -1 marks the "New Member" placeholder entry
        if(event.selectedMember.getId() == -1) {
            startActivity(new Intent(this, FamilyMemberActivity.class));
        } else {
            // Stores the selection first so the adapter redraws both the old and the new border,
            // then fills the three panels from local data for this member without a network call.
            familyMembersAdapter.setSelectedMember(event.selectedMember);
            updateDocumentUI(Document.getCount(event.selectedMember.getId()));
            updateMemberProfileUI(event.selectedMember);
            updateTrackProgressUI(event.selectedMember);
        }
    }

    private void updateMemberProfileUI(FamilyMember member){
        tvMemberName.setText(member.name);
        tvMemberRelation.setText(member.relation);

        // The age line is shown only when dob is present and non-empty, as Util.getAge plus "
        // years", for example "34 years"; otherwise it is hidden.
        if(member.dob != null && !member.dob.isEmpty()){
            String ageStr = Util.getAge(member.dob) + " years";
            tvMemberAge.setText(ageStr);
            tvMemberAge.setVisibility(View.VISIBLE);
        } else {
            tvMemberAge.setVisibility(View.GONE);
        }

        // The incomplete notice appears when any of dob, genderId or phone is null or empty; all
        // three must be filled for it to be hidden.
        if(member.dob == null || member.dob.isEmpty() || member.genderId == null || member.genderId.isEmpty()
                || member.phone == null || member.phone.isEmpty()){
            tvProfileIncomplete.setVisibility(View.VISIBLE);
        } else {
            tvProfileIncomplete.setVisibility(View.GONE);
        }
    }

    private void updateTrackProgressUI(FamilyMember familyMember){

        LayoutInflater layoutInflater = getLayoutInflater();
        // The first call builds one row per key. Later calls reuse the existing children by index,
        // which relies on them having been added in the same key order and number.
        boolean valuesArePresent = layoutProgressValues.getChildCount() > 0;
        int childIndex =0;

        for (String  key: TrackProgressActivity.INBUILT_PROGRESS_KEYS){
            View item;
            if(valuesArePresent){
                item = layoutProgressValues.getChildAt(childIndex);
            } else {
                // Inflated without a parent; the row is attached by addView below, on the first
                // pass only.
                item = layoutInflater.inflate(R.layout.current_progress_item, null);
            }
            // Fetches this member's entries for the key ordered by the date column and shows the
            // last one. For example, value 72 with unit kg shows "72 kg"; with no entries the row
            // shows "No Measurements".
            List<ProgressEntry> progressEntries = SugarRecord.find(ProgressEntry.class, "member_id=? and key=?",
                    new String[]{"" + familyMember.getId(), key}, null, "date", null);

            ((TextView)item.findViewById(R.id.tvKey)).setText(key);
            ((TextView)item.findViewById(R.id.tvValue)).setText(progressEntries == null || progressEntries.isEmpty() ? "No Measurements"
                    : (progressEntries.get(progressEntries.size() - 1).value + " " + progressEntries.get(progressEntries.size() - 1).unit));

            if(!valuesArePresent) {
                layoutProgressValues.addView(item);
            }
            childIndex++;
        }
    }

    /**
     * A count of 0 shows the no-data label. Any other count picks the plural form, with the count
     * used as both the quantity and the format argument, so 3 fills the plural string with 3.
     */
    private void updateDocumentUI(long documentCount){
        if(documentCount == 0) {
            tvDocumentsCount.setText(getString(R.string.label_no_data_documents));
        } else {
            tvDocumentsCount.setText(getResources().getQuantityString(R.plurals.numberOfDocuments, (int)documentCount, (int)documentCount));
        }
    }

    /**
     * Taps on plain skittles are only logged.
     */
    @Override
    public void onSkittleClick(Skittle skittle) {
        L.e("onSkittleClick= " + skittle);

    }

    @Override
    public void onTextSkittleClick(TextSkittle textSkittle) {
        L.e("onTextSkittleClick= " + textSkittle.getText());

        // The label is matched case-insensitively against fixed texts. Only "Pill Reminder" opens
        // a screen; the other two branches only log.
        if(textSkittle.getText().equalsIgnoreCase("Pill Reminder")){
            L.d("Pill Reminder");

            Intent intent = new Intent(this, PillScheduledActivity.class);
            startActivity(intent);

        } else if(textSkittle.getText().equalsIgnoreCase("Pedometer")){
            L.i("Pedometer");
        } else if(textSkittle.getText().equalsIgnoreCase("Heart Rate Monitor")){
            L.w("Heart Rate Monitor");
        }
    }

    /**
     * Displays the shared member list and remembers which entry is selected. Its constructor
     * changes the caller's list by appending a placeholder.
     */
    public class MembersAdapter extends RecyclerView.Adapter<MembersAdapter.ViewHolder> {

        private List<FamilyMember> members;

        private FamilyMember selectedMember;

        public MembersAdapter(List<FamilyMember> members) {
            this.members = members;

            // Appends the "New Member" placeholder (id -1) only while there are fewer than six
            // real members. For example, five members become six entries, while six or more
            // members show no add entry.
            if(members.size() < 6){
                members.add(new FamilyMember(-1L, "New Member"));
            }

            // The first entry starts out selected.
            selectedMember = members.get(0);
        }

        /**
         * Falls back to the first entry if the selection was cleared.
         */
        public FamilyMember getSelectedMember(){
            if(selectedMember == null){
                selectedMember = members.get(0);
            }
            return selectedMember;
        }

        /**
         * Redraws every row, so the previously selected border is reset as well.
         */
        public void setSelectedMember(FamilyMember selectedMember){
            this.selectedMember = selectedMember;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.member_list_item, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            viewHolder.init(position);
        }

        @Override
        public int getItemCount() {
            return members == null ? 0 : members.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            CircularImageView ivMemberPic;
            TextView tvMemberName;

            public ViewHolder(View itemView) {
                super(itemView);
                ivMemberPic = (CircularImageView) itemView.findViewById(R.id.ivMemberPic);
                tvMemberName = (TextView) itemView.findViewById(R.id.tvMemberName);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the entry at the row's current adapter position;
                        // onMemberSelectionEvent handles it.
                        BusProvider.getInstance().post(new MemberSelectionEvent(members.get(getAdapterPosition())));
                    }
                });
            }

            public void init(int pos) {
                FamilyMember familyMember = members.get(pos);

                // The placeholder gets the add icon and no border styling.
                if(familyMember.getId() == -1){
                    Glide.with(HealthExchangeActivity.this).load(R.drawable.ic_add_member).into(ivMemberPic);
                } else {
                    // A gender of "Male", in any case, gets the male avatar; any other value gets
                    // the female one.
                    if(familyMember.gender.equalsIgnoreCase("Male")) {
                        Glide.with(HealthExchangeActivity.this).load(R.drawable.ic_male_avatar).into(ivMemberPic);
                    } else {
                        Glide.with(HealthExchangeActivity.this).load(R.drawable.ic_female_avatar).into(ivMemberPic);
                    }

                    // Compares references, so the highlight follows the exact object passed to
                    // setSelectedMember. The selected member gets a light-blue border of width 10;
                    // the others get a pink border of width 5.
                    if (selectedMember == familyMember) {
                        ivMemberPic.setBorderColor(getResources().getColor(R.color.light_blue));
                        ivMemberPic.setBorderWidth(10);
                    } else {
                        ivMemberPic.setBorderColor(getResources().getColor(R.color.light_pink));
                        ivMemberPic.setBorderWidth(5);
                    }
                }
                tvMemberName.setText(familyMember.name);
            }
        }
    }

    /**
     * Fills the local reference tables that other screens read, alongside the members request.
     */
    private void prefetchData(){

        String where = "";
        String[] whereArgs = null;

        long documentCategoryCount = SugarRecord.count(DocumentCategory.class, where, whereArgs);
        // Categories are fetched only when the local count is zero, and the response replaces the
        // whole table.
        if (documentCategoryCount == 0L) {

            GetDocumentCategories.execute(new Callback<GetDocumentCategories.Response>() {
                @Override
                public void success(GetDocumentCategories.Response modelResponse, Response response) {
                    if (modelResponse.data != null){
                        SugarRecord.deleteAll(DocumentCategory.class);
                        for (DocumentCategory category : modelResponse.data.categories) {
                            SugarRecord.save(category);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A failure calls onError, which shows the failure layout.
                    onError();
                }
            });
        }

        long relationshipsCount = SugarRecord.count(Relationship.class, where, whereArgs);
        Log.i(HealthExchangeActivity.class.getName(), "RELATIONSHIPS COUNT: " + relationshipsCount);
        // Relationships and genders are fetched together when no relationships are stored; both
        // tables are replaced only when the relationships list is present.
        if (relationshipsCount == 0L) {

            GetRelationshipsAndGenders.execute(new Callback<GetRelationshipsAndGenders.Response>() {
                @Override
                public void success(GetRelationshipsAndGenders.Response modelResponse, Response response) {
                    if (modelResponse.relationships != null){
                        SugarRecord.deleteAll(Relationship.class);
                        for (Relationship category : modelResponse.relationships) {
                            SugarRecord.save(category);
                        }

                        SugarRecord.deleteAll(Gender.class);
                        for (Gender category : modelResponse.genders) {
                            SugarRecord.save(category);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    onError();
                }
            });
        }

        // The document count is only logged; the documents are fetched again on every call.
        long documentCount = SugarRecord.count(Document.class, where, whereArgs);
        Log.i(HealthExchangeActivity.class.getName(), "DOCUMENT COUNT: " + documentCount);

            GetDocuments.execute(new ResponseCallback<GetDocuments.Response>(this){
                @Override
                public void successCall(GetDocuments.Response modelResponse, Response response) {
                    // Clears the table before the null check, so a response without documents
                    // leaves it empty. Documents whose memberId is null are not stored.
                    SugarRecord.deleteAll(Document.class);
                    if (modelResponse.documents != null){
                        for(Document document : modelResponse.documents){
                            if(document.memberId != null){
                                SugarRecord.save(document);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    retrofitError.printStackTrace();
                    onError();
                }
            });
    }


    /**
     * Follows the same branch as onResume: load if nothing has loaded yet, otherwise redraw the
     * strip.
     */
    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if(familyMembers == null){
            loadMembers();
        } else{
            familyMembersAdapter.notifyDataSetChanged();
        }
    }
}
