/*
 * Shows one family member's documents from the SugarRecord store in a list, and lets the user
 * filter, sort and open them. onCreate reads the member id, builds a category map and a filter
 * with nothing selected, then loads the list. Filter and sort changes arrive as events on the Otto
 * bus; they rebuild or reorder documents and then refresh DocumentsAdapter. The adapter looks up
 * each row's category name in documentCategoryMap, so the map must hold every category a document
 * refers to. The activity is registered on the bus from onCreate until onDestroy.
 */
package com.ellenia.medicinexpress.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ellenia.medicinexpress.dialogs.SortDocumentsDialog;
import com.ellenia.medicinexpress.event.DocumentFilterEvent;
import com.ellenia.medicinexpress.event.DocumentFilterUpdatedEvent;
import com.ellenia.medicinexpress.event.DocumentSortEvent;
import com.ellenia.medicinexpress.model.Document;
import com.ellenia.medicinexpress.model.DocumentCategory;
import com.ellenia.medicinexpress.utility.BusProvider;
import com.ellenia.medicinexpress.utility.Util;
import com.orm.SugarRecord;
import com.pmhlc.zigy.R;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentsActivity extends AppCompatActivity {

    /**
     * Intent extra key for the member whose documents are listed; it is read as a long, and a
     * missing extra gives 0.
     */
    public static final String ARG_FAMILY_MEMBER_ID = "FamilyMemberId";//Long

    private Long familyMemberId;
    private DocumentsAdapter documentsAdapter;
    private List<Document> documents;
    /**
     * Maps category id to category. It is filled once in onCreate from every stored
     * DocumentCategory, and getView uses it to print category names.
     */
    private Map<Long, DocumentCategory> documentCategoryMap = new HashMap<>();
    /**
     * Current filter: it starts with one unselected entry per category and no date range, and each
     * DocumentFilterUpdatedEvent replaces it whole.
     */
    private DocumentFilter documentFilter;
    /**
     * True between onResume and onPause.
     */
    private boolean isActive;

    @Bind(R.id.fab)
    FloatingActionButton fab;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tvFilter)
    TextView tvFilter;
    @Bind(R.id.tvSort)
    TextView tvSort;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;
    @Bind(R.id.lvDocuments)
    ListView lvDocuments;

    /**
     * 0 means no sort; 1 and 2 sort by document date ascending and descending, and 3 and 4 sort by
     * reminder time ascending and descending.
     */
    private int sortOption=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);

        // Must run after setContentView so the bound ids exist in the inflated layout; it also
        // attaches openFilter, openSort and onItemClick.
        ButterKnife.bind(this);

        // Registers producers and subscribers; Otto calls produceDocumentFilter at once for any
        // DocumentFilterEvent subscriber already on the bus.
        BusProvider.getInstance().register(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The listener reads familyMemberId at click time, so the value assigned below is the one
        // sent; the add screen gets only MemberId.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(DocumentsActivity.this, DocumentActivity.class);
                i.putExtra("MemberId", familyMemberId);
                startActivity(i);
            }
        });

        familyMemberId = getIntent().getLongExtra(ARG_FAMILY_MEMBER_ID, 0l);
        List<DocumentCategory> documentCategories = SugarRecord.listAll(DocumentCategory.class);

        documentFilter = new DocumentFilter();
        documentFilter.documentCategoryFilters = new ArrayList<>();
        // Each category gets a map entry and an unselected filter entry, so a filter with nothing
        // picked loads all of the member's documents.
        for (DocumentCategory documentCategory : documentCategories) {
            documentCategoryMap.put(documentCategory.getId(), documentCategory);
            documentFilter.documentCategoryFilters.add(new DocumentCategoryFilter(documentCategory, false));
        }

        // The list shows tvEmpty whenever the adapter has zero rows.
        lvDocuments.setEmptyView(tvEmpty);
        loadDocuments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // onCreate normally loads the list already, so this branch usually just redraws the rows
        // when the user comes back to this screen.
        if(documents==null){
            loadDocuments();
        } else {
            documentsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive=false;
        // Closes any progress dialog Util is showing, so it does not stay up over the paused
        // screen.
        Util.dismissZigyProgressDialog();
    }

    @OnClick(R.id.tvFilter)
    public void openFilter(){
        // The filter screen starts with no extras; this activity sees changes only through
        // onDocumentFilterUpdatedEvent.
        Intent i = new Intent(this, DocumentFiltersActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.tvSort)
    public void openSort(){
        // The dialog is given the current sortOption; a new order is applied only when a
        // DocumentSortEvent reaches onDocumentSortEvent.
        SortDocumentsDialog sortDocumentsDialog = new SortDocumentsDialog(this, sortOption);
    }

    @OnItemClick(R.id.lvDocuments)
    void onItemClick(int position) {
        // position indexes the activity's documents list. The document screen gets both its id and
        // the member id, whereas the fab sends only the member id.
        Document document = documents.get(position);
        if(document!=null) {
            Intent i = new Intent(this, DocumentActivity.class);
            i.putExtra("DocumentId", document.getId());
            i.putExtra("MemberId", familyMemberId);
            startActivity(i);
        }
    }

    private void loadDocuments(){
        // Selects all of the member's documents by the member_Id column, with the id bound as a
        // string argument; this drops any filter and any sort order.
        documents = SugarRecord.find(Document.class,"member_Id=?", String.valueOf(familyMemberId));
        // The adapter is created once with this list; later calls only redraw it.
        if(documentsAdapter==null){
            documentsAdapter = new DocumentsAdapter(documents);
            lvDocuments.setAdapter(documentsAdapter);
        } else {
            documentsAdapter.notifyDataSetChanged();
        }
    }

    private void applySort(){
        Comparator<Document> comparator = null;
        // Any other value, including 0, leaves comparator null, so the list keeps its order and is
        // only redrawn.
        switch (sortOption){
            case 1:
                comparator = sortByDateAscComparator;
                break;
            case 2:
                comparator = sortByDateDescComparator;
                break;
            case 3:
                comparator = sortByRemDateAscComparator;
                break;
            case 4:
                comparator = sortByRemDateDescComparator;
                break;
        }
        if(comparator!=null)
            Collections.sort(documents,comparator);
        documentsAdapter.notifyDataSetChanged();
    }

    /**
     * Oldest first, by date parsed with DOCUMENT_API_DATE_FORMAT. An unparseable lhs date sorts
     * before a parseable rhs, and an unparseable rhs date sorts after a parseable lhs.
     */
    private Comparator<Document> sortByDateAscComparator=new Comparator<Document>() {
        @Override
        public int compare(Document lhs, Document rhs) {
            Date d1,d2;
            try {
                d1 = Util.DOCUMENT_API_DATE_FORMAT.parse(lhs.date);
            } catch (ParseException e) {
                e.printStackTrace();
                d1 = null;
            }
            try {
                d2 = Util.DOCUMENT_API_DATE_FORMAT.parse(rhs.date);
            } catch (ParseException e) {
                e.printStackTrace();
                // Two unreadable dates compare equal. A readable lhs gets 1 and goes after the
                // unreadable rhs, so unreadable dates come first in ascending order.
                return d1 == null ? 0 : 1;
            }
            if (d1 == null)
                return -1;
            // Both dates parsed here; for example, an lhs on an earlier day than rhs gives a
            // negative result and stays first.
            return d1.compareTo(d2);
        }
    };

    /**
     * Newest first. An unparseable lhs date sorts after a parseable rhs, and an unparseable rhs
     * date sorts before a parseable lhs.
     */
    private Comparator<Document> sortByDateDescComparator=new Comparator<Document>() {
        @Override
        public int compare(Document lhs, Document rhs) {
            Date d1,d2;
            try {
                d1=Util.DOCUMENT_API_DATE_FORMAT.parse(lhs.date);
            } catch (ParseException e) {
                e.printStackTrace();
                d1 = null;
            }
            try {
                d2 = Util.DOCUMENT_API_DATE_FORMAT.parse(rhs.date);
            } catch (ParseException e) {
                e.printStackTrace();
                // Mirrors the ascending case: two unreadable dates are equal, and a readable lhs
                // gets -1 and goes first, so unreadable dates come last.
                return d1 == null ? 0 : -1;
            }
            if (d1 == null)
                return 1;
            // The arguments are swapped to reverse the order.
            return d2.compareTo(d1);
        }
    };

    /**
     * Earliest reminder first, with remindOn holding a number as text. Documents with no reminder
     * (null or empty) go last, and two of them compare equal. A remindOn that fails to parse on
     * the lhs sorts before a numeric rhs.
     */
    private Comparator<Document> sortByRemDateAscComparator=new Comparator<Document>() {
        @Override
        public int compare(Document lhs, Document rhs) {
            Long d1,d2;

            // Both null and the empty string count as having no reminder.
            if((lhs.remindOn==null || lhs.remindOn.isEmpty()) && (rhs.remindOn==null || rhs.remindOn.isEmpty())){
                return 0;
            } else if((lhs.remindOn==null || lhs.remindOn.isEmpty()) && !rhs.remindOn.isEmpty()){
                return 1;
            } else if(!lhs.remindOn.isEmpty() && (rhs.remindOn==null || rhs.remindOn.isEmpty())){
                return -1;
            }
            try {
                // remindOn is compared as a number, so "5" sorts before "12", whereas string order
                // would put "12" first.
                d1=Long.parseLong(lhs.remindOn);
            }catch (Exception e){
                e.printStackTrace();
                d1 = null;
            }
            try {
                d2 = Long.parseLong(rhs.remindOn);
            } catch (Exception e) {
                e.printStackTrace();
                // Two unreadable values are equal; a numeric lhs gets 1 and goes after an
                // unreadable rhs.
                return d1 == null ? 0 : 1;
            }
            if (d1 == null)
                return -1;
            return d1.compareTo(d2);
        }
    };

    /**
     * Latest reminder first. Documents with no reminder still go last. A remindOn that fails to
     * parse on the lhs sorts after a numeric rhs.
     */
    private Comparator<Document> sortByRemDateDescComparator=new Comparator<Document>() {
        @Override
        public int compare(Document lhs, Document rhs) {
            Long d1,d2;
            if((lhs.remindOn==null || lhs.remindOn.isEmpty()) && (rhs.remindOn==null || rhs.remindOn.isEmpty())){
                return 0;
            } else if((lhs.remindOn==null || lhs.remindOn.isEmpty()) && !rhs.remindOn.isEmpty()){
                return 1;
            } else if(!lhs.remindOn.isEmpty() && (rhs.remindOn==null || rhs.remindOn.isEmpty())){
                return -1;
            }
            try {
                d1=Long.parseLong(lhs.remindOn);
            }catch (Exception e){
                e.printStackTrace();
                d1 = null;
            }
            try {
                d2 = Long.parseLong(rhs.remindOn);
            } catch (Exception e) {
                e.printStackTrace();
                // A numeric lhs gets -1 and goes before an unreadable rhs.
                return d1 == null ? 0 : -1;
            }
            if (d1 == null)
                return 1;
            // The arguments are swapped so later reminders come first.
            return d2.compareTo(d1);
        }
    };

    /**
     * Rebuilds the member's list from storage. Selected categories narrow it by category_ID; with
     * none selected, all of the member's documents are loaded.
     */
    private void applyFilter(DocumentFilter filter){
        List<DocumentCategoryFilter> documentCategoryFilters = filter.documentCategoryFilters;
        StringBuilder categoryIdsQuery = new StringBuilder();
        // Builds a comma-terminated id list: for example, selected ids 3 and 7 give "3,7,", which
        // becomes category_ID in (3,7,-1) below.
        for (DocumentCategoryFilter documentCategoryFilter : documentCategoryFilters) {
            if(documentCategoryFilter.isSelected){
                categoryIdsQuery.append(documentCategoryFilter.documentCategory.getId());
                categoryIdsQuery.append(",");
            }
        }
        if(categoryIdsQuery.length()==0)
            documents = SugarRecord.find(Document.class, "member_Id=?", String.valueOf(familyMemberId));
        else {
            // closes the trailing comma with an id that matches no category
            categoryIdsQuery.append("-1");
            // The category ids are written into the SQL text; only the member id is a bound
            // argument.
            documents = SugarRecord.find(Document.class, "member_Id=? and category_ID in (" + categoryIdsQuery + ")", String.valueOf(familyMemberId));
        }

        // A date range applies only when fromDate is set; a range with only toDate leaves the list
        // unfiltered by date.
        if(filter.dateRangeFilter!=null && filter.dateRangeFilter.fromDate!=null){
            List<Document> filteredDocuments = new ArrayList<>();
            Date fromDate = filter.dateRangeFilter.fromDate;
            Date toDate = filter.dateRangeFilter.toDate;
            for (Document document : documents) {
                Date documentDate;
                try {
                    documentDate=Util.DOCUMENT_API_DATE_FORMAT.parse(document.date);
                    // Both bounds are inclusive: a date equal to either end is kept, as is a date
                    // strictly between them.
                    if(fromDate!=null && toDate!=null){
                        if((documentDate.before(toDate) && documentDate.after(fromDate)) || documentDate.equals(fromDate) || documentDate.equals(toDate)){
                            filteredDocuments.add(document);
                        }
                    } else if(fromDate!=null && (documentDate.after(fromDate) || documentDate.equals(fromDate))){
                        filteredDocuments.add(document);
                    } else if(toDate!=null && (documentDate.before(toDate) || documentDate.equals(toDate))){
                        filteredDocuments.add(document);
                    }

                } catch (ParseException e) {
                    // A document whose date fails to parse is left out of the date-filtered list.
                    e.printStackTrace();
                }
            }
            documents = filteredDocuments;
        }

        // The adapter gets the new list reference, so later sorts and item clicks work on the
        // filtered list.
        documentsAdapter.documents=documents;
        documentsAdapter.notifyDataSetChanged();
    }

    private void clearFilters() {
        loadDocuments();
    }


    @Produce
    public DocumentFilterEvent produceDocumentFilter() {
        return new DocumentFilterEvent(documentFilter);
    }

    @Subscribe
    public void onDocumentFilterUpdatedEvent(DocumentFilterUpdatedEvent event) {
        // Replaces the filter and queries storage again; sortOption is not applied again, so the
        // new list comes back in query order.
        documentFilter = event.documentFilter;
        applyFilter(documentFilter);
    }

    @Subscribe
    public void onDocumentSortEvent(DocumentSortEvent event) {
        // Keeps the option so openSort can pass it next time, then reorders the current list.
        sortOption = event.sortOption;
        applySort();
    }

    /**
     * Filter state passed through bus events: per-category selections plus an optional date range,
     * where a null dateRangeFilter means no date filtering.
     */
    public static class DocumentFilter {
        List<DocumentCategoryFilter> documentCategoryFilters;
        DateRangeFilter dateRangeFilter;
    }

    /**
     * Date bounds used by applyFilter; toDate may be null, and a null fromDate turns the date test
     * off.
     */
    public static class DateRangeFilter {
        public Date fromDate;
        public Date toDate;

        public DateRangeFilter(Date fromDate, Date toDate) {
            this.fromDate = fromDate;
            this.toDate = toDate;
        }
    }

    /**
     * One category and whether the user picked it; selected entries narrow the query by category
     * id.
     */
    public static class DocumentCategoryFilter {
        public DocumentCategory documentCategory;
        public boolean isSelected;

        public DocumentCategoryFilter(DocumentCategory documentCategory, boolean isSelected) {
            this.documentCategory = documentCategory;
            this.isSelected = isSelected;
        }
    }

    /**
     * Renders Document rows from a list that applyFilter can swap; the list must not be null,
     * since getCount calls size on it.
     */
    public class DocumentsAdapter extends BaseAdapter {

        private List<Document> documents;
        private LayoutInflater layoutInflater;

        public DocumentsAdapter(List<Document> documents) {
            this.documents = documents;
            layoutInflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the stored record id as the row id.
            return documents.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag; a new row gets a holder
            // created and attached.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(R.layout.documents_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            Document document = (Document) getItem(position);

            // The match ignores case, so both PDF and pdf show the fixed icon instead of a
            // thumbnail.
            if (document.type.equalsIgnoreCase("pdf")) {
                Glide.with(DocumentsActivity.this).load(R.drawable.pdf).into(holder.ivPic);
            } else {
                // Other types load their thumbnail URL, and Glide's disk cache keeps both the
                // source and the resized image.
                Glide.with(DocumentsActivity.this).load(document.thumbnailURL)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.ivPic);
            }
            holder.tvName.setText(document.name);
            // categoryID is turned into a Long key for the map; a category missing from the map
            // fails here.
            holder.tvCategory.setText(documentCategoryMap.get(Long.valueOf(document.categoryID)).name);
            holder.tvDate.setText(document.date);
            // The reminder line shows only when reminderFor has text, and remindOn must then hold
            // a number, since parseLong throws otherwise.
            if (document.reminderFor!=null && !document.reminderFor.isEmpty()) {
                holder.tvReminder.setText(document.reminderFor + ": " + Util.getGMTFromISTDateWithTime(Long.parseLong(document.remindOn)));
                holder.tvReminder.setVisibility(View.VISIBLE);
                holder.ivReminder.setVisibility(View.VISIBLE);
                // reminderFlag 1 shows the on icon; any other value shows the off icon.
                holder.ivReminder.setImageResource(document.reminderFlag==1 ? R.drawable.ic_reminder_on : R.drawable.ic_reminder_off);
            } else {
                // Both reminder views are hidden explicitly, since a recycled row may still show
                // the previous document's reminder.
                holder.tvReminder.setVisibility(View.GONE);
                holder.ivReminder.setVisibility(View.GONE);

            }
            return convertView;
        }

        class ViewHolder {

            @Bind(R.id.ivPic)
            ImageView ivPic;
            @Bind(R.id.ivReminder)
            ImageView ivReminder;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.tvCategory)
            TextView tvCategory;
            @Bind(R.id.tvDate)
            TextView tvDate;
            @Bind(R.id.tvReminder)
            TextView tvReminder;

            public ViewHolder(View view) {
                // Binds the six views of the inflated row into the holder's fields.
                ButterKnife.bind(this, view);
            }
        }

    }

}
