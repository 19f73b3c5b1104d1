/*
 * Lets the user search library items and their availability, with paging. Start-up loads item
 * categories, puts a placeholder category at the head of that list and opens the search dialog.
 * The item list is first fetched when the dialog's Search button or a swipe-to-refresh starts
 * FetchLibraryItemsAsyncTask. The fields start, noOfRows, freeText, bookName and selectedCategory
 * hold the shared query state: the dialog and the swipe handler set them, and the task reads them
 * to build the request. prepareBookList uses start to choose between replacing the list and
 * appending a page, and load more sets start to the number of rows already shown.
 */
package net.selsavan.eisdigital.library.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.library.dto.LibraryBookSearchDto;
import com.selsavan.library.hib.ItemCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.adapter.MyRecyclerPositionHandler;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LibItemAvailabilityListAdapter;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.PhotoFullPopupWindow;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.ValidationUtil;

public class LibraryItemsAvailabilityActivity extends AppCompatActivity {

    Context context;
    AlertDialog searchDialog;

    SwipeRefreshLayout libraryItemsAvailabilityListParentLayout;
    RecyclerView recyclerLibraryItemsAvailabilityList;

    LoadMoreOptions loadMoreOptions;
    CustomDialogWithMsg customDialogWithMsg;

    final String LOG_TAG = "LibItemsAvailability";
    /**
     * Category text that marks the no-filter placeholder. A selected category with this text sends
     * no categoryIds, and lookups compare category strings against it rather than object identity.
     */
    final String CAT_DEF_STR = "-- Select Category --";

    Menu menu;
    LibItemAvailabilityListAdapter adapter = null;

    private List<ItemCategory> itemCategories;
    private ItemCategory selectedCategory;

    /**
     * Rows shown so far; its size becomes the next start offset on load more.
     */
    List<LibraryBookSearchDto> listDtos = new ArrayList<LibraryBookSearchDto>(0);

