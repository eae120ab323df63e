package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sdk.douyou.activity.DouYouLoginMoreNoticecActivity;
import com.sdk.douyou.util.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeScreenTest extends SdkTestBase {

    @Test
    public void gameNoticesOpenTheScreenWithARowEach() throws Exception {
        login();
        ok("notice/game", "[{\"id\":1,\"title\":\"A\",\"content\":\"a\"},{\"id\":2,\"title\":\"B\",\"content\":\"b\"}]");
        DouYouManage.getInstance().getGameNotice();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(DouYouLoginMoreNoticecActivity.class.getName(), started.getComponent().getClassName());
        DouYouLoginMoreNoticecActivity screen = Robolectric.buildActivity(DouYouLoginMoreNoticecActivity.class, started).setup().get();
        ListView list = screen.findViewById(ResourceUtil.getId(screen, "dy_more_notice_list"));
        assertEquals(2, list.getAdapter().getCount());
    }
}
