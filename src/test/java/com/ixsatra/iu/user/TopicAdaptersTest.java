/*
 * Binds the same three topics, parsed by Gson from TOPICS, into five topic adapters and checks
 * each row's texts and which icons and masks show. bind() lays the list out at a fixed 1080x4000
 * so that all three rows get view holders, and view() and text() read a child view of one of those
 * rows. The expectations show how each adapter formats names and counts and how its icons follow
 * the topic type.
 */
package com.ixsatra.iu.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixsatra.iu.AppTestBase;
import com.ixsatra.iu.user.model.entity.TopicEntity;
import com.ixsatra.iu.user.ui.dynamic.adapter.DynamicTopTopicRVAdapter;
import com.ixsatra.iu.user.ui.dynamic.adapter.FindDynamicTopTopicRVAdapter;
import com.ixsatra.iu.user.ui.dynamic.adapter.MyFollowTopicRVAdapter;
import com.ixsatra.iu.user.ui.dynamic.adapter.SearchTopicRVAdapter;
import com.ixsatra.iu.user.ui.dynamic.adapter.TopicAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class TopicAdaptersTest extends AppTestBase {
    /**
     * The first topic has type "2", a cover and a three-item preview list; the second has type "1"
     * and no cover or previews; the third has no feed_num. The expected counts are sums of these
     * fields: "17人参与" is follow_num 12 + dynamic_num 5, and "9人参与" is 3 + 6.
     */
    private static final String TOPICS = "["
            + "{\"name\":\"音乐\",\"cover_url\":\"https://cdn.example/t1.png\",\"type\":\"2\",\"follow_num\":\"12\",\"feed_num\":\"30\",\"dynamic_num\":\"5\","
            + "\"priview_list\":[{\"type\":\"1\",\"photothumburl\":\"https://cdn.example/p1.png\"},{\"type\":\"3\"},{\"type\":\"2\",\"imageurl\":\"https://cdn.example/p2.png\"}]},"
            + "{\"name\":\"旅行\",\"type\":\"1\",\"follow_num\":\"3\",\"feed_num\":\"4\",\"dynamic_num\":\"6\"},"
            + "{\"name\":\"更多\",\"type\":\"1\",\"follow_num\":\"0\",\"dynamic_num\":\"0\"}]";

    /** The adapter's rows for the three topics, laid out in a list. */
    private static RecyclerView bind(BaseQuickAdapter<TopicEntity, ?> adapter) {
        // The exact 4000 px height fits every row, so findViewHolderForAdapterPosition returns a
        // holder for each position instead of null.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        adapter.setNewInstance(new Gson().fromJson(TOPICS, new TypeToken<List<TopicEntity>>() { }.getType()));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View view(RecyclerView list, int position, int id) {
        // Throws a NullPointerException if the position has no laid-out holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) view(list, position, id)).getText().toString();
    }

    @Test
    public void topicRowsBindAsWritten() {
        // The top strip prefixes names with "# ", gives its last row a "更多 >" label with a visible
        // mask while other rows keep the mask INVISIBLE, and shows the top-right icon for the type
        // "2" row but not for the type "1" row.
        RecyclerView strip = bind(new DynamicTopTopicRVAdapter(R.layout.item_topic_cover));
        assertEquals("# 音乐", text(strip, 0, R.id.tvTopicName));
        assertEquals(View.INVISIBLE, view(strip, 0, R.id.view_mask).getVisibility());
        assertEquals(View.VISIBLE, view(strip, 0, R.id.ivRightTopIcon).getVisibility());
        assertEquals(View.GONE, view(strip, 1, R.id.ivRightTopIcon).getVisibility());
        assertEquals("更多 >", text(strip, 2, R.id.tvTopicName));
        assertEquals(View.VISIBLE, view(strip, 2, R.id.view_mask).getVisibility());

        RecyclerView find = bind(new FindDynamicTopTopicRVAdapter(R.layout.item_topic_cover));
        // Unlike the strip, this adapter leaves the last row as an ordinary "# " name.
        assertEquals("# 更多", text(find, 2, R.id.tvTopicName));
        assertEquals(View.VISIBLE, view(find, 0, R.id.ivRightTopIcon).getVisibility());

        RecyclerView follow = bind(new MyFollowTopicRVAdapter(R.layout.item_topic_follow));
        // Counts are shown with a suffix: follow_num 12 and feed_num 30 of the first topic.
        assertEquals("12关注", text(follow, 0, R.id.tvAttentionUserCount));
        assertEquals("30动态", text(follow, 0, R.id.tvDynamicCount));
        assertEquals(View.GONE, view(follow, 1, R.id.ivRightTopIcon).getVisibility());

        // Search rows show the bare name; here the right icon is gone for the type "2" topic and
        // visible for the type "1" topic.
        RecyclerView search = bind(new SearchTopicRVAdapter(R.layout.item_topic_search));
        assertEquals("音乐", text(search, 0, R.id.tvTopicName));
        assertEquals("6动态", text(search, 1, R.id.tvDynamicCount));
        assertEquals(View.GONE, view(search, 0, R.id.ivRightIcon).getVisibility());
        assertEquals(View.VISIBLE, view(search, 1, R.id.ivRightIcon).getVisibility());

        RecyclerView topics = bind(new TopicAdapter(R.layout.item_topic));
        assertEquals("# 音乐", text(topics, 0, R.id.tvTopicTitle));
        assertEquals("17人参与", text(topics, 0, R.id.tvTopicTitleUserNum));
        assertEquals(View.VISIBLE, view(topics, 0, R.id.ivTopicTitleRightIcon).getVisibility());
        assertEquals(View.VISIBLE, view(topics, 0, R.id.icTwo).getVisibility());
        assertEquals(View.INVISIBLE, view(topics, 0, R.id.icThree).getVisibility());
        // The second topic has no preview list, so its whole image row is gone.
        assertEquals(View.GONE, view(topics, 1, R.id.lyImageView).getVisibility());
        assertEquals("9人参与", text(topics, 1, R.id.tvTopicTitleUserNum));
    }
}
