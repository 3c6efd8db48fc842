/*
 * Runs in one of two modes chosen by the "type" intent extra: history mode lists saved keywords,
 * and result mode shows a ProductListFragment of matches for the "data" keyword. A search started
 * in history mode, whether from the keyboard action, the search button or a history row, opens a
 * fresh result-mode instance through openSearch. A search in result mode reloads the existing
 * fragment in place. Every page load reads the shared keyword and sortType fields through
 * pageLoader, and a successful load appends "(total)" to the input, which doSearch strips again
 * before the next query.
 */
package com.calvivio.fanlibang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlefen.base.net.ApiCallbacks;
import com.ixlefen.base.util.CollectionUtils;
import com.ixlefen.base.util.DensityUtils;
import com.ixlefen.base.entity.ApiEntity;
import com.ixlefen.lib.log.Logger;
import com.calvivio.fanlibang.FlbBaseActivity;
import com.calvivio.fanlibang.PageListCallbacks;
import com.calvivio.fanlibang.R;
import com.calvivio.fanlibang.api.ApiClient;
import com.calvivio.fanlibang.data.HistoryStore;
import com.calvivio.fanlibang.util.CommonUtils;
import com.calvivio.fanlibang.util.CompatLineHelper;
import com.calvivio.fanlibang.util.PopupHelper;
import com.calvivio.fanlibang.entity.ProductBean;
import com.calvivio.fanlibang.entity.ProductListEntity;
import com.calvivio.fanlibang.ui.fragment.ProductListFragment;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends FlbBaseActivity {

	/**
	 * Values carried by the "type" extra; onCreate falls back to modeHistory when the extra is
	 * absent.
	 */
	private final int modeHistory = 100;
	private final int modeResult = 200;

	private EditText searchInput;
	private ImageView searchDeleteIcon;
	private LinearLayout sortLayout;
	private TextView sortTypeText;
	private ImageView sortArrowIcon;
	private ImageView listModeSwitchIcon;
	private ScrollView historyScroll;
	private ListView historyList;
	private View historyFooterLine;
	private TextView clearHistoryButton;
	/**
	 * Created on the first search in result mode and reused afterwards, so it stays null in
	 * history mode; the list-mode switch checks for that.
	 */
	private ProductListFragment resultFragment;

	/**
	 * Kept only so onDestroy can dismiss a popup that is still showing.
	 */
	private PopupWindow sortPopup;
	/**
	 * Loaded from HistoryStore in onResume, and only in history mode; it may be null, which
	 * getCount treats as zero rows.
	 */
	private List<String> searchHistory;
	/**
	 * Sort option last picked in the sort popup, sent with every page request; it is 0 until the
	 * user picks one.
	 */
	private int sortType = 0;
	private int mode;
	/**
	 * Query sent by pageLoader, read when each page request is made, so it must be set before
	 * showResultFragment runs.
	 */
	private String keyword;


	/**
	 * Field initializers like this one run in the constructor, before onCreate, so findViews can
	 * attach listeners declared further down the class.
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// do nothing
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the clear icon only while there is text; programmatic setText and append calls
			// also pass through here, so clearing through the icon hides it again.
			searchDeleteIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// do nothing
		}

	};

	private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes searchHistory directly, matching the rows because getView reads
			// the same list in the same order.
			String keyword = searchHistory.get(position);
			openSearch(keyword);
		}
	};

	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
			boolean handled = false;
			// Only the keyboard's search action is consumed; other actions return false so the
			// editor's default handling still runs.
			if (EditorInfo.IME_ACTION_SEARCH == actionId) {
				doSearch();
				handled = true;
			}
			return handled;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mode = getIntent().getIntExtra("type", modeHistory);
		findViews();
		// Must follow findViews, because it writes into the input and toggles views looked up
		// there.
		loadIntentKeyword();
	}


	private void openSearch(String keyword) {
		// Each search from history mode stacks a new result-mode instance of this activity instead
		// of switching the current one.
		Intent intent = new Intent(this, SearchActivity.class);
		intent.putExtra("type", modeResult);
		intent.putExtra("data", keyword);
		startActivity(intent);
	}

	/**
	 * 查看关键字匹配的商品
	 */
	private void loadIntentKeyword() {
		// In result mode the history panel is hidden and the sort bar shown; an empty or missing
		// keyword leaves the page without any load.
		if (modeResult == mode) {
			historyScroll.setVisibility(View.GONE);
			sortLayout.setVisibility(View.VISIBLE);
			keyword = getIntent().getStringExtra("data");
			if(!TextUtils.isEmpty(keyword)) {
				searchInput.setText(keyword);
				moveCursorToEnd();
				showResultFragment();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// History is reloaded on every resume, so keywords saved by a result page opened from here
		// appear when the user comes back.
		if (modeHistory == mode) {
			searchHistory = HistoryStore.getSearchHistory();
			Logger.d("Search history " + searchHistory);
			historyAdapter.notifyDataSetChanged();
			historyFooterLine.setVisibility(CollectionUtils.isEmpty(searchHistory) ? View.GONE : View.VISIBLE);
			// The list sits inside a ScrollView, so its height is set from its rows by hand after
			// each data change.
			DensityUtils.setListViewHeightBasedOnChildren(historyList);
		}
	}

	private void findViews() {
		findViewById(R.id.page_back_iv).setOnClickListener(clickListener);
		searchInput = (EditText) findViewById(R.id.search_input_et);
		searchInput.setOnEditorActionListener(editorActionListener);
		searchInput.addTextChangedListener(inputWatcher);
		searchDeleteIcon = (ImageView) findViewById(R.id.search_input_del_iv);
		searchDeleteIcon.setOnClickListener(clickListener);
		searchDeleteIcon.setVisibility(View.GONE);
		findViewById(R.id.search_control_tv).setOnClickListener(clickListener);
		sortLayout = (LinearLayout) findViewById(R.id.search_sort_ll);
		sortTypeText = (TextView) findViewById(R.id.search_sort_type_tv);
		sortTypeText.setOnClickListener(clickListener);
		sortArrowIcon = (ImageView) findViewById(R.id.search_sort_type_arrow_iv);
		sortArrowIcon.setOnClickListener(clickListener);
		listModeSwitchIcon = (ImageView) findViewById(R.id.search_prod_list_mode_switch_iv);
		listModeSwitchIcon.setOnClickListener(clickListener);
		historyScroll = (ScrollView) findViewById(R.id.search_history_sv);
		historyList = (ListView) findViewById(R.id.search_history_lv);
		historyList.setOnItemClickListener(historyItemClickListener);
		historyList.setFooterDividersEnabled(true);
		historyList.setAdapter(historyAdapter);
		historyFooterLine = findViewById(R.id.search_history_footer_line);
		clearHistoryButton = (TextView) findViewById(R.id.search_clear_history_btn);
		clearHistoryButton.setOnClickListener(clickListener);
		CompatLineHelper.compatTitleBg(findViewById(R.id.search_title_ll));
		CompatLineHelper.compatWindBgLine(sortLayout);
	}

	private void moveCursorToEnd() {
		String content = searchInput.getText().toString();
		if(!content.isEmpty()) {
			searchInput.setSelection(content.length());
		}
	}

	private void doSearch() {
		String content = searchInput.getText().toString();
		// Empty input is rejected, and focus and the keyboard return to the field instead of a
		// search running.
		if (TextUtils.isEmpty(content)) {
			showToast("商品标题或关键字不能为空");
			searchInput.requestFocus();
			DensityUtils.showSoftInputMethod(appContext, searchInput);
		} else {
			keyword = content;
			// Strips a trailing count in parentheses added by pageLoader, e.g. "shoes(120)"
			// becomes "shoes"; lastIndexOf takes the final "(", so "a(b)(3)" becomes "a(b)". Typed
			// text ending in "(digits)" is stripped the same way.
			if (content.matches("^[\\s\\S]*\\([\\d]+\\)$")) {
				keyword = content.substring(0, content.lastIndexOf("("));
				searchInput.setText(keyword);
				moveCursorToEnd();
			}
			// History mode hands the cleaned keyword to a new result page; result mode reloads its
			// own list, which is also the path taken after a sort change.
			if (mode == modeHistory) {
				openSearch(keyword);
			} else {
				showResultFragment();
			}
		}
	}


	/**
	 * 写入历史搜索, 并重置页面
	 */
	private void showResultFragment() {
		// Every shown search, including a rerun after a sort change, is saved to history first.
		HistoryStore.saveHistory(keyword);
		// The first call builds, configures and loads the fragment, then places it in
		// search_result_rl; later calls only call refresh(true). pageLoader reads keyword and
		// sortType at request time, so whatever the fragment requests next uses the current
		// values.
		if (resultFragment == null) {
			resultFragment = new ProductListFragment();
			resultFragment.setupLayout();
			resultFragment.enableLoadMore();
			resultFragment.setLoadCallback(pageLoader);
			resultFragment.loadFirstPage();
			resultFragment.loadPage(1);
			resultFragment.bindEvents();
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.search_result_rl, resultFragment).commit();
		} else {
			resultFragment.refresh(true);
		}
	}

	// ---------------------------------- View Events ----------------------------------
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.page_back_iv: {
					finish();
					break;
				}
				case R.id.search_input_del_iv: {
					searchInput.setText("");
					break;
				}
				case R.id.search_control_tv: {
					doSearch();
					break;
				}
				case R.id.search_sort_type_tv:
				case R.id.search_sort_type_arrow_iv: {
					// The returned window is kept for onDestroy; the chosen option comes back
					// through sortSelectListener.
					sortPopup = PopupHelper.showSearchSortPopupWindow(SearchActivity.this,
							sortType, sortLayout, sortArrowIcon, sortSelectListener);
					break;
				}
				case R.id.search_prod_list_mode_switch_iv: {
					if (resultFragment != null) {
						// Does nothing before the first result load; after toggling, the icon
						// becomes ic_prod_grid when the fragment reports linear_verical and
						// ic_prod_single_list otherwise.
						resultFragment.toggleListMode();
						((ImageView) v).setImageResource(PageListCallbacks.ListMode.linear_verical
								== resultFragment.getListMode() ?
								R.drawable.ic_prod_grid :
								R.drawable.ic_prod_single_list);
					}
					break;
				}
				case R.id.search_clear_history_btn: {
					// Clearing an empty or not-yet-loaded history only shows a notice.
					if (CollectionUtils.isEmpty(searchHistory)) {
						showToast("当前搜索历史为空");
					} else {
						HistoryStore.clearHistory();
						searchHistory.clear();
						historyAdapter.notifyDataSetChanged();
						// The height is collapsed by hand because setListViewHeightBasedOnChildren
						// fixed it earlier instead of letting the list wrap its content.
						historyList.getLayoutParams().height = 0;
						showToast("清除搜索历史成功");
					}
					break;
				}
				default: {
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.sortPopup != null) {
			this.sortPopup.dismiss();
		}
		this.sortPopup = null;
	}

	private PageListCallbacks.LoadCallback<ProductBean> pageLoader = new PageListCallbacks.LoadCallback<ProductBean>() {
		@Override
		public void loadPage(final int page, final PageListCallbacks.LoadResult<ProductBean> loadResult) {
			// keyword and sortType are read as each page is requested, so changing them before a
			// refresh changes what is fetched.
			ApiClient.getInstance().searchProducts(keyword, sortType, page,
					new ApiCallbacks.ApiCallback<ProductListEntity>() {
						@Override
						public void onResult(ApiEntity<ProductListEntity> result) {
							// The rest runs only when CommonUtils.handleProductListResult returns
							// true for this result.
							if (CommonUtils.handleProductListResult(result, loadResult)) {
								ProductListEntity data = result.getData();
								resultFragment.setTraceCode(data.getTrace_code());
								resultFragment.setTotalCount(data.getTotal_prod_num());
								List<ProductBean> list = data.getList_product();
								if (isSuccess(page)) {
									// An empty list shows the empty view and reopens the keyboard
									// so another keyword can be typed.
									if (CollectionUtils.isEmpty(list)) {
										resultFragment.showEmptyView(R.drawable.ic_error_cry,
												"暂无搜索商品，换个关键字试试", false);
										searchInput.requestFocus();
										DensityUtils.showSoftInputMethod(appContext, searchInput);
									} else {
										DensityUtils.hideSoftInputMethod(appContext, searchInput);
										// Appends the total: "shoes" with 120 products becomes
										// "shoes(120)", and doSearch removes this suffix before
										// the next query.
										searchInput.append("(" + data.getTotal_prod_num() + ")");
										moveCursorToEnd();
									}
								}
							}
						}
					});
		}
	};

	// ---------------------------------- PopupWindow Events ----------------------------------
	private PopupHelper.OnSortSelectListener sortSelectListener = new PopupHelper.OnSortSelectListener() {
		@Override
		public void onSortSelected(int sortType, String sortTypeTitle) {
			// The outer field is named explicitly because the parameter shadows it; doSearch then
			// reruns the current input with the new sort.
			SearchActivity.this.sortType = sortType;
			sortTypeText.setText(sortTypeTitle);
			doSearch();
		}
	};

	// ---------------------------------- History List ----------------------------------
	private BaseAdapter historyAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// A null history, as before onResume loads it or in result mode, counts as zero rows.
			return CollectionUtils.isEmpty(searchHistory) ? 0 : searchHistory.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// Rows are plain TextViews built in code and reused through convertView; left and
			// right padding use interval_default, and top and bottom use interval_smaller.
			if (convertView == null) {
				textView = new TextView(SearchActivity.this);
				int paddingH = getResources().getDimensionPixelSize(R.dimen.interval_smaller);
				int paddingV = getResources().getDimensionPixelSize(R.dimen.interval_default);
				textView.setPadding(paddingV, paddingH, paddingV, paddingH);
				textView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
						ListView.LayoutParams.WRAP_CONTENT));
				textView.setTextColor(getResources().getColor(R.color.text_default));
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(searchHistory.get(position));
			return textView;
		}
	};
}
