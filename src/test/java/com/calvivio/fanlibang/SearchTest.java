/*
 * Runs keyword searches from SearchActivity and checks the results screen, the parameters the stub
 * server received at /v2/product/search, and the history in HistoryStore. search types a keyword,
 * clicks the search control and returns the activity that click starts. title reads a product
 * title from the results list by adapter position. The history is kept by HistoryStore, so a
 * keyword searched on one screen shows on a freshly started SearchActivity, and one saved straight
 * into the store shows too.
 */
package com.calvivio.fanlibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivio.fanlibang.data.HistoryStore;
import com.calvivio.fanlibang.ui.SearchActivity;
import com.calvivio.testing.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

/** Product search: the results of a keyword, sorted and paged, and the history kept and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ScreenTestBase {

    /** A keyword opens its results, with their count in the box; the keyword is kept in the history, and a tap on it searches again. */
    @Test
    public void keywordShowsItsResultsAndIsKeptInHistory() {
        Activity results = search("连衣裙");
        // The input box shows the keyword followed by the result count in parentheses: one dress
        // result gives "连衣裙(1)".
        assertEquals("连衣裙(1)", ((EditText) results.findViewById(R.id.search_input_et)).getText().toString());
        assertEquals("雪纺连衣裙 夏季修身显瘦", title(results, 0));
        assertEquals("连衣裙", StubServer.lastParams("/v2/product/search").get("keyword"));

        Activity history = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        assertTrue(AppRunner.texts(history).contains("连衣裙"));
        ListView list = (ListView) history.findViewById(R.id.search_history_lv);
        // Clicking the first history row starts the search again, with the keyword in the started
        // intent's "data" extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("连衣裙", AppRunner.nextStarted().getStringExtra("data"));
    }

    /** A sort searches the keyword again in its order; the next page comes on scrolling, and an empty page ends the list. */
    @Test
    public void resultsSortedAndPaged() {
        Activity results = search("男");
        assertEquals("男士纯棉衬衫 商务休闲", title(results, 0));
        // The last request already asked for page 2, so the results screen fetched a second page
        // after the first one.
        assertEquals("2", StubServer.lastParams("/v2/product/search").get("page"));

        results.findViewById(R.id.search_sort_type_tv).performClick();
        ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item 2 of the sort popup gives the price-ascending order. Its label replaces the sort
        // button's text, and the same keyword is searched again with sort "2".
        sorts.performItemClick(sorts, 2, 2);
        AppRunner.settle();
        assertEquals("价格从低到高", ((TextView) results.findViewById(R.id.search_sort_type_tv)).getText().toString());
        assertEquals("男", StubServer.lastParams("/v2/product/search").get("keyword"));
        assertEquals("2", StubServer.lastParams("/v2/product/search").get("sort"));
        RecyclerView list = (RecyclerView) results.findViewById(R.id.page_list_rv);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("男款运动短裤 速干", title(results, 0));
        assertEquals("男士运动鞋 透气跑步鞋", title(results, 3));

        // Scrolling to the last of the 4 rows asks for more. The count stays 4 and the last page
        // parameter stays "2", so the empty second page ended paging and no third page was
        // requested.
        list.scrollToPosition(3);
        AppRunner.settle();
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("no page past the empty one", "2", StubServer.lastParams("/v2/product/search").get("page"));
    }

    /** An empty keyword is refused; clearing empties the history, and an empty history is told so. */
    @Test
    public void emptyKeywordRefusedAndHistoryCleared() {
        // Seeds the history directly so the screen opens with an entry to clear.
        HistoryStore.saveHistory("连衣裙");
        Activity history = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        // With the box empty, the search click shows the refusal toast and starts no screen, so
        // nextStarted gives null.
        history.findViewById(R.id.search_control_tv).performClick();
        assertEquals("商品标题或关键字不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextStarted());

        history.findViewById(R.id.search_clear_history_btn).performClick();
        // Clearing shows the success toast and empties the store at once; the settle is needed
        // before the list view drops the row.
        assertEquals("清除搜索历史成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), HistoryStore.getSearchHistory());
        AppRunner.settle();
        assertFalse(AppRunner.texts(history).contains("连衣裙"));
        // A second clear on an already-empty history shows a different toast, which says the
        // history is empty.
        history.findViewById(R.id.search_clear_history_btn).performClick();
        assertEquals("当前搜索历史为空", ShadowToast.getTextOfLatestToast());
    }

    /** Types the keyword on the search screen, searches, and returns the results screen it opens. */
    private static Activity search(String keyword) {
        Activity history = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        ((EditText) history.findViewById(R.id.search_input_et)).setText(keyword);
        history.findViewById(R.id.search_control_tv).performClick();
        return AppRunner.next();
    }

    private static String title(Activity results, int position) {
        RecyclerView list = (RecyclerView) results.findViewById(R.id.page_list_rv);
        // findViewHolderForAdapterPosition gives null for a position not laid out, and this line
        // then throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_prod_title_tv))
                .getText().toString();
    }
}
