/*
 * Builds a ticket refund direction from the order code and the item by calling
 * AppDirections.ticketRefund.
 */
package app.util;

import com.braroza.cinema.vn.entity.TicketDetailItem;

public class TicketDetailFactory {

    public static AppDirections.TicketRefundDetailDirection createTicketDetail(String ticketOrderCode, TicketDetailItem item) {
        return AppDirections.ticketRefund(ticketOrderCode, item);
    }
}