    /**
     * start is the row offset sent to the server and noOfRows the page size; e.g. after a first
     * page of 25 rows, load more sends start=25 and noOfRows=25.
     */
    private int start = 0, noOfRows = 25;
    private String freeText = "", bookName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_items_availability);

        context = LibraryItemsAvailabilityActivity.this;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        initComponents();

        // Only categories are fetched here; that task opens the search dialog when it finishes,
        // and the book list is loaded from the dialog or from a swipe.
        new FetchItemCategoriesAsyncTask().execute();
    }

    private void initComponents() {
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        //init loadMore View
        loadMoreOptions = new LoadMoreOptions(context);

        // Gives selectedCategory a placeholder before the category task or the dialog read it, so
        // getCategory() has a value to compare.
        emptySelectedCategory();

        recyclerLibraryItemsAvailabilityList = (RecyclerView) findViewById(R.id.recyclerLibraryItemsAvailabilityList);
        recyclerLibraryItemsAvailabilityList.setLayoutManager(new LinearLayoutManager(context));

        libraryItemsAvailabilityListParentLayout = (SwipeRefreshLayout) findViewById(R.id.libraryItemsAvailabilityListParentLayout);
        UtilityService.setSwipeRefreshColors(context, libraryItemsAvailabilityListParentLayout);
        libraryItemsAvailabilityListParentLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs only while the layout reports that it is refreshing.
                if (libraryItemsAvailabilityListParentLayout.isRefreshing()) {
                    taskWhileSwipe();
                }
            }
        });
    }

    private void emptySelectedCategory() {
        // A new placeholder object on each call; it is matched to the spinner's first entry by its
        // text, not by reference.
        selectedCategory = new ItemCategory();
        selectedCategory.setCategory(CAT_DEF_STR);
    }

    // called on swipe refresh: clears the search filters and reloads from the first row
    private void taskWhileSwipe() {
        start = 0;
        listDtos = new ArrayList<LibraryBookSearchDto>(0);
        freeText = "";

        emptySelectedCategory();
        bookName = "";

        new FetchLibraryItemsAsyncTask().execute();
    }

    // a non-zero start indicates load more
    private boolean isLoadMore(){
        // Search and swipe both set start to 0, so they always take the replace path in
        // prepareBookList and show the swipe spinner in the task.
        return (start != 0);
    }

    public void loadMoreData(View view){
        loadMoreOptions.showLoadMoreProgress(true);
        // start becomes the current row count, e.g. 25 after one full page, so the request asks
        // for the rows after those already shown.
        start=listDtos.size();
        new FetchLibraryItemsAsyncTask().execute();
    }

    private void prepareBookList(List<LibraryBookSearchDto> dtos) {

        // On load more, the new rows are appended first, so the adapter is notified of them and
        // the scroll target is computed from the new size.
        if (isLoadMore()) {
            listDtos.addAll(dtos);
            recyclerLibraryItemsAvailabilityList.getAdapter().notifyDataSetChanged();
            loadMoreOptions.setScrollToPosition(noOfRows, listDtos.size(), recyclerLibraryItemsAvailabilityList);
        } else {
            listDtos.removeAll(listDtos);
            listDtos = dtos;
            // listDtos and the new adapter are both given the dtos list, so the load-more branch
            // can append to listDtos and only notify this adapter.
            adapter = new LibItemAvailabilityListAdapter(context, dtos);
            recyclerLibraryItemsAvailabilityList.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(listDtos.size());

            adapter.setMyRecyclerPositionHandler(new MyRecyclerPositionHandler() {
                @Override
                public void newRowAdded(int position, int lastPostion) {
                    // The load-more footer is shown only when the bound position equals
                    // lastPostion minus one, e.g. position 24 with lastPostion 25, and is hidden
                    // for any other position.
                    loadMoreOptions.showLoadMoreLayout((position == (lastPostion-1)));
                }
            });
        }

        // Called on both paths, with the row count after replacing or appending.
        loadMoreOptions.setFooterMsgLimit(noOfRows, listDtos.size(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lib_item_availablity_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case comes last, so it needs no break; both cases still pass the item on to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.searchLibItem:
                toggleSearchPopUp();
                break;

            case android.R.id.home:
                onBackPressed();
        }
        return (super.onOptionsItemSelected(item));
    }

    public void toggleSearchPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A new view and dialog are built on every call, pre-filled from the current freeText and
        // bookName so the last search is shown again.
        final View inflatedView = getLayoutInflater().inflate((R.layout.layout_lib_item_avail_search_popup), null);

        Spinner spCategories = (Spinner) inflatedView.findViewById(R.id.spCategories);
        final EditText etBookName = (EditText) inflatedView.findViewById(R.id.etBookName);
        EditText etFreeText = (EditText) inflatedView.findViewById(R.id.etFreeText);

        etFreeText.setText(freeText);
        etBookName.setText(bookName);

        // Before categories have loaded, or if that load failed, the spinner gets a one-entry list
        // holding the current selectedCategory.
        List<ItemCategory> categories = itemCategories;
        if (categories == null) {
            categories = new ArrayList<ItemCategory>(0);
            categories.add(selectedCategory);
        }
        // ArrayAdapter labels each spinner entry with its toString().
        ArrayAdapter<ItemCategory> spinnerAdapter = new ArrayAdapter<ItemCategory>
                (context, android.R.layout.simple_spinner_dropdown_item, categories);

        spCategories.setAdapter(spinnerAdapter);

        // A real category is re-selected by comparing its text with each loaded entry, stopping at
        // the first match. The placeholder case selects index 0, where the placeholder was
        // inserted.
        if (!selectedCategory.getCategory().equals(CAT_DEF_STR)) {
            for (int i = 0; i < itemCategories.size(); i++) {
                if (itemCategories.get(i).getCategory().equals(selectedCategory.getCategory())) {
                    spCategories.setSelection(i);
                    break;
                }
            }
        }
        else{
            spCategories.setSelection(0);
        }

        builder.setView(inflatedView);
        builder.setCancelable(false);
        builder.setPositiveButton("Search", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText etFreeText = (EditText) inflatedView.findViewById(R.id.etFreeText);
                String newFreeText = etFreeText.getText().toString();

                // Free text is checked for special symbols only when it is not empty. On a bad
                // value the method returns before dismissing, and freeText keeps its previous
                // value.
                if(StringUtility.isNotEmpty(newFreeText)
                        && ValidationUtil.isSpecialSymbolIn(newFreeText)){
                    etFreeText.setError("Special symbol not allowed");
                    Toast.makeText(LibraryItemsAvailabilityActivity.this,
                            "Special symbol not allowed", Toast.LENGTH_SHORT).show();
                    return;
                }
                //reset error
                etFreeText.setError(null);


                EditText etBookName = (EditText) inflatedView.findViewById(R.id.etBookName);
                String newBookName = etBookName.getText().toString();

                // Book name follows the same rule as free text; neither field is stored until both
                // checks pass.
                if(StringUtility.isNotEmpty(newBookName)
                        && ValidationUtil.isSpecialSymbolIn(newBookName)){
                    etBookName.setError("Special symbol not allowed");
                    Toast.makeText(LibraryItemsAvailabilityActivity.this,
                            "Special symbol not allowed", Toast.LENGTH_SHORT).show();
                    return;
                }
                //reset error
                etBookName.setError(null);

                // Filters are committed only here, after both checks, so a rejected value leaves
                // the previous search unchanged.
                freeText = newFreeText;
                bookName = newBookName;

                Spinner spinnerCategories = (Spinner) inflatedView.findViewById(R.id.spCategories);
                // The spinner's selection becomes the category filter; if it is the placeholder,
                // no category is sent.
                selectedCategory = (ItemCategory) spinnerCategories.getSelectedItem();

                searchDialog.dismiss();
                // Resetting start makes the task replace the list instead of appending to it.
                start = 0;
                new FetchLibraryItemsAsyncTask().execute();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                searchDialog.dismiss();
            }
        });

        // searchDialog is assigned before show() because both button listeners and the show
        // listener read this field.
        searchDialog = builder.create();
        // Button colours are set in the show listener because AlertDialog creates its buttons only
        // when shown; before that, getButton returns null.
        searchDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dInterface) {
                searchDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        getResources().getColor(R.color.colorPrimary)
                );
                searchDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        getResources().getColor(R.color.btnCancelText)
                );
            }
        });

        // Together with setCancelable(false), this lets the dialog close only through its buttons.
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.show();
    }

    public void showImagePopupWindow(View view) {
        // The cover image URL is read from the clicked view's tag stored under the ivCoverImage
        // id; with no tag, nothing happens.
        String imgUrl = (String) view.getTag(R.id.ivCoverImage);
        if (imgUrl != null) {
            PhotoFullPopupWindow pw = new PhotoFullPopupWindow(context, view, imgUrl, null, null);
        }
    }

    public class FetchLibraryItemsAsyncTask extends AsyncTask<Void, Void, List<LibraryBookSearchDto>> {

        @Override
        protected void onPreExecute() {
            // Load more shows the footer progress, while a first page or a new search shows the
            // swipe spinner.
            if (isLoadMore()) {
                loadMoreOptions.showLoadMoreProgress(true);
            } else {
                libraryItemsAvailabilityListParentLayout.setRefreshing(true);
            }
        }

        @Override
        protected List<LibraryBookSearchDto> doInBackground(Void... voids) {

            // The query map always carries start and noOfRows. The text filters are added only
            // when non-empty, and categoryIds only for a real category, sent as its id in string
            // form (e.g. id 7 becomes "7").
            Map map = new HashMap();
            map.put("start", start);
            map.put("noOfRows", noOfRows);

            if (StringUtility.isNotEmpty(freeText)) {
                map.put("freeText", freeText);
            }
            if (StringUtility.isNotEmpty(bookName)) {
                map.put("bookName", bookName);
            }
            if (selectedCategory != null && !selectedCategory.getCategory().equals(CAT_DEF_STR)) {
                map.put("categoryIds", "" + selectedCategory.getItemcategoryId());
            }

            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getLibraryItemsAvailability";

            String responseJson = HttpUtil.send(context, url, "get",
                    map, PrefHelper.get(context).getAccessToken());

            // Every non-success ends in null: an error response, an empty response, a null or
            // empty list, or a parse exception. As a result, onPostExecute cannot tell "no rows"
            // from a failure.
            try {
                if (!HttpUtil.hasError(responseJson) && StringUtility.isNotEmpty(responseJson)) {
                    List<LibraryBookSearchDto> list = JsonUtil.jsonToList(responseJson, LibraryBookSearchDto.class);
                    if (list != null && list.size() > 0) {
                        return list;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Assigned tests: " + ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<LibraryBookSearchDto> dtos) {
            try {
                // On null, load more keeps the rows already shown and reports in a dialog, while a
                // first page or search replaces the list with a not-found view.
                if (dtos == null) {
                    if (isLoadMore()) {
                        customDialogWithMsg.showDialogMessage("Unable to load more", "Sorry! Having trouble finding more Books", false);
                    } else {
                        CommonService.addRecordNotFoundView(context, recyclerLibraryItemsAvailabilityList, "", "Books not available");
                    }
                } else {
                    prepareBookList(dtos);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(LOG_TAG, "Unable to load Assigned tests: " + ex);
                // Exceptions here come from prepareBookList or the message calls; like a null
                // result, they are reported by dialog on load more and by a not-found view
                // otherwise.
                if (isLoadMore()) {
                    customDialogWithMsg.showDialogMessage("Failed to load more", "ERROR: " + ex.getMessage(), false);
                } else {
                    CommonService.addRecordNotFoundView(context, recyclerLibraryItemsAvailabilityList,
                            "Unable to load data, please try again.\n ERROR: " + ex.getMessage(),
                            "Sorry! Having trouble finding Books");
                }
            }

            // Both spinners are cleared and the footer hidden after every outcome; the footer
            // returns when the adapter binds the last row again.
            libraryItemsAvailabilityListParentLayout.setRefreshing(false);
            loadMoreOptions.showLoadMoreProgress(false);
            loadMoreOptions.showLoadMoreLayout(false);
        }
    }

    public class FetchItemCategoriesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // The loading message stays up until onPostExecute dismisses it, which it does before
            // any parsing.
            customDialogWithMsg.showLoading("Loading...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getEisRestUrlWithRole(context) + "/getItemsCategory";
            // A GET with null in place of a parameter map, plus the stored access token.
            return HttpUtil.send(context, url, "get", null,
                    PrefHelper.get(context).getAccessToken()
            );
        }

        @Override
        protected void onPostExecute(String responseJson) {
            customDialogWithMsg.dismiss();
            try {
                if (!HttpUtil.hasError(responseJson) && !StringUtility.isEmpty(responseJson)) {
                    itemCategories = JsonUtil.jsonToList(responseJson, ItemCategory.class);
                    if(itemCategories == null){
                        itemCategories = new ArrayList<ItemCategory>(0);
                    }

                    // The current selectedCategory, which at start-up is the placeholder, goes in
                    // at index 0, so the spinner's first entry means no category filter.
                    itemCategories.add(0, selectedCategory);
                } else {
                    Log.e(LOG_TAG, "Unable to load Item Categories: " + responseJson);
                }

                // The search dialog opens even when loading categories failed. In that case
                // itemCategories may still be null, and the dialog then offers only the
                // placeholder.
                toggleSearchPopUp();
            } catch (Exception ex) {
                // An exception during parsing or inside toggleSearchPopUp is only logged; no
                // message reaches the user.
                Log.e(LOG_TAG, "Unable to load Item Categories: " + ex);
            }
        }
    }
}
