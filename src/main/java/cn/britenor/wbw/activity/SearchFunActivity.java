/*
 * Lets the user type a keyword or pick a recent one, then opens SearchResultActivity_ with the
 * keyword and the type extra. Search history is kept through a DAO from MyApplication's session,
 * and each search sets the keyword's timestamp to now. onResume reloads the 20 newest entries and
 * puts searchText back in the box. A text watcher changes tv_search between "取消" and "搜索", and the
 * click handler reads that label to decide whether to close the screen or run a search.
 */
package cn.britenor.wbw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.britenor.wbw.R;
import cn.britenor.wbw.activity.base.BaseActivity;
import cn.britenor.wbw.adapter.SearchHistoryAdapter;
import cn.britenor.wbw.dao.SearchHistory;
import cn.britenor.wbw.dao.SearchHistoryDao;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search)
public class SearchFunActivity extends BaseActivity {

    @Extra
    int type ;

    @Extra
    String searchText = "";

    @ViewById
    ListView lv_search;

    @ViewById
    TextView tv_search;

    @ViewById
    EditText et_search;

    @ViewById
    ImageButton ib_delete;

    @ViewById
    TextView tv_cancel_history;

    private SearchHistoryAdapter searchHistoryAdapter;

    private SearchHistoryDao searchHistoryDao;

    private SearchHistory searchHistory;

    /**
     * Row id returned by the last insert.
     */
    private long daoOp = -1;

    /**
     * The list handed to the adapter; item clicks index into it, so it must match what is shown.
     */
    private List<SearchHistory> searchHistories;

    @AfterViews
    void init(){
        initDAO();
        editTextListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the result page shows an updated keyword at the
        // top.
        showSearch();
        if (searchText != null){
            // Setting the text fires the watcher, so the label and the delete button match the
            // restored text.
            et_search.setText(searchText);
        }else{
            et_search.setText("");
        }
    }

    /**
     * 显示点击过的搜索选项
     */
    private void showSearch(){
        // orderDesc plus limit(20) keeps only the newest entries; older rows stay in the table.
        searchHistories = searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.Createtime).limit(20).list();//查找出20条最近的搜索纪录
        searchHistoryAdapter = new SearchHistoryAdapter(SearchFunActivity.this , R.layout.search_history_item , searchHistories);
        lv_search.setAdapter(searchHistoryAdapter);
        if (searchHistories.size() > 0){
            tv_cancel_history.setVisibility(View.VISIBLE);
        }else{
            tv_cancel_history.setVisibility(View.GONE);
        }

    }

    private void initDAO(){
        searchHistoryDao = MyApplication.getDaoSession(this).getSearchHistoryDao();
    }

    @Click({R.id.ib_delete,R.id.tv_search,R.id.tv_cancel_history})
    void click(View v){
        switch (v.getId()){
            case R.id.ib_delete:
                et_search.setText("");
                break;
            case R.id.tv_search:
                String search = tv_search.getText().toString();
                String searchResult = et_search.getText().toString().trim();
                // The branch depends on the label the watcher wrote, so the two literals there and
                // here must stay the same.
                if (search.equals("取消")){
                    finish();
                    hintKb();
                }else{
                    // Upsert by keyword: unique() expects at most one row per key, which this
                    // insert-or-touch path keeps true.
                    SearchHistory searchHistory1 = searchHistoryDao.queryBuilder().where(SearchHistoryDao.Properties.Keys.eq(searchResult)).unique();
                    if (searchHistory1 == null) {
                        searchHistory = new SearchHistory();
                        searchHistory.setKeys(searchResult);
                        searchHistory.setCreatetime(new Date().getTime());
                        daoOp = searchHistoryDao.insert(searchHistory);
                    } else {
                        searchHistory1.setCreatetime(new Date().getTime());
                        searchHistoryDao.update(searchHistory1);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putInt("type",type);
                    bundle.putString("keyword",searchResult);
                    Intent intent = SearchResultActivity_.intent(SearchFunActivity.this).get().putExtras(bundle);
                    startActivity(intent);
                    hintKb();
                }
                break;
            case R.id.tv_cancel_history:
                // Empties the shown list and refreshes the view before the table is cleared.
                searchHistories.clear();
                searchHistoryAdapter.notifyDataSetChanged();
                // Loads every row, not just the 20 shown, and deletes each, so the whole history
                // is removed.
                searchHistories = searchHistoryDao.loadAll();
                if (searchHistories != null) {
                    for (SearchHistory searchHistory1 : searchHistories) {
                        searchHistoryDao.delete(searchHistory1);
                    }
                    searchHistories.clear();
                }
                tv_cancel_history.setVisibility(View.GONE);
                break;
        }
    }

    //输入框为空时显示取消并隐藏删除按钮，否则显示搜索并显示删除按钮
    private void editTextListener(){
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty box shows "取消" and hides the delete button; any character, even a
                // space, shows "搜索".
                if(editable.length() == 0){
                    tv_search.setText("取消");
                    ib_delete.setVisibility(View.GONE);
                }else{
                    tv_search.setText("搜索");
                    ib_delete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 点击搜索历史，打开搜索结果页
     * @param posotion
     */
    @ItemClick(R.id.lv_search)
    void onClick(int posotion){
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        // The position maps into searchHistories as loaded by the last showSearch.
        bundle.putString("keyword",searchHistories.get(posotion).getKeys());
        Intent intent = SearchResultActivity_.intent(SearchFunActivity.this).get().putExtras(bundle);
        startActivity(intent);
    }

    //隐藏键盘
    private void hintKb() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Closes the soft keyboard using et_search's window token.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }


}
