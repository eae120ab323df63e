/*
 * Exercises the order-status check. CheckOrder on the head of the queued orders asks order/status
 * and, depending on the reply, reports payment through onPayResult, counts down the order's
 * remaining checks, or drops it, then may move on to the next order. The queue helper logs in and
 * queues orders from "id:checks" strings, stored renders the queue back in the same form, and
 * checkHead checks the first queued order. idleFor moves the main looper's clock, so delayed
 * re-checks can be counted exactly.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sdk.douyou.bean.OrderInfoBean;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OrderCheckTest extends SdkTestBase {

    private void queue(String... ids) {
        login();
        for (String id : ids) {
            // Each argument is split at fixed offsets: the first two characters are the id and
            // everything from index 3 the count, so "o1:3" gives o1 with 3 checks. Ids must
            // therefore be two characters long.
            DouYou.getInstance().setOrders(new OrderInfoBean(id.substring(0, 2), Integer.parseInt(id.substring(3))));
        }
    }

    /**
     * Renders the queue as space-separated pairs, for example "o1:2 o2:3"; an empty queue gives
     * "".
     */
    private String stored() {
        List<OrderInfoBean> orders = DouYou.getInstance().getOrders();
        StringBuilder text = new StringBuilder();
        for (OrderInfoBean order : orders) {
            text.append(order.getOrderId()).append(':').append(order.getCheckTimes()).append(' ');
        }
        return text.toString().trim();
    }

    private void checkHead() {
        DouYou.getInstance().CheckOrder(DouYou.getInstance().getOrders().get(0));
    }

    @Test
    public void paidReportsTenShowsThePayNoticeAndChecksTheNextOrder() throws Exception {
        ok("order/status", "{\"is_pay\":1}");
        ok("notice/pay", "{\"id\":5,\"title\":\"P\",\"content\":\"paid\"}");
        queue("o1:3", "o2:3");
        checkHead();
        waitFor(() -> calls.size() == 2);
        // A reply with is_pay 1 reports code 10 for o1, then the check moves on to o2, which is
        // also reported and removed.
        assertEquals(Arrays.asList("pay 10 o1", "pay 10 o2"), calls);
        assertEquals("", stored());
        // Each paid order fetches a pay notice, so two notice/pay requests are expected.
        waitForRequests("notice/pay", 2);
    }

    @Test
    public void unpaidCountsDownStoresTheCountAndChecksAgainThirtySecondsLater() throws Exception {
        ok("order/status", "{\"is_pay\":0}");
        queue("o1:3", "o2:3");
        checkHead();
        // An unpaid reply lowers o1 from 3 to 2 in the stored queue and leaves o2 untouched.
        waitFor(() -> stored().equals("o1:2 o2:3"));
        // At 29 s there has still been only one request; the next check runs at 30 s and brings o1
        // down to 1.
        idleFor(29000);
        assertEquals(1, count("order/status"));
        idleFor(1000);
        waitFor(() -> stored().equals("o1:1 o2:3"));
        // Unpaid orders with checks left produce no callback; the list is passed as the message so
        // that a failure shows what arrived.
        assertEquals(calls.toString(), 0, calls.size());
    }

    @Test
    public void lastTryReportsElevenDropsTheOrderAndChecksTheNext() throws Exception {
        ok("order/status", "{\"is_pay\":0}");
        // With one check left, an unpaid reply reports code 11 and removes the order, and o2 then
        // goes the same way.
        queue("o1:1", "o2:1");
        checkHead();
        waitFor(() -> calls.size() == 2);
        assertEquals(Arrays.asList("pay 11 o1", "pay 11 o2"), calls);
        assertEquals("", stored());
    }

    @Test
    public void onlyAnUnknownOrderIsDroppedOnFailure() throws Exception {
        // A failure carrying this specific msg text drops o1 and leaves o2 queued.
        fail("order/status", "\u627e\u4e0d\u5230\u8be5\u8ba2\u5355");
        queue("o1:3", "o2:3");
        checkHead();
        waitFor(() -> stored().equals("o2:3"));

        // A failure with any other msg keeps the order and schedules no retry: after 60 s there
        // are still only two requests.
        fail("order/status", "busy");
        checkHead();
        waitForRequests("order/status", 2);
        idleFor(60000);
        assertEquals("o2:3", stored());
        assertEquals(2, count("order/status"));

        // Without a login, checkHead sends no request at all.
        DouYou.getInstance().loginSuccessBean = null;
        checkHead();
        idleFor(1000);
        assertEquals(2, count("order/status"));
    }

    @Test
    public void pollingWaitsOneSecondForThreeChecksAndNothingForOtherCounts() throws Exception {
        fail("order/status", "busy");
        login();
        // With three checks, pollingCheckOrder waits 1000 ms before its request: there is none at
        // 900 ms and one at 1000 ms.
        DouYouManage.getInstance().pollingCheckOrder(new OrderInfoBean("o1", 3));
        idleFor(900);
        assertEquals(0, count("order/status"));
        idleFor(100);
        waitForRequests("order/status", 1);

        // With five checks, the request goes out without that delay.
        DouYouManage.getInstance().pollingCheckOrder(new OrderInfoBean("o1", 5));
        waitForRequests("order/status", 2);
    }
}
